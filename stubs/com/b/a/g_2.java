// Stand-in: renamed Glide (class "g" of com.b.a); hands on to Glide 3.7.0.
package com.b.a;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class g_2 {

    /** Glide.with(Fragment) */
    public static Manager a(Fragment fragment) {
        return new Manager(Glide.with(fragment));
    }

    /** Glide.clear(View) */
    public static void a(ImageView view) {
        Glide.clear(view);
    }

    /** RequestManager */
    public static class Manager {
        private final RequestManager manager;

        Manager(RequestManager manager) {
            this.manager = manager;
        }

        /** load(String) */
        public Request a(String url) {
            return new Request(manager.load(url));
        }
    }

    /** The request being built */
    public static class Request {
        private DrawableRequestBuilder<String> builder;

        Request(DrawableRequestBuilder<String> builder) {
            this.builder = builder;
        }

        /** centerCrop */
        public Request b() {
            builder = builder.centerCrop();
            return this;
        }

        /** placeholder */
        public Request a(int resourceId) {
            builder = builder.placeholder(resourceId);
            return this;
        }

        /** into(ImageView) */
        public void a(ImageView view) {
            builder.into(view);
        }
    }
}

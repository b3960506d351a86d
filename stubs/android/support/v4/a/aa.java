// Stand-in: renamed NotificationCompat; its Builder c hands on to the real support Builder.
package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class aa {

    public static class c extends NotificationCompat.Builder {

        public c(Context context) {
            super(context);
        }

        /** setWhen */
        public c a(long when) {
            setWhen(when);
            return this;
        }

        /** setColor */
        public c b(int argb) {
            setColor(argb);
            return this;
        }

        /** setSmallIcon */
        public c a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** setContentTitle */
        public c a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        /** setContentText */
        public c b(CharSequence text) {
            setContentText(text);
            return this;
        }

        /** setAutoCancel */
        public c a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** setSound */
        public c a(Uri sound) {
            setSound(sound);
            return this;
        }

        /** setContentIntent */
        public c a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        /** setChannelId */
        public c a(String channelId) {
            setChannelId(channelId);
            return this;
        }

        /** build */
        public Notification a() {
            return build();
        }
    }
}

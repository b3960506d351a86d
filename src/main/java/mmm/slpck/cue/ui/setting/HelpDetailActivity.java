/*
 * Fetches the help images for one topic number and stacks them full-width in a vertical layout.
 * onCreate reads the "helpGB" extra, registers with the shared LibraryApi and calls requestHelp,
 * which shows the loading dialog and sends the request. The "/help.do" response goes to
 * showImages, which starts one Glide load per item. Glide's listener callbacks each call the
 * overridden dismissLoadingDialog, which counts down pendingLoads, so the dialog closes only after
 * every image has loaded or failed. Any failure ends in a confirm dialog that finishes the
 * activity.
 */
package mmm.slpck.cue.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.HelpResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;
import mmm.slpck.cue.api.LibraryApi;

public class HelpDetailActivity extends BaseActivity implements RequestListener<String, Bitmap> , ResponseListener {

    private String helpTitle;

    private int helpGroup;

    private LinearLayout helpImageLayout;

    /**
     * Image loads still outstanding. It is set to the item count in showImages and decremented by
     * every dismissLoadingDialog call.
     */
    private int pendingLoads;

    /**
     * Set by the first failed image and never reset, so later failures only do the dialog
     * bookkeeping.
     */
    private boolean imageErrorShown;
    
    /**
     * Kept so onDestroy can cancel the Glide requests bound to these views.
     */
    private ArrayList<ImageView> imageViews;

    private void showImages(final List<HelpResponse.HelpItem> items) {
        if (helpImageLayout != null) {
            imageViews = new ArrayList<ImageView>();
            // Set before any load starts, so loads that complete during the loop count down from
            // the full total.
            pendingLoads = items.size();
            helpImageLayout.removeAllViews();
            for (final HelpResponse.HelpItem item : items) {
                final ImageView imageView = createImageView();
                helpImageLayout.addView(imageView);
                imageViews.add(imageView);
                String imageUrl = item.getImageUrl();
                // listener(this) sends success and failure to this activity's onResourceReady and
                // onException for the dialog countdown. The anonymous SimpleTarget does the sizing
                // and displays the bitmap.
                Glide
                        .with(this).load(imageUrl).asBitmap().listener(this).into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                final int screenWidth = getScreenWidth();
                                // Scales the height by the same factor as the width to keep the
                                // aspect ratio under FIT_XY. For example, a 1080px-wide screen and
                                // a 540x800 bitmap give a scale of 2.0, so the view is 1080x1600.
                                final double scale = (double)screenWidth / (double)resource.getWidth();
                                imageView.getLayoutParams().width = screenWidth;
                                imageView.getLayoutParams().height = (int)(scale * resource.getHeight());
                                imageView.setImageBitmap(resource);
                            }
                        });
            }
        }
    }

    /**
     * The dialog opened here is closed by the countdown in dismissLoadingDialog, or directly on an
     * error path.
     */
    private void requestHelp() {
        showLoadingDialog();
        LibraryApi.getInstance().requestHelp(helpGroup);
    }
    
    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels; 
    }

    private ImageView createImageView() {
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }
    
    private void showNetworkError() {
        DialogFactory.createConfirmDialog(this,
                getString(R.string.error_connect_network), new DialogCallback() {
                    @Override
                    public void onResult(int action, int requestId, Object param) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void onError(String url, VolleyError error) {
        // Only "/help.do" is handled, and nothing is done once the activity is finishing. Other
        // listeners' traffic is ignored.
        if (!isFinishing() && "/help.do".equals(url)) {
            dismissLoadingDialog();
            showNetworkError();
        }
    }

    @Override
    public void onResponse(String url, String response) {
        if (!isFinishing() && "/help.do".equals(url)) {
            final HelpResponse helpResponse = ResponseParser.parseResponse(url, response,
                    HelpResponse.class);
            // Result code "0" is success. A successful response with no items is treated the same
            // as a failure.
            if ("0".equals(helpResponse.getResultCode())) {
                final List<HelpResponse.HelpItem> items = helpResponse.getItems();
                if (items != null && !items.isEmpty()) {
                    showImages(items);
                } else {
                    dismissLoadingDialog();
                    showNetworkError();
                }
            } else {
                dismissLoadingDialog();
                showNetworkError();
            }
        }
    }

    /**
     * Returning false lets Glide go on to deliver the bitmap to the SimpleTarget that sizes and
     * sets it.
     */
    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache,
            boolean isFirstResource) {
        dismissLoadingDialog();
        return false;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        Logger.error("onException: " + e.getMessage());
        dismissLoadingDialog();
        // One error dialog, however many images fail.
        if (!imageErrorShown) {
            imageErrorShown = true;
            showNetworkError();
        }
        return false;
    }
    
    @Override
    protected void dismissLoadingDialog() {
        // Example: with 3 images, the calls take the count 3→2→1→0 and only the third closes the
        // dialog. On error paths before showImages the count goes from 0 to -1, which is still <=
        // 0, so the dialog closes at once.
        pendingLoads--;
        if (pendingLoads <= 0) {
            super.dismissLoadingDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        
        helpImageLayout = (LinearLayout) findViewById(R.id.help_image_layout);

        if (getIntent() != null) {
            final Bundle data = getIntent().getExtras();
            if (data != null) {
                // Without extras, helpGroup stays 0, which leads to the ready_release message
                // below.
                helpGroup = data.getInt("helpGB", 0);
                helpTitle = data.getString("helpTitle", getString(R.string.help));
            }
        }

        // For a non-positive topic number the activity never registers with the API and sends no
        // request.
        if (helpGroup <= 0) {
            showMessageDialog(R.string.ready_release);
        } else {
            LibraryApi.getInstance().addListener(this);
            requestHelp();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any image loads still in flight for these views. imageViews is null if
        // showImages never ran.
        if(imageViews != null){
            for (ImageView imageView : imageViews) {
                Glide.clear(imageView);
            }
        }
        super.onDestroy();
        // Runs even when onCreate never registered this listener (helpGroup <= 0).
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.help);
        }
    }
}

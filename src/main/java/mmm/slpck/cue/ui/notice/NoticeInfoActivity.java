/*
 * Shows the library's notice board in a WebView that fits the page to the screen and follows links
 * inside itself. The hardware back key steps back through page history before it closes the
 * screen. onCreate configures and loads the page, onKeyDown handles back, and onStart sets the
 * action bar title.
 */
package mmm.slpck.cue.ui.notice;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

public class NoticeInfoActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_info);

        webView = ((WebView) findViewById(R.id.webView));
        // The notice list page is fixed here; nothing from the intent changes which page opens.
        final String mainUrl = "https://www.library.example/bbs/data/list.do?menu_idx=2170";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Overview mode with the wide viewport zooms out so the whole page width fits the screen,
        // and the zoom settings above let the user pinch in again.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Every load goes to the network instead of the cache, so the board is fetched again each
        // time the screen opens.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadUrl(mainUrl);

        // The two clients differ only in which shouldOverrideUrlLoading overload they declare;
        // each one loads the tapped link in this same WebView.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.loadUrl(request.getUrl().toString());
                    }
                    return false;
                }
            });
        } else {
            webView.setWebViewClient(new WebViewClient() {

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key: with web history it goes back one page, otherwise
        // the activity finishes. Every other key falls through to the default handling.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            switch(keyCode){
                case KeyEvent.KEYCODE_BACK:
                    if(webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID_STAFF, R.string.notice_title);
        }
    }
}

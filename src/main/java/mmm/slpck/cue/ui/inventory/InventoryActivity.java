/*
 * Shows a library web page inside a WebView with JavaScript, pinch zoom, a wide viewport fitted to
 * the screen and no caching. Link clicks go through a WebViewClient chosen by platform version so
 * pages keep opening in this same view. The back key walks the WebView history before closing the
 * activity, and onStart puts the inventory title on the shared action bar.
 */
package mmm.slpck.cue.ui.inventory;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mmm.slpck.cue.R;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

/** 소장자료 액티비티 */
public class InventoryActivity extends BaseActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inventory);

			webView = (WebView)findViewById(R.id.webView);

			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);

			settings.setSupportZoom(true);

			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			// LOAD_NO_CACHE makes every load fetch the page from the network instead of reusing a
			// stored copy.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setDefaultTextEncodingName("UTF-8");

			String invUrl = "http://www.library.example/organization.do?menu_idx=2143";
			webView.loadUrl(invUrl);

			// Either client loads the clicked URL into this same WebView.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
							view.loadUrl(request.getUrl().toString());
						}
						return false;
					}
				});
			} else {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return false;
					}
				});
			}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				// Back first steps through pages visited in the WebView; returning true stops the
				// default back handling from also finishing the activity.
				if ( webView.canGoBack() == true){
					webView.goBack();
				}else{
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
		if (actionBar != null){
			// 액션바에 타이틀 문자열을 사용하는 모드로 셋팅.
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID_STAFF, R.string.inventory);
	    }
	}
}

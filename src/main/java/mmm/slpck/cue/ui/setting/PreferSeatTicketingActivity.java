/*
 * Lets the user pick a preferred seat on a web seat map. loadSeatMap builds the page URL from the
 * "room_no" and "room_gb" extras. The page calls back through the JavaScript bridge named
 * "mobile". setSeat submits the chosen seat with insertMySeat; a successful "/insertMySelSeat.do"
 * response returns RESULT_OK and finishes. Failures show a confirm dialog that reloads the page
 * when confirmed. Two separate dialogs are used: progressDialog tracks page loads, and the base
 * loading dialog tracks the API call.
 */
package mmm.slpck.cue.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.ApiUrls;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.BaseResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.dialog.BaseDialog;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;

public class PreferSeatTicketingActivity extends BaseActivity implements
        ResponseListener {

    private WebView webView;
    
    private BaseDialog progressDialog;

    public final class SeatScriptBridge {

        SeatScriptBridge() {}

        // Bridge calls arrive on the WebView's own thread; dialogs are shown on the main thread.
        @JavascriptInterface
        public void setSeat(String roomName, final String roomNo, final String seatNo) {
            Logger.debug("setSeat() 열람실명 : " + roomName + " 열람실번호 : "
                    + roomNo + " 좌석번호 : " + seatNo);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitSeat(roomNo, seatNo);
                }
            });
        }

        @JavascriptInterface
        public void setSeatFail() {
            Logger.debug("setSeatFail()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(getString(R.string.already_ticketing_seat));
                }
            });
        }

        @JavascriptInterface
        public void setSeatLearn(final String param) {
            Logger.debug("setSeatLearn() param : " + param);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(param);
                }
            });
        }

    }

    private void submitSeat(String roomNo, String seatNo) {
        showLoadingDialog();
        LibraryApi.getInstance().insertMySeat(roomNo,
                seatNo);
    }

    /**
     * Confirming any error reloads the seat map, so the page redraws after the failure.
     */
    private void showErrorDialog(String message) {
        DialogFactory.createConfirmDialog(this, message,
                new DialogCallback() {
                    @Override
                    public void onResult(int action, int requestId, Object param) {
                        if (webView != null) {
                            webView.reload();
                        }
                    }
                }).show();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageLoadClient());
        // The name "mobile" is the object name the page's script must call.
        webView.addJavascriptInterface(new SeatScriptBridge(), "mobile");
        webView.getSettings().setJavaScriptEnabled(true); // Javascript 함수 실행
        webView.getSettings().setBuiltInZoomControls(true); // 줌 버튼 표시
        webView.getSettings().setSupportZoom(true); // 줌 기능 허용
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // Cache를
                                                                       // 사용하지
                                                                       // 않음
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    private void loadSeatMap() {
        String url = null;
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String roomNo = bundle.getString("room_no");
                String searchGB = bundle.getString("room_gb");
                // For example, room_no "3" and room_gb "W" give mobileUrl("/seatMap.do") +
                // "?roomNo=3&searchGB=W".
                url = ApiUrls.mobileUrl("/seatMap.do") + "?roomNo="
                        + roomNo;
                url = url + "&searchGB=" + searchGB;
            }
        }
        // url stays null only when the intent or its extras are missing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            Logger.error("Invalid url");
            // invalid url 라면 뒤로가기 실행
            finish();
        }
    }
    
    @Override
    public void onError(String url, VolleyError error) {
        if (!isFinishing() && "/insertMySelSeat.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String url, String response) {
        if (!isFinishing() && "/insertMySelSeat.do".equals(url)) {
            final BaseResponse baseResponse = ResponseParser.parseResponse(url, response, BaseResponse.class);
            // Dismissed before branching, so the dialog closes on both outcomes.
            dismissLoadingDialog();
            if ("0".equals(baseResponse.getResultCode())) {
                // PreferNormalRoomActivity passes this RESULT_OK on to PreferSeatActivity, which
                // reloads its list.
                setResult(RESULT_OK);
                finish();
            } else {
                showErrorDialog(getMessageOrNetworkError(baseResponse.getResultMessage()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_seat_ticketing);
        initWebView();
        loadSeatMap();
        // Registered even when loadSeatMap has just called finish; onDestroy removes it in either
        // case.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the page-load dialog if a page was still loading when the activity ended.
        hideProgress();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate's loadUrl, so
        // returning to this screen always refreshes the map.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID,
                    R.string.prefer_seat_select);
        }
    }

    /**
     * Ties progressDialog to each page load: shown when a load starts and hidden when it finishes.
     */
    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
        }
    }

    protected void showProgress() {
        // Created once and reused for every page load.
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this, false);
        }
        progressDialog.show();
    }
    
    protected void hideProgress() {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}

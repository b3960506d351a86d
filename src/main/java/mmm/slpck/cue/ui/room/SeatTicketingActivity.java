/*
 * Shows a reading room's seat map web page and assigns the seat that the page reports through a
 * JavaScript bridge. The page url is built from the room_no and room_gb extras. The page's script
 * calls the bridge registered as "mobile", which switches to the main thread, asks for
 * confirmation and calls assignSeat on the shared API client. The response either shows the server
 * message and returns RESULT_OK, or shows an error and reloads the page. Page loads use
 * pageLoadingDialog, which is separate from the base class dialog used for the assignment request.
 */
package mmm.slpck.cue.ui.room;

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

public class SeatTicketingActivity extends BaseActivity implements ResponseListener {
    private WebView webView;
    /**
     * Created on the first page start and then reused; shown on each page start and dismissed on
     * page finish or on destroy.
     */
    private BaseDialog pageLoadingDialog;

    @Override
    public void onError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if ("/assignSeat.do".equals(url)) {
            // 좌석 배정 에러
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String url, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/assignSeat.do".equals(url)) {
            // 좌석 배정 응답
            BaseResponse baseResponse = ResponseParser.parseResponse(url, response, BaseResponse.class);
            // The request's loading dialog closes before either outcome dialog appears.
            dismissLoadingDialog();
            if ("0".equals(baseResponse.getResultCode())) {
                // On success the server's own result message becomes the dialog text.
                showSuccessAndExit(baseResponse.getResultMessage());
            } else {
                showErrorAndReload(getMessageOrNetworkError(baseResponse.getResultMessage()));
            }
        }
    }

    /**
     * Its public methods are called by the seat map page's script under the name "mobile".
     */
    public final class SeatJsBridge {
        SeatJsBridge() {}

        @JavascriptInterface
        public void setSeat(final String roomName, final String roomNo, final String seatNo) {
            Logger.debug("setSeat() 열람실명 : " + roomName + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNo);
            final String message = String.format(getString(R.string.would_you_seat_ticketing), roomName, seatNo);
            // Bridge calls arrive on the WebView's own thread; dialogs are shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessageDialog(message, new DialogCallback() {
                        @Override
                        public void onResult(int dialogId, int button, Object param) {
                            // Only button code 3 sends the request.
                            if (button == 3) {
                                requestSeat(roomNo, seatNo);
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void setSeatFail() {
            Logger.debug("setSeatFail()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reloading after the message refreshes the map.
                    showErrorAndReload(getString(R.string.already_ticketing_seat));
                }
            });
        }

        @JavascriptInterface
        public void setSeatLearn(final String message) {
            Logger.debug("setSeatLearn() param : " + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the page's message as it is, then reloads the map.
                    showErrorAndReload(message);
                }
            });
        }
    }

    /**
     * 좌석배정 API 호출
     */
    private void requestSeat(final String roomNo, final String seatNo) {
        showLoadingDialog();
        LibraryApi.getInstance().assignSeat(roomNo, seatNo);
    }

    /**
     * Each navigation start, including a reload, shows the page dialog, and each finish hides it.
     */
    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoading();
        }
    }

    private void showErrorAndReload(String message) {
        DialogFactory.createConfirmDialog(this, message, new DialogCallback() {
            @Override
            public void onResult(int dialogId, int button, Object param) {
                if (webView != null) {
                    webView.reload();
                }
            }
        }).show();
    }

    private void showSuccessAndExit(String message) {
        DialogFactory.createConfirmDialog(this, message, new DialogCallback() {
            @Override
            public void onResult(int dialogId, int button, Object param) {
                // RESULT_OK tells NormalRoomActivity, which opened this screen with code 3, that a
                // seat was assigned.
                setResult(RESULT_OK);
                finish();
            }
        }).show();
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageLoadClient());
        // The bridge is added before any page loads, so the first page's script can reach it.
        webView.addJavascriptInterface(new SeatJsBridge(), "mobile");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE makes each load and reload fetch the map from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    private void loadSeatMap() {
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String roomNo = bundle.getString("room_no");
                String roomGb = bundle.getString("room_gb");

                // For room_no 12 and room_gb S, the url ends in /seatMap.do?roomNo=12&searchGB=S.
                // A missing extra is concatenated as the text null.
                url = ApiUrls.mobileUrl("/seatMap.do") + "?roomNo=" + roomNo;
                url += "&searchGB=" + roomGb;
            }
        }

        // url stays null only when the intent or its extras are missing, and the activity then
        // closes.
        if (TextUtils.isEmpty(url)) {
            Logger.error("Invalid url");
            finish();
        } else {
            // 열람실 좌석배치도 요청
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_ticketing);

        setupWebView();
        loadSeatMap();
        // The registration lasts until onDestroy, so assignment responses reach this screen while
        // it exists.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the page dialog so it is not left showing while the activity is torn down.
        hideLoading();
        LibraryApi.getInstance().removeListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first visit loads the page and then
        // reloads it.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.seat_ticketing);
        }
    }

    protected void showLoading() {
        if (pageLoadingDialog == null) {
            pageLoadingDialog = DialogFactory.createLoadingDialog(this, false);
        }
        pageLoadingDialog.show();
    }

    protected void hideLoading() {
        if (pageLoadingDialog != null) {
            pageLoadingDialog.dismiss();
        }
    }
}

/*
 * Lets the user book one of their preferred seats through a chain of dialogs. onCreate registers
 * with the shared LibraryApi and requests the preferred seats; the reply fills seatList and a list
 * dialog, the chosen row opens a yes/no confirmation, and confirming sends the seat assignment. A
 * successful assignment shows a completion dialog that brings MySeatActivity forward. A cancel, an
 * error dialog or an empty list finishes the activity, and each request shows the loading dialog
 * that its response or error handler dismisses.
 */
package mmm.slpck.cue.ui.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.ItemList;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;
import mmm.slpck.cue.ui.dialog.ListDialog;
import app.ui.myseat.MySeatActivity;

public class PushPreferSeatActivity extends BaseActivity implements ResponseListener {

    /**
     * Holds the seats of the latest preferred-seat reply in the same order as the rows built for
     * the list dialog, so a row position indexes straight into it.
     */
    private List<ItemList.ItemCode> seatList = new ArrayList<ItemList.ItemCode>();

    private void showSeatConfirm(String name, final String roomNo, final String seatNo) {
        Logger.debug("setSeat() 열람실명 : " + name + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNo);
        DialogFactory.createYesNoDialog(this, String.format(getString(R.string.would_you_seat_ticketing), name, seatNo), new DialogCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Object content) {
                // Only result code 3 goes on to the assignment request; any other result closes
                // the screen without booking.
                if (resultCode == 3) {
                    assignSeat(roomNo, seatNo);
                } else {
                    finish();
                }
            }
        }).show();
    }

    private void showSeatList(List<ListDialog.ListItem> items) {
        DialogFactory.createListDialog(this, getString(R.string.prefer_seat_select), items, new DialogCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Object content) {
                // For result code 2 the content is the tapped row position, cast to int and used
                // to look up the seat in seatList.
                if (resultCode == 2) {
                    int pos = (int) content;
                    ItemList.ItemCode item = seatList.get(pos);
                    showSeatConfirm(item.getRoomName(), item.getRoomNo(), item.getSeatNo()); // 좌석 지정
                } else {
                    finish();
                }
            }
        }).show();
    }

    private void assignSeat(String roomNo, String seatNo) {
        showLoadingDialog();
        LibraryApi.getInstance().assignSeat(roomNo, seatNo);
    }

    private void showError(String message) {
        DialogFactory.createConfirmDialog(this, message, new DialogCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Object content) {
                finish();
            }
        }).show();
    }

    private void requestPreferSeats() {
        showLoadingDialog();
        LibraryApi.getInstance().requestMySelSeat();
    }

    private void showTicketingComplete() {
        DialogFactory.createConfirmDialog(this, getString(R.string.ticketing_complete), new DialogCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Object content) {
                openActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // NOTE: 이미 떠 있는 화면이면 새로 만들지 않고 앞으로 가져옴
                finish();
            }
        }).show();
    }

    @Override
    public void onError(String url, VolleyError error) {
        // Responses can arrive after the user has closed the screen; returning here keeps dialogs
        // from being shown on a finishing activity.
        if (isFinishing()) return;

        // Callbacks carry the request path, so only the two requests this screen sends are handled
        // and any other path is ignored.
        if ("/assignSeat.do".equals(url) || "/mySelSeat.do".equals(url)) {
            showError(getMessageOrNetworkError(null));
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String url, String response) {
        if (isFinishing()) return;

        if ("/mySelSeat.do".equals(url)) { // 관심 좌석
            ItemList res = ResponseParser.parseResponse(url, response, ItemList.class);
            String resultCode = res.getResultCode();
            if ("0".equals(resultCode)) {
                seatList = res.getItems(); // 좌석 리스트
                if (seatList != null && !seatList.isEmpty()) {
                    List<ListDialog.ListItem> items = new ArrayList<ListDialog.ListItem>();
                    for (ItemList.ItemCode item : seatList) {
                        String text = item.getRoomName() + " " + String.format(getString(R.string.no_num), item.getSeatNo());
                        // A seat is marked reservable, and its row gets true, only when its use
                        // flag is exactly "Y"; any other value, including null, gives the
                        // unavailable text and false.
                        text += getString("Y".equals(item.getUseYn()) ? R.string.enable_reserve : R.string.disable_reserve);
                        items.add(new ListDialog.ListItem(text, "Y".equals(item.getUseYn())));
                    }
                    showSeatList(items);
                } else {
                    finish();
                }
            } else {
                // A non-zero result code passes the server's result message to
                // getMessageOrNetworkError and shows it in a dialog whose button finishes the
                // activity.
                showError(getMessageOrNetworkError(res.getResultMessage()));
            }
            dismissLoadingDialog();
        } else if ("/assignSeat.do".equals(url)) {
            BaseResponse res = ResponseParser.parseResponse(url, response, BaseResponse.class);
            String resultCode = res.getResultCode();
            if ("0".equals(resultCode)) {
                showTicketingComplete();
            } else {
                showError(getMessageOrNetworkError(res.getResultMessage()));
            }
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These two flags let touches outside this window reach the windows behind it while
        // outside touches are still reported to this one.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL); // 창 바깥 터치는 뒤쪽 창으로 넘김
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH); // 창 바깥 터치 이벤트 받기
        setContentView(R.layout.activity_push_prefer_seat);

        LibraryApi.getInstance().addListener(this);
        requestPreferSeats();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addListener in onCreate so this destroyed activity is no longer among the
        // shared API instance's listeners.
        LibraryApi.getInstance().removeListener(this);
    }
}

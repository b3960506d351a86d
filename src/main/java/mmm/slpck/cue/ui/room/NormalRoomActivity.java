/*
 * Lists reading rooms with their seat status and up to three preferred seats. A seat is assigned
 * either directly from a preferred seat button or through the seat map screen. Each onResume shows
 * the loading dialog and requests both lists from the shared API client, and onResponse fills the
 * header buttons and room adapter as each answer arrives. Opening the seat map sets
 * ticketingInProgress, so assignment responses meant for that screen are skipped here. Success on
 * either path ends on MySeatActivity.
 */
package mmm.slpck.cue.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.ItemList;
import mmm.slpck.cue.model.SeatList;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;
import app.ui.myseat.MySeatActivity;

public class NormalRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {
    private View myFab;
    private RoomListAdapter roomAdapter;
    /**
     * The three header buttons in order; button i shows item i of preferSeats.
     */
    private List<Button> preferSeatButtons = new ArrayList<>();
    /**
     * Replaced on each preferred seat response, and may become null when that response has no
     * items.
     */
    private List<ItemList.ItemCode> preferSeats = new ArrayList<>();
    private View preferSeatsLayout;
    private View noSeatView;
    // 좌석배정 화면으로 이동해 있는 동안 true
    private boolean ticketingInProgress;

    private void confirmSeat(String roomName, String roomNo, String seatNo) {
        Logger.debug("setSeat() 열람실명 : " + roomName + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNo);
        // The template receives the room name, then the seat number; roomNo is used only for the
        // request.
        String message = String.format(getString(R.string.would_you_seat_ticketing), roomName, seatNo);
        showMessageDialog(message, new DialogCallback() {
            @Override
            public void onResult(int dialogId, int button, Object param) {
                // Only button code 3 triggers the assignment; any other code leaves the seat
                // unassigned.
                if (button == 3) {
                    requestAssignSeat(roomNo, seatNo);
                }
            }
        });
    }

    private void requestAssignSeat(final String roomNo, final String seatNo) {
        showLoadingDialog();
        LibraryApi.getInstance().assignSeat(roomNo, seatNo);
    }

    private void bindPreferSeatButtons() {
        int position = 0;
        for (Button btn : preferSeatButtons) {
            // The tag stores the button's index so the click can find its seat in preferSeats. The
            // lookup happens at click time, so it uses the latest list.
            btn.setTag(position);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    ItemList.ItemCode seat = preferSeats.get(position);
                    confirmSeat(seat.getRoomName(), seat.getRoomNo(), seat.getSeatNo());
                }
            });
            position++;
        }
    }

    private void showPreferSeats() {
        // Resets the header to the preferred seat area with every button hidden. The preferred
        // seat response then reveals one button per seat.
        preferSeatsLayout.setVisibility(View.VISIBLE);
        noSeatView.setVisibility(View.GONE);

        for (Button btn : preferSeatButtons) {
            btn.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoSeatMessage() {
        preferSeatsLayout.setVisibility(View.GONE);
        noSeatView.setVisibility(View.VISIBLE);
    }

    private void requestPreferredSeatsAndRooms() {
        // Both requests run together, and each response dismisses the loading dialog, so it can
        // close before the other answer arrives.
        LibraryApi.getInstance().requestMySelSeat();
        LibraryApi.getInstance().requestSeatStatusList();
    }

    private void showTicketingComplete() {
        DialogFactory.createConfirmDialog(this, getString(R.string.ticketing_complete), new DialogCallback() {
            @Override
            public void onResult(int dialogId, int button, Object data) {
                // Any answer brings the seat screen forward, reusing an instance already in the
                // task, and closes this list.
                openActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
            }
        }).show();
    }

    @Override
    public void onError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        // All three requests share the network error dialog. A preferred seat failure also swaps
        // the header to the no-seat message.
        if ("/assignSeat.do".equals(url) || "/seatStatusList.do".equals(url) || "/mySelSeat.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
            if ("/mySelSeat.do".equals(url)) {
                showNoSeatMessage();
            }
        }
    }

    @Override
    public void onResponse(String url, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/seatStatusList.do".equals(url)) {
            // 열람실 목록 응답
            SeatList seatList = ResponseParser.parseResponse(url, response, SeatList.class);
            if ("0".equals(seatList.getResultCode())) {
                List<SeatList.RoomSeat> roomSeats = seatList.getItems();
                // An empty or null room list keeps the rows already shown.
                if (roomSeats != null && !roomSeats.isEmpty()) {
                    roomAdapter.clear();
                    roomAdapter.addItems(roomSeats);
                }
            } else {
                showMessageDialog(R.string.error_connect_network);
            }
            dismissLoadingDialog();
        } else if ("/mySelSeat.do".equals(url)) {
            // 선호좌석 응답
            ItemList seatList = ResponseParser.parseResponse(url, response, ItemList.class);
            if ("0".equals(seatList.getResultCode())) {
                preferSeats = seatList.getItems();
                // Runs first so the header is reset even when the next check switches to the
                // no-seat view.
                showPreferSeats();

                if (preferSeats == null || preferSeats.isEmpty()) {
                    showNoSeatMessage();
                } else {
                    int position = 0;
                    for (ItemList.ItemCode seat : preferSeats) {
                        // Seats beyond the three buttons are skipped, so with five seats only the
                        // first three are shown.
                        if (preferSeatButtons.size() > position) {
                            Button btn = preferSeatButtons.get(position);
                            btn.setVisibility(View.VISIBLE);
                            String seatSubject = seat.getRoomName() + " " + String.format(getString(R.string.no_num), seat.getSeatNo());
                            btn.setText(seatSubject);
                            // A seat whose use flag is not "Y" is shown but cannot be tapped.
                            btn.setEnabled("Y".equals(seat.getUseYn()));
                            position++;
                        }
                    }
                }

            } else {
                showMessageDialog(R.string.error_connect_network);
                showNoSeatMessage();
            }
            dismissLoadingDialog();
        } else if ("/assignSeat.do".equals(url)) {
            // 좌석배정 응답
            if (ticketingInProgress) {
                // 좌석배정 화면이 떠 있는 동안의 응답은 그 화면에서 처리한다.
                return;
            }

            BaseResponse baseResponse = ResponseParser.parseResponse(url, response, BaseResponse.class);
            if ("0".equals(baseResponse.getResultCode())) {
                showTicketingComplete();
                // The dialog is dismissed here only on success. On failure, the responses
                // requested by requestPreferredSeatsAndRooms dismiss it.
                dismissLoadingDialog();
            } else {
                showMessageDialog(getMessageOrNetworkError(baseResponse.getResultMessage()));
                // After a failed assignment both lists are requested again, so the header and
                // rooms are reloaded.
                requestPreferredSeatsAndRooms();
            }
        }
    }

    @Override
    protected void showCardFragment() {
        // The floating button is hidden while the card fragment is shown and restored when it is
        // removed.
        myFab.setVisibility(View.GONE);
        super.showCardFragment();
    }

    @Override
    protected void removeCardFragment() {
        myFab.setVisibility(View.VISIBLE);
        super.removeCardFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        switch (requestCode) {
            case 3:
                // Cleared on any result from the seat map screen, so assignment responses are
                // handled here again.
                ticketingInProgress = false;
                if (RESULT_OK == resultCode) {
                    // The seat map screen returns RESULT_OK only after its own assignment
                    // succeeds. This screen then moves to MySeatActivity and closes.
                    openActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_my:
                openActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_room);

        ticketingInProgress = false;
        myFab = findViewById(R.id.fab_my);
        ListView listView = (ListView) findViewById(R.id.list_view);

        // Added as a list header, which offsets item positions by one; onItemClick reads items
        // through the parent, which accounts for the offset.
        View header = getLayoutInflater().inflate(R.layout.header_reading_room, null, false);
        preferSeatsLayout = header.findViewById(R.id.ll_prefer_seats);
        noSeatView = header.findViewById(R.id.tv_no_seat);
        preferSeatButtons.add((Button) header.findViewById(R.id.btn_prefer_seat_1));
        preferSeatButtons.add((Button) header.findViewById(R.id.btn_prefer_seat_2));
        preferSeatButtons.add((Button) header.findViewById(R.id.btn_prefer_seat_3));
        listView.addHeaderView(header);

        roomAdapter = new RoomListAdapter(this);
        listView.setAdapter(roomAdapter);
        listView.setOnItemClickListener(this);

        myFab.setOnClickListener(this);
        // Binding needs the three buttons collected above.
        bindPreferSeatButtons();
        LibraryApi.getInstance().addListener(this);

        // Starts in the preferred seat state with every button hidden until the first response.
        showPreferSeats();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // A tap on the header returns null from getItemAtPosition and is ignored here.
        if (obj == null || !(obj instanceof SeatList.RoomSeat)) {
            return;
        }

        // 열람실 리스트중 한 열람실 선택하고 좌석배정화면으로 이동
        SeatList.RoomSeat seat = (SeatList.RoomSeat) obj;
        Bundle bundle = new Bundle();
        bundle.putString("room_no", seat.getRoomId());
        // room_gb "S" becomes the searchGB value of the seat map url.
        bundle.putString("room_gb", "S");
        openActivityForResult(SeatTicketingActivity.class, bundle, 3);
        // Stays true until onActivityResult for request code 3 clears it.
        ticketingInProgress = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 화면에 처음 진입했을 때와 좌석배정 화면으로 갔다가 돌아왔을 때
        // 선호좌석 정보와 열람실 전체 정보를 다시 가져온다.
        showLoadingDialog();
        requestPreferredSeatsAndRooms();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.normal_reading_room);
        }
    }
}

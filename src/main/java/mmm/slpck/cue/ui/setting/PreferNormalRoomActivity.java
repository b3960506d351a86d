/*
 * First step of adding a preferred seat. The screen lists reading rooms from "/seatStatusList.do".
 * Tapping a room opens PreferSeatTicketingActivity for it with request code 5. When that returns
 * RESULT_OK, this activity also returns RESULT_OK and finishes, passing the success back to
 * PreferSeatActivity, which opened this screen with the same code.
 */
package mmm.slpck.cue.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.SeatList;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

public class PreferNormalRoomActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ResponseListener {
    
    private PreferRoomAdapter roomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_normal_room);

        final ListView listView = (ListView) findViewById(R.id.list_view);

        roomAdapter = new PreferRoomAdapter(this);
        listView.setAdapter(roomAdapter);
        listView.setOnItemClickListener(this);

        // Registered before the request so the room list response is not missed.
        LibraryApi.getInstance().addListener(this);
        requestRoomList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.prefer_seat_select);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public void onResponse(String url, String response) {
        if (!isFinishing() && "/seatStatusList.do".equals(url)) {
            final SeatList seatList = ResponseParser.parseResponse(url, response, SeatList.class);
            if ("0".equals(seatList.getResultCode())) {
                final List<SeatList.RoomSeat> items = seatList.getItems();
                // An empty or missing list leaves the current rows in place instead of clearing
                // them.
                if (items != null && !items.isEmpty()) {
                    roomAdapter.clear();
                    roomAdapter.addItems(items);
                }
            } else {
                showMessageDialog(R.string.error_connect_network);
            }
            // Runs on both the success and the error-code paths, so the dialog from
            // requestRoomList always closes.
            dismissLoadingDialog();
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        if (!isFinishing() && "/seatStatusList.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SeatList.RoomSeat room = roomAdapter.getItem(position);
        final Bundle bundle = new Bundle();
        
        bundle.putString("room_no", room.getRoomId());
        // Sent to the seat map as its "searchGB" parameter, alongside this room's id.
        bundle.putString("room_gb", "W");

        // Request code 5 is the one checked in onActivityResult.
        openActivityForResult(PreferSeatTicketingActivity.class, bundle, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : "
                + resultCode);
        switch (requestCode) {
        case 5:
            if (resultCode == Activity.RESULT_OK) {
                // Any other result, such as the user backing out, keeps this screen open so
                // another room can be chosen.
                setResult(Activity.RESULT_OK);
                finish();
            }
            break;
        }
    }

    /**
     * The loading dialog opened here is dismissed in onResponse or onError.
     */
    private void requestRoomList() {
        showLoadingDialog();
        LibraryApi.getInstance().requestSeatStatusList();
    }
}

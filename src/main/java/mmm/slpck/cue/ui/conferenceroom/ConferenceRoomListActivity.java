/*
 * Lists conference room groups fetched from /meetRoomList.do and lets the user open a group's
 * schedule. Tapping a row starts ConferenceRoomScheduleActivity for a result with request code 3.
 * When that returns RESULT_OK, this screen opens MyConferenceRoomStatusActivity and finishes
 * itself. The floating "my" button opens that status screen directly and is hidden while the card
 * fragment is shown.
 */
package mmm.slpck.cue.ui.conferenceroom;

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
import mmm.slpck.cue.model.RoomListResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.myconfstatus.MyConferenceRoomStatusActivity;

public class ConferenceRoomListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ResponseListener {
    private View myRoomButton;
    private RoomGroupAdapter roomAdapter;

    /**
     * The loading dialog opened here is closed by onError or onResponse for the same URL.
     */
    private void requestRoomList() {
        showLoadingDialog();
        LibraryApi.getInstance().requestMeetRoomList();
    }
    
    @Override
    public void onError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        if ("/meetRoomList.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }
    
    @Override
    public void onResponse(String url, String response) {
        if (isFinishing()) {
            return;
        }
        // Results for other URLs are ignored.
        if ("/meetRoomList.do".equals(url)) {
            RoomListResponse roomListResponse = ResponseParser
                    .parseResponse(url, response, RoomListResponse.class);
            if ("0".equals(roomListResponse.getResultCode())) {
                List<RoomListResponse.RoomItem> roomItems = roomListResponse.getItems();
                // A null or empty list leaves the previous rows in place instead of clearing the
                // adapter.
                if (roomItems != null && !roomItems.isEmpty()) {
                    roomAdapter.clear();
                    roomAdapter.addItems(roomItems);
                }
            } else {
                showMessageDialog(R.string.error_connect_network);
            }
            // Runs for both success and error result codes, so the dialog never stays open after a
            // parsed reply.
            dismissLoadingDialog();
        }
    }

    @Override
    protected void showCardFragment() {
        myRoomButton.setVisibility(View.GONE);
        super.showCardFragment();
    }

    @Override
    protected void removeCardFragment() {
        myRoomButton.setVisibility(View.VISIBLE);
        super.removeCardFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode : " + requestCode
                + " , resultCode : " + resultCode);
        // Request code 3 matches the one passed in onItemClick; other request codes and non-OK
        // results do nothing.
        switch (requestCode) {
        case 3:
            if (resultCode == RESULT_OK) {
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing status activity forward
                // instead of stacking a new one, and finish() removes this list from the back
                // stack.
                openActivityWithFlags(MyConferenceRoomStatusActivity.class,
                        null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
            }
            break;
            
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fab_my:
            openActivityWithFlags(MyConferenceRoomStatusActivity.class, null,
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            break;
            
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_room_list);

        myRoomButton = findViewById(R.id.fab_my);
        ListView listView = (ListView) findViewById(R.id.list_view);
        roomAdapter = new RoomGroupAdapter(this);

        listView.setAdapter(roomAdapter);
        listView.setOnItemClickListener(this);
        myRoomButton.setOnClickListener(this);
        // Registered before the first request so its reply reaches this activity; it is removed
        // again in onDestroy.
        LibraryApi.getInstance().addListener(this);
        requestRoomList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        RoomListResponse.RoomItem roomItem = roomAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // The title is formatted from the group id, and the same id is also passed by itself under
        // "key_group_id".
        bundle.putString("key_title",
                getString(R.string.conference_room_title, roomItem.getGroupId()));
        bundle.putString("key_group_id", roomItem.getGroupId());
        openActivityForResult(ConferenceRoomScheduleActivity.class, bundle,
                3);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID_STAFF,
                    R.string.conference_room);

        }
    }

}

/*
 * Lists the group study rooms and routes the user onward. onCreate registers with the shared
 * LibraryApi and requests the room list, and the reply fills the adapter. Tapping a room opens
 * GroupScheduleActivity for a result with request code 3, and a RESULT_OK from it brings
 * MySeatActivity forward and closes this screen. The floating my-seat button opens MySeatActivity
 * directly and is hidden while the card fragment is shown.
 */
package mmm.slpck.cue.ui.room;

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
import mmm.slpck.cue.model.RoomListResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import app.ui.myseat.MySeatActivity;

public class GroupRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {

    /**
     * Owns the rows shown in the list; onItemClick reads the tapped room back from it by position.
     */
    private GroupRoomAdapter roomAdapter;
    private View fabMy;

    private void requestRoomList() {
        showLoadingDialog();
        LibraryApi.getInstance().requestStudyRoomList();
    }

    @Override
    public void onError(String url, VolleyError error) {
        if (isFinishing()) return;

        if ("/studyRoomList.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String url, String response) {
        // Replies after the activity starts finishing are dropped so no dialog appears on a
        // closing screen.
        if (isFinishing()) return;

        // Only the room list request is handled; other paths reported by the shared API are
        // ignored.
        if ("/studyRoomList.do".equals(url)) {
            RoomListResponse res = ResponseParser.parseResponse(url, response, RoomListResponse.class);
            String resultCode = res.getResultCode();
            if ("0".equals(resultCode)) {
                List<RoomListResponse.RoomItem> rooms = res.getItems();
                // An empty or missing room list leaves whatever the adapter already holds; only a
                // non-empty reply replaces it.
                if (rooms != null && !rooms.isEmpty()) {
                    roomAdapter.clear();
                    roomAdapter.addItems(rooms);
                }
            } else {
                // Any result code other than "0" shows the generic network error text, not the
                // server's message.
                showMessageDialog(R.string.error_connect_network);
            }
            dismissLoadingDialog();
        }
    }

    @Override
    protected void showCardFragment() {        // 내 좌석 버튼 숨기기
        // The button is hidden before the base class shows the card and shown again before it
        // removes it.
        fabMy.setVisibility(View.GONE);
        super.showCardFragment();
    }

    @Override
    protected void removeCardFragment() {      // 내 좌석 버튼 보이기
        fabMy.setVisibility(View.VISIBLE);
        super.removeCardFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); // 부모 클래스 onActivityResult()
        Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch (requestCode) {
            // Code 3 matches the request code passed in onItemClick; other codes, and any result
            // other than RESULT_OK, do nothing here.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    openActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // NOTE: 이미 떠 있는 화면이면 새로 만들지 않고 앞으로 가져옴
                    // Finishing after MySeatActivity is brought forward takes the room list off
                    // the back stack.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_my: {
                // The reorder flag brings an existing MySeatActivity forward instead of stacking a
                // new one, and this screen stays open.
                openActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_room);

        fabMy = findViewById(R.id.fab_my);

        ListView listView = (ListView) findViewById(R.id.list_view);

        roomAdapter = new GroupRoomAdapter(this);
        listView.setAdapter(roomAdapter);
        listView.setOnItemClickListener(this);

        fabMy.setOnClickListener(this);

        LibraryApi.getInstance().addListener(this);
        requestRoomList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoomListResponse.RoomItem roomItem = roomAdapter.getItem(position);

        Bundle args = new Bundle();
        // The group id fills the title format string and is also passed on by itself for the
        // schedule screen.
        args.putString("key_title", getString(R.string.group_study_room_title, roomItem.getGroupId()));
        args.putString("key_group_id", roomItem.getGroupId());
        openActivityForResult(GroupScheduleActivity.class, args, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.group_study_room);
        }
    }
}

/*
 * Shows the server's group boards as a paged list, lets the user create a group, and opens a
 * tapped group in NormalBoardActivity. onCreate registers with the shared LibraryApi instance,
 * shows the loading dialog and asks for the page held in the inherited pageNumber. Replies come
 * back through onResponse or onError and are told apart by apiPath: list replies fill the adapter
 * and advance pageNumber, while a successful /makeGroup.do resets pageNumber to 1 and reloads. The
 * listener is removed in onDestroy, so replies after that are not delivered here.
 */
package app.cue.ui.memo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.GroupListResponse;
import parser.ResponseParser;
import debug.AppUtils;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseListActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;

public class GroupBoardActivity extends BaseListActivity implements View.OnClickListener, ResponseListener {
    @Override
    public void onError(String apiPath, VolleyError error) {
        // Replies can arrive while the activity is closing; the guard skips dialog and view work
        // at that point.
        if (!isFinishing()) {
            if ("/groupList.do".equals(apiPath) || "/makeGroup.do".equals(apiPath)) {
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
                if ("/groupList.do".equals(apiPath)) {
                    // The empty view only shows if no page has loaded yet. A failed first request
                    // leaves pageNumber at 1 and shows it; a failed page-3 request keeps the rows
                    // already listed.
                    setEmptyVisible(pageNumber == 1);
                    setFooterVisible(false);
                }
            }
        }
    }

    @Override
    public void onResponse(String apiPath, String response) {
        if (!isFinishing()) {
            if ("/groupList.do".equals(apiPath)) {
                GroupListResponse groupListResponse = ResponseParser.parseResponse(apiPath, response, GroupListResponse.class);
                // Only a result code of "0" counts as success; any other code shows the network
                // error and keeps the current rows.
                if ("0".equals(groupListResponse.getResultCode())) {
                    // The server sends the total as text, so it goes through parseIntSafe before
                    // being stored in the inherited totalCount.
                    totalCount = AppUtils.parseIntSafe(groupListResponse.getTotalCount());
                    List<GroupListResponse.GroupItem> items = groupListResponse.getItems();
                    if (items != null && !items.isEmpty()) {
                        // The adapter is cleared only when page 1 arrives, so later pages append.
                        // This is also how a reload after group creation replaces the old list
                        // instead of doubling it.
                        if (pageNumber == 1) {
                            adapter.clear();
                        }
                        adapter.addItems(items);
                        // pageNumber moves on only when the page had items. Page 1 with 10 groups
                        // makes it 2; an empty page leaves it as it was, so the next request asks
                        // for the same page again.
                        ++pageNumber;
                    }
                } else {
                    showMessageDialog(R.string.error_connect_network);
                }
                setEmptyVisible(pageNumber == 1);
                setFooterVisible(false);
                dismissLoadingDialog();
            } else if ("/makeGroup.do".equals(apiPath)) {
                BaseResponse baseResponse = ResponseParser.parseResponse(apiPath, response, BaseResponse.class);
                if ("0".equals(baseResponse.getResultCode())) {
                    // On success the list reloads from page 1; the loading dialog stays until that
                    // list response arrives.
                    pageNumber = 1;
                    loadNextPage();
                } else {
                    // The server's result message is passed through getMessageOrNetworkError
                    // before display. The loading dialog closes here because no reload follows.
                    showMessageDialog(getMessageOrNetworkError(baseResponse.getResultMessage()));
                    dismissLoadingDialog();
                }
            }
        }
    }

    @Override
    protected void loadNextPage() {
        // Asks for whichever page pageNumber holds; the reply reaches onResponse because this
        // activity is registered as a listener.
        LibraryApi.getInstance().requestGroupList(pageNumber);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_btn: {
                // 그룹 게시판 이름 입력 팝업
                DialogFactory.createInputDialog(this, getString(R.string.create_group_board_popup), new DialogCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Object resultObj) {
                        // Only result code 3 from the input dialog starts creation; any other code
                        // closes it without a request.
                        if (resultCode == 3) {
                            // The loading dialog opened here closes on failure or once the
                            // reloaded list arrives.
                            showLoadingDialog();
                            String groupName = String.valueOf(resultObj);
                            LibraryApi.getInstance().makeGroup(groupName);
                        }
                    }
                }).show();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_memo_board);

        ListView listView = findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));

        // The header button, footer and load-more hook are set up on the list before the adapter
        // is bound.
        View headerView = inflateHeader(listView, R.layout.header_btn_view);
        TextView headerButton = headerView.findViewById(R.id.tv_btn);
        headerButton.setText(R.string.create_group_board);
        headerButton.setOnClickListener(this);

        initFooter(listView);

        setupLoadMore(listView);

        bindAdapter(listView, new GroupBoardAdapter(this));
        // The activity registers before the first request, so the first page's reply has a
        // listener.
        LibraryApi.getInstance().addListener(this);
        showLoadingDialog();
        loadNextPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition is used on the parent so that the position is resolved against the
        // list's own items.
        GroupListResponse.GroupItem item = (GroupListResponse.GroupItem) parent.getItemAtPosition(position);
        Bundle args = new Bundle();
        // Memo type "G", the group's title and its id become the extras that NormalBoardActivity
        // reads to build its board.
        args.putString("key_memo_type", "G");
        args.putString("key_title", item.getTitle());
        args.putString("key_group_id", item.getGroupId());
        openActivity(NormalBoardActivity.class, args);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set again on every start; nothing is done if the base class has no action
        // bar.
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.group_board);
        }
    }
}

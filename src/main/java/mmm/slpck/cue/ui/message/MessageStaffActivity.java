/*
 * Shows a paged list of staff push messages fetched from /meetPushList.do, with no category
 * filter, using the same MessageAdapter rows as the general message screen. loadNextPage asks the
 * shared LibraryApi for the current pageNumber, and onResponse and onError handle the reply. They
 * fill the adapter, advance pageNumber after a non-empty page, toggle the empty view and footer,
 * and dismiss the loading dialog. A new intent with extras reloads from page 1.
 */
package mmm.slpck.cue.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.PushMessageListResponse;
import mmm.slpck.cue.ui.common.ActionBarView.ActionBarMode;
import mmm.slpck.cue.ui.common.BaseListActivity;
import parser.ResponseParser;

public class MessageStaffActivity extends BaseListActivity implements
        View.OnClickListener, ResponseListener {

    @Override
    public void onError(String tag, VolleyError error) {
        if (isFinishing())
            return;

        // Matches the exact tag so replies meant for other listeners of the shared API are
        // ignored. The empty view appears only if no page had loaded.
        if ("/meetPushList.do".equals(tag)) {
            showMessageDialog(R.string.error_connect_network);
            setEmptyVisible(pageNumber == 1);
            setFooterVisible(false);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String tag, String response) {
        if (isFinishing())
            return;

        if ("/meetPushList.do".equals(tag)) {
            PushMessageListResponse res = ResponseParser
                    .parseResponse(tag, response, PushMessageListResponse.class);

            if ("0".equals(res.getResultCode())) {
                totalCount = AppUtils.parseIntSafe(res.getTotalCount());

                List<PushMessageListResponse.PushItem> items = res.getItems();
                // Unlike MessageActivity, the adapter is cleared only when a non-empty first page
                // arrives. An empty first page keeps any rows already shown while the empty view
                // is turned on.
                if (items != null && !items.isEmpty()) {
                    if (pageNumber == 1)
                        adapter.clear();
                    adapter.addItems(items);
                    // pageNumber is the next page to request. After a first page with rows it
                    // becomes 2, which also hides the empty view below.
                    pageNumber++;
                } else {
                    if ((pageNumber == 1))
                        totalCount = 0;
                }
            } else {
                showMessageDialog(R.string.error_connect_network);
            }

            setEmptyVisible(pageNumber == 1);
            setFooterVisible(false);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_staff);

        ListView listView = (ListView) findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));

        initFooter(listView);
        setupLoadMore(listView);
        bindAdapter(listView, new MessageAdapter(this));

        // Registered before the first request so its reply reaches onResponse, and removed again
        // in onDestroy.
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String pushGB = extras.getString("pushGB");
                Log.i("MyTag", "pushId: " + pushGB);
                // Any intent carrying extras reloads the list from page 1. The shown rows are
                // replaced once a non-empty first page arrives.
                pageNumber = 1;
                loadNextPage();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarMode.BACK_TITLE_ID_STAFF, R.string.message);
        }
    }

    @Override
    protected void loadNextPage() {
        LibraryApi.getInstance().requestMeetPushList(pageNumber);
    }
}

/*
 * Shows a paged list of push messages filtered by one of four categories, chosen from a list
 * dialog or from the pushGB extra of a new intent. CATEGORY_NAMES and CATEGORY_CODES are parallel
 * arrays indexed by categoryIndex: loadNextPage shows the name in the category label and sends the
 * code along with the page number. Replies to the /pushList.do request come back through
 * onResponse and onError. These fill the adapter, advance pageNumber and dismiss the loading
 * dialog. The listener is registered in onCreate and removed in onDestroy.
 */
package mmm.slpck.cue.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.PushMessageListResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView.ActionBarMode;
import mmm.slpck.cue.ui.common.BaseListActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;
import mmm.slpck.cue.ui.dialog.ListDialog;

public class MessageActivity extends BaseListActivity implements
        View.OnClickListener, ResponseListener {

    /**
     * Static, and filled from string resources by initCategoryNames in onCreate. Its order must
     * match CATEGORY_CODES.
     */
    private static final String[] CATEGORY_NAMES = new String[4];
    /**
     * Codes sent with the list request. Index 0 is used until a category is picked, because
     * categoryIndex starts at 0.
     */
    private static final String[] CATEGORY_CODES = {"A", "S", "G", "L"};

    private TextView categoryView;
    /**
     * Index into both category arrays, set by the category dialog or by onNewIntent.
     */
    private int categoryIndex;

    private void initCategoryNames() {
        CATEGORY_NAMES[0] = getString(R.string.all_category);
        CATEGORY_NAMES[1] = getString(R.string.seat);
        CATEGORY_NAMES[2] = getString(R.string.group_study_room);
        CATEGORY_NAMES[3] = getString(R.string.notice);
    }

    @Override
    public void onError(String tag, VolleyError error) {
        if (isFinishing())
            return;

        // Only the exact /pushList.do tag is handled, so replies meant for other listeners of the
        // shared API are ignored.
        if ("/pushList.do".equals(tag)) {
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

        if ("/pushList.do".equals(tag)) {
            PushMessageListResponse res = ResponseParser
                    .parseResponse(tag, response, PushMessageListResponse.class);

            if ("0".equals(res.getResultCode())) {
                totalCount = AppUtils.parseIntSafe(res.getTotalCount());

                List<PushMessageListResponse.PushItem> items = res.getItems();
                // The old rows are replaced once the first page has arrived, even an empty one.
                if (pageNumber == 1)
                    adapter.clear();
                if (items != null && !items.isEmpty()) {
                    adapter.addItems(items);
                    // For example, a first page with items moves pageNumber to 2, so
                    // setEmptyVisible below receives false and the next scroll load asks for page
                    // 2.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_category: {
                List<ListDialog.ListItem> items = new ArrayList<ListDialog.ListItem>();
                // The dialog rows follow CATEGORY_NAMES order, so the picked index also selects
                // the matching code in CATEGORY_CODES.
                for (String item : CATEGORY_NAMES) {
                    items.add(new ListDialog.ListItem(item, true));
                }

                DialogFactory
                        .createListDialog(this, getString(R.string.category),
                                items, new DialogCallback() {

                                    @Override
                                    public void onResult(int dialogType,
                                            int buttonId, Object value) {
                                        // button id 2: an item was picked, value holds its index
                                        if (buttonId == 2) {
                                            // Picking a category restarts at page 1, and the old
                                            // rows remain until that page's response clears them.
                                            pageNumber = 1;
                                            showLoadingDialog();
                                            // The cast relies on the dialog passing the row index
                                            // as an Integer for button 2.
                                            categoryIndex = (Integer) value;
                                            loadNextPage();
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
        setContentView(R.layout.activity_message);

        categoryView = (TextView) findViewById(R.id.tv_category);
        ListView listView = (ListView) findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));

        initFooter(listView);
        setupLoadMore(listView);
        bindAdapter(listView, new MessageAdapter(this));

        findViewById(R.id.btn_category).setOnClickListener(this);
        // This must run before the first loadNextPage, which reads CATEGORY_NAMES for the
        // label.
        initCategoryNames();

        // Registered before the first request so its reply reaches onResponse.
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
                pageNumber = 1;
                // This maps the pushGB code to a category. A missing or unknown code keeps the
                // current category, and a null pushGB is fine because equals is called on the
                // constant.
                for (int i = 0; i < CATEGORY_CODES.length; i++) {
                    if (CATEGORY_CODES[i].equals(pushGB)) {
                        categoryIndex = i;
                        break;
                    }
                }
                // Runs for any non-null extras, even when pushGB matched no category, so the list
                // reloads from page 1 either way.
                loadNextPage();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarMode.BACK_TITLE_ID, R.string.message);
        }
    }

    @Override
    protected void loadNextPage() {
        // Setting the label here keeps it in step with every request, including reloads from
        // onNewIntent.
        categoryView.setText(CATEGORY_NAMES[categoryIndex]);
        LibraryApi.getInstance().requestPushList(
                CATEGORY_CODES[categoryIndex], pageNumber);
    }
}

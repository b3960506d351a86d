/*
 * Paged list of notices loaded from "/noticeList.do". onCreate sets up the list, footer and
 * load-more, registers with the shared LibraryApi, and requests the page in pageNumber. Each
 * response appends its notices, advances pageNumber and updates the empty view and footer.
 * pageNumber, totalCount and adapter are shared with BaseListActivity. Tapping a notice passes its
 * bundle to NoticeDetailActivity, which reads "title", "noticeDt" and "contents" from it.
 */
package mmm.slpck.cue.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.NoticeResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseListActivity;

import java.util.List;

public class NoticeActivity extends BaseListActivity implements AdapterView.OnItemClickListener,
        ResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        final ListView listView = (ListView) findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.tv_no_notice));
        initFooter(listView);
        setupLoadMore(listView);

        final NoticeAdapter noticeAdapter = new NoticeAdapter(this);
        bindAdapter(listView, noticeAdapter);

        // Registered before the first request so its response reaches this listener.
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
        final Bundle bundle = ((NoticeResponse.Notice) adapter.getItem(position)).toBundle();
        openActivity(NoticeDetailActivity.class, bundle);
    }

    @Override
    public void onResponse(String url, String response) {
        if (!isFinishing() && "/noticeList.do".equals(url)) {
            final NoticeResponse noticeResponse = ResponseParser.parseResponse(url,
                    response, NoticeResponse.class);
            if ("0".equals(noticeResponse.getResultCode())) {
                // Stored for the base list class. parseIntSafe is used because the count arrives
                // as a string.
                totalCount = AppUtils.parseIntSafe(noticeResponse.getTotalCount());
                final List<NoticeResponse.Notice> items = noticeResponse.getNotices();
                if (items != null && !items.isEmpty()) {
                    // A response for page 1 replaces any existing rows instead of appending to
                    // them.
                    if (pageNumber == 1) {
                        adapter.clear();
                    }
                    adapter.addItems(items);
                    // Advances only when items arrived. An empty page leaves pageNumber unchanged,
                    // so the next load asks for the same page again.
                    pageNumber++;
                }
            } else {
                showMessageDialog(R.string.error_connect_network);
            }
            // The empty view shows only while nothing has loaded; after one non-empty page,
            // pageNumber is 2.
            setEmptyVisible(pageNumber == 1);
            setFooterVisible(false);

            dismissLoadingDialog();
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        if (!isFinishing() && "/noticeList.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            setEmptyVisible(pageNumber == 1);
            setFooterVisible(false);
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.notice_title);
        }
    }

    @Override
    protected void loadNextPage() {
        // Asks for the current pageNumber. onResponse advances it once results arrive.
        LibraryApi.getInstance().requestNoticeList(pageNumber);
    }
}

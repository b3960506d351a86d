/*
 * Shows the signed-in user's loan history as a paged list. onCreate sets up the list, empty view,
 * footer and load-more from BaseListActivity, registers with the shared LibraryApi and sends the
 * first request. Results come back through onResponse or onError, which act only on the lend
 * history path and update the adapter, pageNumber and totalCount. Tapping a row opens
 * BookDetailActivity with that book's fields. The listener is removed in onDestroy.
 */
package app.ui.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.ScheduleGroup;
import mmm.slpck.cue.model.ScheduleGroup.ScheduleItem;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseListActivity;
import mmm.slpck.cue.ui.search.BookDetailActivity;

public class LoanHistoryActivity extends BaseListActivity implements ResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_history);
		ListView listView = (ListView) findViewById(R.id.list_view);
		
		setEmptyView(findViewById(R.id.v_empty));
		initFooter(listView);
		setupLoadMore(listView);

		bindAdapter(listView, new LoanHistoryAdapter(this));
		
		// Registered before the first request is sent, and removed again in onDestroy.
		LibraryApi.getInstance().addListener(this);
		
		showLoadingDialog();
		// Here loadNextPage sends the loan history request. The loading dialog shown above
		// is closed by onResponse or onError.
		loadNextPage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}
	
	@Override
	protected void loadNextPage() {
		LibraryApi.getInstance().requestLendHistory();
	}

	@Override
	public void onError(String apiUrl, VolleyError error) {
		// Callbacks that arrive while the activity is finishing are dropped, so no dialog opens on
		// a closing window.
		if(!isFinishing()) {
			if("/SLIMA.openapi.LendHistoryList.cls".equals(apiUrl)) { // 대출 이력 목록 API
				showMessageDialog(R.string.error_connect_network);
				// pageNumber is still 1 only if nothing has loaded yet, so the empty view shows
				// only when the first page fails. A later failure keeps the rows already listed.
				setEmptyVisible(pageNumber == 1);
				setFooterVisible(false);
				dismissLoadingDialog();
			}	
		}
	}
	
	@Override
	public void onResponse(String apiUrl, String response) {
		if(!isFinishing()) {
			if ("/SLIMA.openapi.LendHistoryList.cls".equals(apiUrl)) { // 대출 이력 목록 API
				ScheduleGroup historyResponse = ResponseParser.parseResponse(apiUrl, response, ScheduleGroup.class);
				
				if ("OK".equals(historyResponse.getResultCode())) {
					totalCount = AppUtils.parseIntSafe(historyResponse.getTotalCount());
					List<ScheduleItem> items = historyResponse.getItems();
					// A first page replaces any old rows, and later pages append. pageNumber
					// advances only when rows arrived: a first answer with 5 items moves it from 1
					// to 2 and hides the empty view, while an empty first answer leaves it at 1
					// and shows the empty view.
					if(items != null && !items.isEmpty()) {
						if(pageNumber == 1)
							adapter.clear();
						adapter.addItems(items);
						++pageNumber;
					}
				} else { // none, error
					showMessageDialog(R.string.error_connect_network);
				}
				
				setEmptyVisible(pageNumber == 1);
				setFooterVisible(false);
				dismissLoadingDialog();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is a LoanHistoryAdapter holding ScheduleItem rows, so the cast holds. The
		// Bundle keys match the ones the row's review button sends.
		ScheduleItem item = (ScheduleItem) adapter.getItem(position);
		
		Bundle bundle = new Bundle();
		bundle.putString("bookTitle", item.getTitle());
		bundle.putString("author", item.getAuthor());
		bundle.putString("publisher", item.getPublisher());
		bundle.putString("pubYear", item.getPubYear());
		bundle.putString("bookId", item.getRegNo());
		openActivity(BookDetailActivity.class, bundle);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// actionBar may be null, so the title is set only when it exists.
		if (actionBar != null)
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_loan_history);
	}
	
}

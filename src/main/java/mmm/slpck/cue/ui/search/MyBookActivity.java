/*
 * Shows the user's saved book list in pages and lets a row remove its book. onCreate loads page 1,
 * and the inherited load-more calls loadNextPage with the current pageNumber. The adapter's delete
 * callback sends registerBook with the book id. A successful reply to that resets to page 1 and
 * reloads, and the list response clears the old rows whenever pageNumber is 1. Both replies come
 * through the shared LibraryApi listener, told apart by path.
 */
package mmm.slpck.cue.ui.search;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.MyBookResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseListActivity;

public class MyBookActivity extends BaseListActivity implements ResponseListener, MyBookAdapter.MyBookDeleteListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_book);
		ListView listView = (ListView) findViewById(R.id.list_view);
		setEmptyView(findViewById(R.id.v_empty));
		initFooter(listView);
		setupLoadMore(listView);
		bindAdapter(listView, new MyBookAdapter(this, this));

		// The listener is added before the first request so its response has somewhere to go.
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
	protected void loadNextPage() {
		LibraryApi.getInstance().requestMyBookList(pageNumber);
	}

	@Override
	public void onResponse(final String path, final String response) {
		if (isFinishing()) {
			return;
		}

		if ("/myBookList.do".equals(path)) {
			MyBookResponse result = ResponseParser.parseResponse(
					path, response, MyBookResponse.class);

			// This endpoint reports success as "0".
			if ("0".equals(result.getResultCode())) {
				totalCount = AppUtils.parseIntSafe(result.getTotalCount());
				List<MyBookResponse.MyBook> items = result.getItems();
				// The old list is cleared when the first page arrives, even an empty one, so a
				// reload after a delete replaces the list in one step.
				if (pageNumber == 1) {
					adapter.clear();
				}
				if (items != null && !items.isEmpty()) {
					adapter.addItems(items);
					// pageNumber advances only when rows were added, so an empty first page keeps
					// it at 1 and the empty view is shown.
					pageNumber++;
				}
			} else {
				showMessageDialog(R.string.error_connect_network);
			}

			// 첫번째 페이지 일때만 빈화면을 보여준다.
			setEmptyVisible(pageNumber == 1);

			dismissLoadingDialog();
			// The footer is hidden after each list response, whatever its result.
			setFooterVisible(false);
		} else if ("/myBookReg.do".equals(path)) {
			BaseResponse result = ResponseParser.parseResponse(
					path, response, BaseResponse.class);

			if ("0".equals(result.getResultCode())) {
				showToast(R.string.delete_complete);
				// The loading dialog stays up until the reloaded list response dismisses it.
				pageNumber = 1;
				showLoadingDialog();
				loadNextPage();
			} else {
				showMessageDialog(R.string.error_connect_network);
				// A failed delete starts no reload, so the dialog is dismissed here.
				dismissLoadingDialog();
			}
		}
	}

	@Override
	public void onError(final String path, VolleyError error) {
		if (isFinishing()) {
			return;
		}

		// Errors on either path show the same dialog, but only a list error can switch to the
		// empty view.
		if ("/myBookList.do".equals(path) || "/myBookReg.do".equals(path)) {
			showMessageDialog(R.string.error_connect_network);
			if ("/myBookList.do".equals(path)) {
				// 첫번째 페이지 일때만 빈화면을 보여준다.
				setEmptyVisible(pageNumber == 1);
			}
			dismissLoadingDialog();
			setFooterVisible(false);
		}
	}

	@Override
	public void onDelete(String bookId) {
		showLoadingDialog();
		LibraryApi.getInstance().registerBook(bookId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (actionBar != null) {
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.my_book_list);
		}
	}
}

/*
 * Runs a keyword book search with paged results. The search button or the keyboard's search action
 * calls performSearch, which records the keyword, resets to page 1, clears the list and calls
 * loadNextPage. The inherited load-more also calls loadNextPage with the current pageNumber.
 * Responses come through the LibraryApi listener, which is added in onCreate and removed in
 * onDestroy, and only the search path is handled. Each non-empty page appends its items and
 * advances pageNumber, so pageNumber stays 1 when the first page comes back empty. Tapping a
 * result opens BookDetailActivity with the book's fields as extras.
 */
package mmm.slpck.cue.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.BookSearchResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseListActivity;

public class BookSearchActivity extends BaseListActivity implements View.OnClickListener, ResponseListener {
	private EditText searchInput;
	private TextView emptyMessageView;
	private TextView resultCountView;
	/**
	 * The last submitted query, kept for the later pages and for the empty-result message.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_search);

		View removeButton = findViewById(R.id.btn_search_remove);
		searchInput = (EditText) findViewById(R.id.et_search);
		emptyMessageView = (TextView) findViewById(R.id.tv_search_empty_msg);
		ListView listView = (ListView) findViewById(R.id.list_view);
		setEmptyView((View) findViewById(R.id.v_empty));

		View headerView = inflateHeader(listView, R.layout.header_search_result);
		resultCountView = (TextView) headerView.findViewById(R.id.tv_search_result);

		initFooter(listView);
		setupLoadMore(listView);

		bindAdapter(listView, new BookSearchAdapter(this));

		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.iv_my_book).setOnClickListener(this);
		removeButton.setOnClickListener(this);

		setupTextWatcher(searchInput, removeButton);
		setupEditorAction(searchInput);

		searchInput.requestFocus();
		LibraryApi.getInstance().addListener(this);
	}

	private void setupTextWatcher(EditText editText, final View removeButton) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (removeButton != null) {
					// The clear button is shown only while there is text to clear.
					boolean empty = (s.length() == 0);
					removeButton.setVisibility(empty ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void setupEditorAction(EditText editText) {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean action = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH :
					action = true;
					performSearch();
					break;
				}

				// Returns true only for the search action, so other editor actions keep their
				// default handling.
				return action;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_book :
			showMessageDialog(R.string.ready_release);
			break;
		case R.id.btn_search :
			performSearch();
			break;
		case R.id.btn_search_remove :
			// Clearing the text fires the watcher, which hides the remove button.
			searchInput.setText("");
			break;
		}
	}

	private void performSearch() {
		searchInput.clearFocus();
		String inputVal = searchInput.getText().toString();
		// Whitespace-only input is ignored, but an accepted keyword is kept as typed, without
		// trimming.
		if (!TextUtils.isEmpty(inputVal) && inputVal.trim().length() > 0) {
			keyword = inputVal;
			// pageNumber is reset and the list cleared before the request, so the first response
			// starts a fresh list and is judged as page 1.
			pageNumber = 1;
			adapter.clear();
			resultCountView.setVisibility(View.GONE);
			showLoadingDialog();
			loadNextPage();
		}
	}

	@Override
	protected void loadNextPage() {
		// The keyboard is hidden on every load, including load-more pages.
		hideKeyboard();
		LibraryApi.getInstance().searchBooks(keyword, pageNumber);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyboard();
		// The item is read through the parent so positions stay right with the header row present;
		// the null check skips a row with no item.
		BookSearchResponse.BookSearchItem item = (BookSearchResponse.BookSearchItem) parent.getItemAtPosition(position);
		if (item != null) {
			Bundle extras = new Bundle();
			extras.putString("bookTitle", item.getTitle());
			extras.putString("author", item.getAuthor());
			extras.putString("publisher", item.getPublisher());
			extras.putString("pubYear", item.getPubYear());
			extras.putString("bookId", item.getBookId());
			// Only bookTitle, author, publisher and pubYear are read by BookDetailActivity itself;
			// the whole bundle also goes to its tab fragments.
			extras.putString("position", item.getPosition());
			extras.putString("callNumber", item.getCallNumber());
			openActivity(BookDetailActivity.class, extras);
		}
	}

	@Override
	public void onResponse(final String path, final String response) {
		// Responses that arrive while the screen is closing are dropped.
		if (isFinishing()) {
			return;
		}

		// The LibraryApi listener is shared, so responses for other paths are filtered out here.
		if ("/SLIMA.openapi.Search.cls".equals(path)) {
			BookSearchResponse result = ResponseParser.parseResponse(
					path, response, BookSearchResponse.class);

			// This endpoint reports success as "OK", while the other screens check for "0".
			if ("OK".equals(result.getResultCode())) {
				totalCount = AppUtils.parseIntSafe(result.getTotalCount());
				List<BookSearchResponse.BookSearchItem> items = result.getItems();
				// An empty page leaves the count header hidden and pageNumber unchanged.
				if (items != null && !items.isEmpty()) {
					// The header shows the raw total string; the parsed value only goes into
					// totalCount.
					resultCountView.setText(String.format(getString(R.string.book_search_result_num), result.getTotalCount()));
					resultCountView.setVisibility(View.VISIBLE);
					adapter.addItems(items);
					pageNumber++;
				}
			} else {
				showMessageDialog(R.string.error_connect_network);
			}

			// 첫번째 페이지 일때만 빈화면을 보여준다.
			setEmptyVisible(pageNumber == 1);

			// The footer is hidden after every search response, whether it succeeded or failed.
			setFooterVisible(false);
			dismissLoadingDialog();
		}
	}

	@Override
	protected void setEmptyVisible(boolean visible) {
		super.setEmptyVisible(visible);
		if (visible) {
			String msg = String.format(getString(R.string.no_search_result), keyword);
			emptyMessageView.setText(AppUtils.toSpanned(msg));
		}

		resultCountView.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onError(final String path, VolleyError error) {
		if (isFinishing()) {
			return;
		}

		if ("/SLIMA.openapi.Search.cls".equals(path)) {
			showMessageDialog(R.string.error_connect_network);

			// 첫번째 페이지 일때만 빈화면을 보여준다.
			setEmptyVisible(pageNumber == 1);

			setFooterVisible(false);
			dismissLoadingDialog();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (actionBar != null) {
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_search);
		}
	}
}

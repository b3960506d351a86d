/*
 * Searches staff by keyword and shows paged results in a list, with a result count header and an
 * empty-state message. A search starts from the button or the keyboard's search action, and
 * loadNextPage asks LibraryApi for the page held in pageNumber using the stored keyword. Each
 * reply to /SLIMA.openapi.Search.cls appends its items and advances pageNumber, and the empty view
 * is shown only while no page has been added. A clear button beside the input is shown only while
 * the input holds text.
 */
package mmm.slpck.cue.ui.staffsearch;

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

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.SearchResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseListActivity;
import mmm.slpck.cue.ui.staffsearch.adapter.StaffSearchAdapter;

public class StaffSearchActivity extends BaseListActivity implements View.OnClickListener, ResponseListener
{
	private EditText searchInput;

	/**
	 * Keyword of the current search, kept so that later pages are requested for the same query
	 * even after the input is edited.
	 */
	private String keyword;

	private TextView emptyMsgView;
	private TextView resultCountView;

	private void bindEnterKey(EditText editText)
	{
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the search action is consumed; other actions return false and are left to
				// default handling.
				boolean handled = false;
				switch (actionId)
				{
					case EditorInfo.IME_ACTION_SEARCH:
						performSearch();
						handled = true;
						break;
				}
				return handled;
			}
		});
	}

	private void bindClearVisibility(EditText editText, final View removeButton)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (removeButton != null)
				{
					// A null button is tolerated; the button hides whenever the text becomes
					// empty, including when it is cleared from code.
					removeButton.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	private void performSearch()
	{
		searchInput.clearFocus();

		String query = searchInput.getText().toString();
		// Empty or whitespace-only input starts no search and keeps the current results.
		if (TextUtils.isEmpty(query) || query.trim().length() <= 0)
			return;

		// Resets to page 1 and clears the adapter so a new keyword's results are not appended to
		// old ones, then requests page 1.
		keyword = query;
		pageNumber = 1;
		adapter.clear();
		resultCountView.setVisibility(View.GONE);
		showLoadingDialog();
		loadNextPage();
	}

	@Override
	public void onError(String strUrl, VolleyError error)
	{
		if (isFinishing())
			return;

		if ("/SLIMA.openapi.Search.cls".equals(strUrl))
		{
			/* 검색 */
			showMessageDialog(R.string.error_connect_network);
			// On failure the empty view appears only if nothing has been loaded for this keyword;
			// pages already shown stay visible.
			setEmptyVisible(pageNumber == 1);
			setFooterVisible(false);

			dismissLoadingDialog();
		}
	}

	@Override
	public void onResponse(String strUrl, String response)
	{
		if (isFinishing())
			return;

		if ("/SLIMA.openapi.Search.cls".equals(strUrl))
		{
			/* 검색 */
			SearchResponse res = ResponseParser.parseResponse(strUrl, response, SearchResponse.class);
			if ("OK".equals(res.getResultCode()))
			{
				// The total arrives as a string and is read through parseIntSafe.
				totalCount = AppUtils.parseIntSafe(res.getTotalCount());
				List<SearchResponse.StaffEntry> dataList = res.getItems();
				if (dataList != null && !dataList.isEmpty())
				{
					resultCountView.setText(String.format(getString(R.string.book_search_result_num), res.getTotalCount()));
					resultCountView.setVisibility(View.VISIBLE);

					adapter.addItems(dataList);
					// pageNumber advances only when items arrive, so a first reply with no items
					// leaves it at 1 and the empty view is shown below.
					pageNumber++;
				}
			}
			else
			{
				showMessageDialog(R.string.error_connect_network);
			}
			setEmptyVisible(pageNumber == 1);
			// The loading footer is hidden after every search reply, whether or not items came
			// back.
			setFooterVisible(false);

			dismissLoadingDialog();
		}
	}

	@Override
	protected void loadNextPage()
	{
		hideKeyboard();

		LibraryApi.getInstance().searchStaff(keyword, pageNumber);
	}

	@Override
	protected void setEmptyVisible(boolean visible)
	{
		super.setEmptyVisible(visible);

		if (visible)
		{
			// The no-result message puts the keyword into a format string and is turned into
			// styled text by AppUtils.toSpanned.
			String emptyResultText = String.format(getString(R.string.no_search_result), keyword);
			emptyMsgView.setText(AppUtils.toSpanned(emptyResultText));
		}

		// The count header and the empty view are never shown at the same time.
		resultCountView.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_search:
				performSearch();
				break;

			case R.id.btn_search_remove:
				// Clearing the text also hides this button through the watcher set in
				// bindClearVisibility.
				searchInput.setText("");
				break;

			case R.id.iv_my_book:
				showMessageDialog(R.string.ready_release);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_search);

		View searchRemoveButton = findViewById(R.id.btn_search_remove);
		searchInput = (EditText) findViewById(R.id.et_search);

		emptyMsgView = (TextView) findViewById(R.id.tv_search_empty_msg);

		ListView listView = (ListView) findViewById(R.id.list_view);
		setEmptyView(findViewById(R.id.v_empty));

		View headerView = inflateHeader(listView, R.layout.header_search_result);
		resultCountView = (TextView) headerView.findViewById(R.id.tv_search_result);

		initFooter(listView);
		setupLoadMore(listView);

		bindAdapter(listView, new StaffSearchAdapter(this));

		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.iv_my_book).setOnClickListener(this);
		searchRemoveButton.setOnClickListener(this);
		bindClearVisibility(searchInput, searchRemoveButton);

		bindEnterKey(searchInput);
		searchInput.requestFocus();

		LibraryApi.getInstance().addListener(this);

		// Test Data.
		totalCount = 10;
		// Before any search, ten rows are put in the list with totalCount set to 10 and a count of
		// "10" in the header, and pageNumber is advanced as after a loaded page.
		List<SearchResponse.StaffEntry> dataList = new ArrayList<SearchResponse.StaffEntry>();

		SearchResponse.StaffEntry staffEntry = new SearchResponse.StaffEntry();
		for (int index = 0; index < 10; ++index)
		{
			staffEntry.setName("홍길동");
			staffEntry.setDepartment("입학관리팀");
			staffEntry.setPhone("000-000-0000");
			staffEntry.setEmail("staff@mail.example");
			dataList.add(staffEntry);
		}

		if (dataList != null && !dataList.isEmpty())
		{
			resultCountView.setText(String.format(getString(R.string.book_search_result_num), "10"));
			resultCountView.setVisibility(View.VISIBLE);

			adapter.addItems(dataList);
			pageNumber++;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters from LibraryApi so that replies stop reaching this activity once it is
		// destroyed.
		LibraryApi.getInstance().removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Selecting a row only hides the keyboard.
		hideKeyboard();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (actionBar != null)
		{
			actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID_STAFF, R.string.staff_search);
		}
	}
}

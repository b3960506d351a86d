/*
 * Shows a paged, searchable list of memos for one memo type and group, both read from the fragment
 * arguments, and lets the user delete a memo or send a message about one. Requests go through the
 * shared LibraryApi instance, and the answers come back through onResponse and onError. Those
 * handlers act only on tags that begin with a known endpoint and end with this fragment's
 * memoType. pageNumber is the next page to request: refresh, becoming visible and a successful
 * delete reset it to 1, and a non-empty list page advances it. The loading dialog shown before
 * each request is dismissed by the matching response or error handler.
 */
package app.cue.ui.memo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import debug.Logger;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.MemoListResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.BaseListFragment;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;

public class MemoFragment extends BaseListFragment
		implements ResponseListener, MemoListAdapter.MemoRowListener {
	private TextView emptyMsgView;
	/**
	 * Set from the arguments in onCreate. It decides which response tags this instance handles and
	 * is sent with every request.
	 */
	private String memoType;
	private String searchKeyword = "";
	private String groupId = "";

	public static Fragment newInstance(Bundle extras) {
		MemoFragment fragment = new MemoFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_memo, container,
				false);

		ListView listView = (ListView) rootView.findViewById(R.id.list_view);
		setEmptyView(rootView.findViewById(R.id.v_empty));
		emptyMsgView = (TextView) rootView
				.findViewById(R.id.tv_search_empty_msg);

		initFooter(inflater, listView);
		setupLoadMore(listView);
		// onCreate has already read memoType from the arguments by now, so the flag given to the
		// adapter reflects this fragment's type.
		bindAdapter(listView, new MemoListAdapter(getContext(), this, "F"
				.equals(memoType)));

		// When the arguments ask for it, the first page is requested at once with no keyword.
		if (getArguments().getBoolean("key_init_request", false))
			refresh("");

		return rootView;
	}

	@Override
	public void onError(String tag, VolleyError error) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			// && binds tighter than ||, so each endpoint is paired with its own memoType check.
			// With an empty memoType, endsWith matches every tag of those endpoints.
			if (tag.startsWith("/memoList.do") && tag.endsWith(memoType)
					|| tag.startsWith("/delMemo.do") && tag.endsWith(memoType)
					|| tag.startsWith("/sendMsg.do") && tag.endsWith(memoType)) {
				showMessageDialog(R.string.error_connect_network);

				// Only a failed list load touches the empty view, and it appears only when no page
				// had arrived yet.
				if (tag.startsWith("/memoList.do"))
					setEmptyVisible(pageNumber == 1);
				setFooterVisible(false);
				dismissLoadingDialog();
			}
		}
	}

	@Override
	public void onResponse(String tag, String response) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (tag.startsWith("/memoList.do") && tag.endsWith(memoType)) {
				MemoListResponse res = ResponseParser
						.parseResponse(tag, response, MemoListResponse.class);

				if ("0".equals(res.getResultCode())) {
					totalCount = AppUtils.parseIntSafe(res.getTotalCount());

					List<MemoListResponse.MemoItem> items = res.getItems();
					// On page 1 the old rows are cleared, even when no items have arrived.
					if (pageNumber == 1)
						adapter.clear();
					if (items != null && !items.isEmpty()) {
						adapter.addItems(items);
						((MemoListAdapter) adapter).setKeyword(searchKeyword);
						// For example, a first page with 10 items moves pageNumber to 2, so
						// setEmptyVisible below receives false and the next load asks for page 2.
						// An empty first page leaves pageNumber at 1 with totalCount 0, and the
						// empty view shows.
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
			} else if (tag.startsWith("/delMemo.do") && tag.endsWith(memoType)) {
				BaseResponse res = ResponseParser
						.parseResponse(tag, response, BaseResponse.class);

				if ("0".equals(res.getResultCode())) {
					// The list reloads from page 1 so the removed row disappears. The loading
					// dialog stays up until the list response dismisses it.
					pageNumber = 1;
					loadNextPage();
				} else {
					showMessageDialog(R.string.error_connect_network);
					dismissLoadingDialog();
				}
			} else if (tag.startsWith("/sendMsg.do") && tag.endsWith(memoType)) {
				Logger.error("tag : " + tag);
				BaseResponse res = ResponseParser
						.parseResponse(tag, response, BaseResponse.class);

				if ("0".equals(res.getResultCode())) {
					showMessageDialog(R.string.complete_send_msg);
				} else {
					showMessageDialog(R.string.error_connect_network);
				}

				dismissLoadingDialog();
			}
		}
	}

	@Override
	public void onDeleteRequested(final String writeIdx) {
		showMessageDialog(R.string.delete_review, new DialogCallback() {

			@Override
			public void onResult(int dialogType, int buttonId, Object value) {
				// button id 3 confirms the dialog
				if (buttonId == 3) {
					showLoadingDialog();
					// The request carries this fragment's memoType and groupId, and its answer
					// arrives in onResponse under a /delMemo.do tag.
					LibraryApi.getInstance().deleteMemo(memoType,
							groupId, writeIdx);
				}
			}

		});
	}

	@Override
	protected void loadNextPage() {
		hideKeyboard();
		LibraryApi.getInstance().requestMemoList(memoType, groupId,
				searchKeyword, pageNumber);
	}

	@Override
	public void onMessageRequested(final String writeIdx) {
		DialogFactory.createMessageInputDialog(getActivity(),
				getString(R.string.send_msg), getString(R.string.send_msg_descr),
				new DialogCallback() {

					@Override
					public void onResult(int dialogType, int buttonId,
							Object value) {
						// button id 3 confirms the dialog; value holds the entered text
						if (buttonId == 3) {
							showLoadingDialog();
							String message = String.valueOf(value);
							LibraryApi.getInstance().sendMessage(
									memoType, groupId, writeIdx, message);
						}
					}

				}).show();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The check skips calls made while the fragment has no live activity, including calls
		// before it is attached.
		if (getActivity() != null && !getActivity().isFinishing()) {
			Logger.debug("setUserVisibleHint() isVisibleToUser : "
					+ isVisibleToUser);
			if (isVisibleToUser) {
				// Each time the page becomes visible it reloads from page 1, and the old rows stay
				// until the page-1 response clears them.
				pageNumber = 1;
				showLoadingDialog();
				loadNextPage();
			}
		}
	}

	public void refresh(String searchKeyword) {
		Logger.debug("[" + memoType + "]onRefresh()");
		pageNumber = 1;
		adapter.clear();
		showLoadingDialog();
		// The keyword is stored before loadNextPage so that both the request and the highlighting
		// in onResponse use it.
		this.searchKeyword = searchKeyword;
		loadNextPage();
	}

	public void setSearchKeyword(String searchKeyword) {
		// Only stores the keyword, and nothing is requested until the next load.
		this.searchKeyword = searchKeyword;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memoType = getArguments().getString("key_memo_type", "");
		groupId = getArguments().getString("key_group_id", "");
		Logger.debug("mMemoType : " + memoType);
		Logger.debug("mGroupId : " + groupId);
		// Registered for the fragment's lifetime and removed again in onDestroy().
		LibraryApi.getInstance().addListener(this);
	}

	@Override
	protected void setEmptyVisible(boolean isEmpty) {
		super.setEmptyVisible(isEmpty);

		// With no keyword the plain no-memo text is shown. Otherwise the keyword is formatted into
		// the search-result message.
		if (isEmpty) {
			if (TextUtils.isEmpty(searchKeyword)) {
				emptyMsgView.setText(R.string.no_write_memo);
			} else {
				String msg = String.format(getString(R.string.no_search_result),
						searchKeyword);
				emptyMsgView.setText(AppUtils.toSpanned(msg));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in onCreate so the shared API stops calling back into a destroyed
		// fragment.
		LibraryApi.getInstance().removeListener(this);
	}
}

/*
 * Shows holdings information for one book, whose id comes from the "bookId" argument. The shared
 * LibraryApi instance is registered as the response target in onCreate and released in onDestroy.
 * Results arrive in onResponse and onError, and each is routed by request url. Loading starts
 * either from onCreateView or from setUserVisibleHint, depending on the "key_review_tab" argument.
 */
package mmm.slpck.cue.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.BookInfoResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.BaseFragment;

/**
 * 소장 도서정보를 표시하는 Fragment.
 * <p/>
 * 소장 도서를 요청하는 REST API를 호출하여 도서 정보를 표시한다.
 *
 * @see BaseFragment
 * @see LibraryApi#requestBookInfo(String)
 */
public class BookInfoFragment extends BaseFragment implements ResponseListener, BookInfoAdapter.BookInfoCallback {
    /**
     * Created in onCreateView. Each /getBookInfo.do response clears it and then refills it.
     */
    private BookInfoAdapter adapter;
    private View emptyView;

    /**
     * args must not be null, because onCreateView and loadBookInfo read getArguments() without a
     * check.
     */
    public static Fragment newInstance(Bundle args) {
        BookInfoFragment f = new BookInfoFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the removal in onDestroy, so callbacks can arrive for the
        // fragment's whole lifetime, including while it has no view.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_book_info, container, false);
        this.emptyView = v.findViewById(R.id.v_empty);
        ListView listView = (ListView) v.findViewById(R.id.list_view);
        adapter = new BookInfoAdapter(getContext(), this);
        listView.setAdapter(adapter);

        // When "key_review_tab" is true the load is skipped here and left to setUserVisibleHint.
        if (!getArguments().getBoolean("key_review_tab", false)) {
            loadBookInfo();
        }
        return v;
    }

    @Override
    public void onError(String url, VolleyError error) {
        // Callbacks can arrive after the activity has gone. Touching dialogs or resources then
        // would fail, so they are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Only these two urls are acted on; any other url is ignored.
        if ("/myBookReg.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        } else if ("/getBookInfo.do".equals(url)) {
            notifyMessage(getString(R.string.lend_request_fail));
        }
    }

    @Override
    public void onResponse(String url, String responseStr) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if ("/myBookReg.do".equals(url)) {
            BaseResponse response = ResponseParser.parseResponse(url, responseStr, BaseResponse.class);
            // A result code of "0" means success. Any other code shows the server message, or the
            // network error if there is none.
            if ("0".equals(response.getResultCode())) {
                showToast(R.string.save_my_book);
            } else {
                showMessageDialog(getMessageOrNetworkError(response.getResultMessage()));
            }
            // The loading dialog is closed on both outcomes.
            dismissLoadingDialog();
        } else if ("/getBookInfo.do".equals(url)) {
            BookInfoResponse response = ResponseParser.parseResponse(url, responseStr, BookInfoResponse.class);
            // Clearing first makes a repeated load replace the rows rather than append to them.
            adapter.clear();
            adapter.addItems(response.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    // 아무 동작도 하지 않는다.
    @Deprecated
    private void notifyMessage(String message) {
    }

    @Override
    public void onDestroy() {
        // Without the removal, the singleton would keep a reference to this fragment and keep
        // calling it after destruction.
        super.onDestroy();
        // ResponseListener 해제
        LibraryApi.getInstance().removeListener(this);
    }

    private void loadBookInfo() {
        LibraryApi.getInstance().requestBookInfo(getArguments().getString("bookId"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can be delivered before the fragment is attached. In that case there is no
        // activity and nothing is loaded.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Logger.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
        if (isVisibleToUser) {
            // Every time the page becomes visible, the book info is requested again.
            loadBookInfo();
        }
    }
}

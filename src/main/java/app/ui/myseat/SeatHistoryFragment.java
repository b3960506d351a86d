/*
 * Loads one history type's paged seat history from LibraryApi into a SeatHistoryAdapter. A request
 * goes out when the fragment becomes visible, on refresh, and when scrolling reaches the end while
 * the adapter holds fewer items than the server's total. Results arrive asynchronously through the
 * ResponseListener callbacks, which ignore any URL that does not start with "/mySeatHist.do" and
 * end with this fragment's type. page is the next page to request: it is reset to 1 before a fresh
 * load and increases after each non-empty page. A page-1 response clears the adapter before
 * adding. setLoading moves the loading flag and the footer together.
 */
package app.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import debug.Logger;
import mmm.slpck.cue.model.SeatGroup;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.BaseFragment;

public class SeatHistoryFragment extends BaseFragment implements ResponseListener {

    /**
     * Next page number to send; 1 marks a fresh load that replaces the existing rows.
     */
    private int page = 1;
    /**
     * Total from the last successful response, compared with the adapter's data size to decide
     * whether more pages exist.
     */
    private int totalCount;
    /**
     * Set when scrolling triggers a request and cleared by the response or the error, so repeated
     * scroll events do not send duplicate requests.
     */
    private boolean loading;

    private SeatHistoryAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private String historyType;


    /**
     * Set only by newInstance; an instance created any other way has null here, and its rows show
     * no cancel area.
     */
    private SeatHistoryAdapter.CancelListener cancelListener;

    /**
     * historyType goes into the arguments; the listener is stored directly on the instance.
     */
    public static Fragment newInstance(String historyType, SeatHistoryAdapter.CancelListener listener) {
        final SeatHistoryFragment fragment = new SeatHistoryFragment();
        Log.i("MyTag","listener: "+listener);
        fragment.cancelListener = listener;
        final Bundle bundle = new Bundle();
        bundle.putString("key_history_type", historyType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_seat_history, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SeatHistoryAdapter(getContext(),cancelListener);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.v_empty);
        setupScrollListener(recyclerView);
        return view;
    }

    private void setupScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstVisibleItem, totalItemCount, visibleItemCount;

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();// 첫번째 Visible 아이템 position
                totalItemCount = layoutManager.getItemCount(); // 전체 아이템 갯수
                visibleItemCount = layoutManager.getChildCount(); // 현재 Visible 아이템 갯수
                // Example: first visible 8, 4 visible and 12 total gives 12 >= 12, so the end is
                // reached. The total includes the footer row while it is shown.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    if (!loading) {
                        // load the next page while the server still has more entries
                        if (totalCount > adapter.getDataSize()) {
                            setLoading(true);
                            requestHistory();
                        } else {
                            // Everything is loaded, so this only hides the footer.
                            setLoading(false);
                        }
                    }
                }
            }
        });
    }

    private void requestHistory() {
        Logger.debug("[" + historyType + "]requestMySeatHistory()");
        // Sends the current page without changing it; page advances only in onResponse.
        LibraryApi.getInstance().requestMySeatHistory(page, historyType);
    }

    /**
     * Shows either the empty view or the list, never both.
     */
    private void setEmptyState(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void setLoading(boolean show) {
        if (adapter != null) {
            adapter.setShowFooter(show);
        }
        loading = show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the URL filter in the callbacks has the type before any request is sent.
        historyType = getArguments().getString("key_history_type");
        // LibraryApi is a shared instance that reports every response to every registered
        // listener, hence the URL filtering; removeListener in onDestroy undoes this.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public void onError(String url, VolleyError error) {
        // The suffix check separates fragments of different history types that share the same
        // endpoint.
        if (getActivity() == null || getActivity().isFinishing() || !url.startsWith("/mySeatHist.do") || !url.endsWith(historyType)) {
            return;
        }
        showMessageDialog(R.string.error_connect_network);
        // The empty view is shown only if nothing has been loaded yet. A failed later page or
        // refresh keeps the existing rows.
        setEmptyState(adapter.getDataSize() == 0);
        // Both the dialog and the footer are cleared, whichever request failed.
        dismissLoadingDialog();
        setLoading(false);
    }

    @Override
    public void onResponse(String url, String response) {
        if (getActivity() == null || getActivity().isFinishing() || !url.startsWith("/mySeatHist.do") || !url.endsWith(historyType)) {
            return;
        }
        final SeatGroup data = ResponseParser.parseResponse(url, response, SeatGroup.class);
        if ("0".equals(data.getResultCode())) { //성공
            // parseIntSafe converts the server's total count, which then drives the scroll check.
            totalCount = AppUtils.parseIntSafe(data.getTotalCount());
            // 분류 및 처리
            final List<SeatGroup.SeatItem> items = data.getItems();
            if (items != null && !items.isEmpty()) {
                for (SeatGroup.SeatItem item : items) {
                    // Stamps the type, which the adapter compares with "R".
                    item.setHistoryType(historyType);
                }
                // A fresh load replaces the list only once a non-empty page has arrived.
                if (page == 1) {
                    adapter.clear();
                }
                adapter.addItems(items);
                // An empty page leaves page unchanged, so the next request asks for the same page
                // again.
                page++;
            }
        } else {
            showMessageDialog(R.string.error_connect_network);
        }
        // page is still 1 only if no non-empty page has arrived since the last reset, as in an
        // empty first response. Example: 10 items on a fresh load move page to 2, and the list is
        // shown.
        setEmptyState(page == 1);
        dismissLoadingDialog();
        setLoading(false);
    }

    public void refresh() {
        // Re-reads the type from the arguments if onCreate has not set it yet.
        if (TextUtils.isEmpty(historyType)) {
            historyType = getArguments().getString("key_history_type");
        }
        Logger.debug("[" + historyType + "]onRefresh()");
        // Unlike becoming visible, a refresh shows no loading dialog.
        page = 1;
        requestHistory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is attached there is no activity, so no request is sent.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Logger.debug("[" + historyType + "]isVisibleToUser : " + isVisibleToUser);
        if (isVisibleToUser) {
            page = 1;
            showLoadingDialog();
            requestHistory();
        } else {
            recyclerView.scrollToPosition(0);
        }
    }


}

/*
 * Book tab of MyPageActivity. It shows the current loan count, the total loan count and the loan
 * history list. Each time the tab becomes visible, it shows the loading dialog and sends two
 * requests, counting them in pendingRequests. Each callback for a known path lowers the count, and
 * the overridden dismissLoadingDialog closes the dialog only when no counted request is left. The
 * fragment listens to LibraryApi from onCreate until onDestroy, and its views come from
 * onCreateView.
 */
package app.ui.mypage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.ReservationGroup;
import mmm.slpck.cue.model.RoomInfo;
import mmm.slpck.cue.model.ScheduleGroup;
import mmm.slpck.cue.model.ScheduleGroup.ScheduleItem;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.BaseFragment;

public class MyBookFragment extends BaseFragment implements ResponseListener {

    private View emptyView;
    private TextView loanCountView, totalCountView;
    private RecyclerView bookList;
    private LoanHistoryRecyclerAdapter listAdapter;

    /**
     * Raised once per request sent and lowered once per matching callback. With two requests it
     * reads 2, the first answer takes it to 1 and the dialog stays, and the second answer takes it
     * to 0 and the dialog closes.
     */
    private int pendingRequests = 0; // 진행 중인 요청 수

    public static Fragment newInstance() {
        return new MyBookFragment();
    }

    private void setupRecyclerView() {
        // When the RecyclerView is missing, listAdapter stays null, and onResponse checks for that
        // before calling setItems.
        if(bookList != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // With auto-measure on, the list sizes itself to its rows. With nested scrolling off,
            // it takes no part in a parent's nested scrolling.
            layoutManager.setAutoMeasureEnabled(true);
            bookList.setLayoutManager(layoutManager);
            bookList.setNestedScrollingEnabled(false);
            bookList.setHasFixedSize(false);
            listAdapter = new LoanHistoryRecyclerAdapter();
            bookList.setAdapter(listAdapter);
        }
    }

    private void requestLoanCount() {
        ++pendingRequests;
        LibraryApi.getInstance().requestLendList();
    }

    private void requestLoanHistory() {
        ++pendingRequests;
        LibraryApi.getInstance().requestLendHistory();
    }

    private void setLoanCounts(String loanCount, String totalCount) {
        // Both counts are placed as raw strings into the same loan_num format.
        loanCountView.setText(String.format(getString(R.string.loan_num), loanCount));
        totalCountView.setText(String.format(getString(R.string.loan_num), totalCount));
    }

    private void setEmptyVisible(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_book, container, false);
        emptyView = view.findViewById(R.id.v_empty);
        loanCountView = (TextView) view.findViewById(R.id.tv_my_loan_num);
        totalCountView = (TextView) view.findViewById(R.id.tv_total_loan_num);

        bookList = (RecyclerView) view.findViewById(R.id.my_book_list_recycler);
        setupRecyclerView();
        // Both counts show "0" until the responses arrive.
        setLoanCounts("0", "0");

        return view;
    }

    @Override
    public void onError(String apiUrl, VolleyError error) {
        // Callbacks are ignored when getActivity() is null or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if ("/myPageLib.do".equals(apiUrl)) { // 마이 페이지 API
                // Each branch lowers pendingRequests once for its own path before
                // dismissLoadingDialog is called, so the dialog can close after the last answer.
                --pendingRequests;
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
            } else if ("/SLIMA.openapi.LendList.cls".equals(apiUrl)) { // 대출 목록 API
                --pendingRequests;
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
            } else if ("/SLIMA.openapi.LendHistoryList.cls".equals(apiUrl)) { // 대출 이력
                --pendingRequests;
                showMessageDialog(R.string.error_connect_network);
                dismissLoadingDialog();
                // A history failure shows the empty view as well as the error.
                setEmptyVisible(true);
            }
        }
    }

    @Override
    public void onResponse(String apiUrl, String response) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if ("/myPageLib.do".equals(apiUrl)) { // 마이 페이지 API
                --pendingRequests;
                RoomInfo roomResponse = ResponseParser.parseResponse(apiUrl, response, RoomInfo.class);
                // The result code "0" means success on this path, while the SLIMA paths below use
                // "OK".
                if ("0".equals(roomResponse.getResultCode())) {
                    setLoanCounts(roomResponse.getLoanCount(), roomResponse.getTotalLoanCount());
                } else {
                    showMessageDialog(R.string.error_connect_network);
                }
                dismissLoadingDialog();
            } else if ("/SLIMA.openapi.LendList.cls".equals(apiUrl)) { // 대출 목록 API
                --pendingRequests;
                ReservationGroup loanListResponse = ResponseParser.parseResponse(apiUrl, response, ReservationGroup.class);
                // On success only the current loan count changes. Any other result code leaves the
                // old text and shows no message.
                if ("OK".equals(loanListResponse.getResultCode()))
                    loanCountView.setText(String.format(getString(R.string.loan_num), loanListResponse.getTotalCount()));
                dismissLoadingDialog();
            } else if ("/SLIMA.openapi.LendHistoryList.cls".equals(apiUrl)) { // 대출 이력
                --pendingRequests;
                ScheduleGroup historyResponse = ResponseParser.parseResponse(apiUrl, response, ScheduleGroup.class);
                // isEmpty starts true, so a non-OK code, a null or empty item list, or a missing
                // adapter all show the empty view.
                boolean isEmpty = true;
                if ("OK".equals(historyResponse.getResultCode())) {
                    totalCountView.setText(String.format(getString(R.string.loan_num), historyResponse.getTotalCount()));
                    List<ScheduleItem> items = historyResponse.getItems();
                    if (listAdapter != null && items != null && !items.isEmpty()) {
                        isEmpty = false;
                        listAdapter.setItems(items);
                    }
                }
                dismissLoadingDialog();
                setEmptyVisible(isEmpty);
            }
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        // Closes the dialog only when no counted request is still outstanding.
        if (pendingRequests <= 0)
            super.dismissLoadingDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment is attached, and then getActivity()
        // is null and nothing is sent. Every time the tab becomes visible, both requests are sent
        // again.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Logger.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
            if (isVisibleToUser) {
                showLoadingDialog();
                requestLoanCount();
                requestLoanHistory();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy(); keep the two calls paired.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

}

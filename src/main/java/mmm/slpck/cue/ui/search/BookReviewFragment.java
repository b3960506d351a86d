/*
 * Shows one book's reviews as a paged list and lets the user delete their own reviews. The
 * pageNumber and totalCount fields come from BaseListFragment. loadNextPage requests the current
 * pageNumber, and a successful non-empty response advances it by one. Three events reset the list
 * to page 1 and reload it: the tab becoming visible, returning from the review editor with
 * RESULT_OK, and a successful deletion. Responses from the shared LibraryApi are routed by url,
 * and the loading dialog stays open until a list response or an error closes it.
 */
package mmm.slpck.cue.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import debug.Logger;
import mmm.slpck.cue.model.BaseResponse;
import mmm.slpck.cue.model.BookReviewResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.BaseListFragment;
import mmm.slpck.cue.ui.dialog.DialogCallback;

/**
 * 도서 리뷰 목록을 표시하는 Fragment.
 * <p/>
 * 도서 리뷰 목록을 요청하는 REST API를 호출하여 리뷰를 표시하며, 자신의 리뷰는 삭제도 가능하다.
 *
 * @see BaseListFragment
 * @see LibraryApi#requestBookReviewList(String, int)
 */
public class BookReviewFragment extends BaseListFragment implements View.OnClickListener,
        ResponseListener, ReviewAdapter.ReviewDeleteListener {
    /**
     * Set in onCreateView. It is read by loadNextPage and sent to the review editor.
     */
    private String bookId;

    public static Fragment newInstance(Bundle args) {
        BookReviewFragment f = new BookReviewFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ResponseListener 등록
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_book_review, container, false);
        ListView listView = (ListView) v.findViewById(R.id.list_view);
        setEmptyView(v.findViewById(R.id.v_empty));
        View headerView = inflateHeader(inflater, listView, R.layout.header_btn_view);
        headerView.findViewById(R.id.tv_btn).setOnClickListener(this);
        initFooter(inflater, listView);
        setupLoadMore(listView);
        // This fragment is passed as the adapter's delete listener, so a row's delete button ends
        // up in onDelete.
        bindAdapter(listView, new ReviewAdapter(getContext(), this));

        // 도서 아이디를 추출하여 저장한다.
        bookId = getArguments().getString("bookId");

        // This is the reverse of BookInfoFragment: the first page loads here only when
        // "key_review_tab" is true.
        if (getArguments().getBoolean("key_review_tab", false)) {
            showLoadingDialog();
            loadNextPage();
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        switch (requestCode) {
            // 리뷰 작성 화면에서 돌아온 경우
            case 1:
                // Request code 1 matches the one used in onClick. Only a RESULT_OK return triggers
                // a reload, starting from page 1.
                if (resultCode == Activity.RESULT_OK) {
                    pageNumber = 1;
                    showLoadingDialog();
                    loadNextPage();
                }
                break;
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Both urls show the same network error. The empty view applies only to the list request
        // and only if no page has loaded yet, which is when pageNumber is still 1.
        if ("/bookReviewList.do".equals(url) || "/delBookReview.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            if ("/bookReviewList.do".equals(url)) {
                setEmptyVisible(pageNumber == 1);
            }
            dismissLoadingDialog();
            setFooterVisible(false);
        }
    }

    @Override
    public void onResponse(String url, String responseStr) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if ("/bookReviewList.do".equals(url)) {
            BookReviewResponse response = ResponseParser.parseResponse(url, responseStr, BookReviewResponse.class);
            if ("0".equals(response.getResultCode())) {
                // Parsed with parseIntSafe because the total arrives as a string.
                totalCount = AppUtils.parseIntSafe(response.getTotalCount());
                List<BookReviewResponse.BookReviewItem> list = response.getItems();
                // A null or empty list leaves pageNumber unchanged. On page 1 the empty view is
                // then shown; on a later page the next request asks for the same page again.
                // 초기 페이지인 경우 목록을 비운다.
                if (pageNumber == 1) {
                    adapter.clear();
                }
                if (list != null && !list.isEmpty()) {
                    adapter.addItems(list);
                    // For example, a first page with items moves pageNumber from 1 to 2. The check
                    // below then hides the empty view, and the next request asks for page 2.
                    pageNumber++;
                }
            } else {
                // On a failure code the current rows and pageNumber are left as they are.
                showMessageDialog(R.string.error_connect_network);
            }
            // 데이터가 없는 경우 빈 View로 화면을 전환한다.
            setEmptyVisible(pageNumber == 1);

            dismissLoadingDialog();

            // 로딩 바를 닫는다.
            setFooterVisible(false);
        } else if ("/delBookReview.do".equals(url)) {
            BaseResponse response = ResponseParser.parseResponse(url, responseStr, BaseResponse.class);
            if ("0".equals(response.getResultCode())) {
                // After a deletion the list restarts at page 1. The loading dialog opened in
                // onDelete stays up until that list response closes it.
                this.pageNumber = 1;
                loadNextPage();
            } else {
                showMessageDialog(R.string.error_connect_network);
                // No reload follows a failed deletion, so the dialog must be closed here.
                dismissLoadingDialog();
            }
        }
    }

    @Override
    protected void loadNextPage() {
        // pageNumber is sent unchanged. Only onResponse advances it, and only onActivityResult,
        // setUserVisibleHint and a successful deletion reset it.
        LibraryApi.getInstance().requestBookReviewList(bookId, pageNumber);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive while detached, and showing a dialog without an activity would fail.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Logger.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the tab becomes visible, the list reloads from the first page.
            pageNumber = 1;
            showLoadingDialog();
            loadNextPage();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
                Bundle b = new Bundle();
                // The book id goes under "key_review_id". Request code 1 routes the result back to
                // onActivityResult.
                b.putString("key_review_id", bookId);
                b.putString("key_write_type", "value_write_review");
                openActivityForResult(ReviewWriteActivity.class, b, 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the singleton stops delivering to a
        // destroyed fragment.
        super.onDestroy();
        // ResponseListener 해제
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public void onDelete(final String reviewId) {
        // Asks for confirmation first. Only the button reported as 3 deletes; any other choice
        // does nothing.
        showMessageDialog(R.string.delete_review, new DialogCallback() {

            @Override
            public void onResult(int dialogId, int which, Object userData) {
                switch (which) {
                    // 삭제
                    case 3:
                        // The loading dialog opened here is closed by the delete or list
                        // callbacks, not by this dialog.
                        showLoadingDialog();
                        LibraryApi.getInstance().deleteBookReview(reviewId);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}

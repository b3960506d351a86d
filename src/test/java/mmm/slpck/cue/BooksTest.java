/*
 * Drives the book features end to end against the test LibraryServer: catalogue search with paging
 * and a book's copies, writing and deleting reviews, My Page study time and loan counts, saved
 * books, the loan history and an NFC loan. TagStandIn replaces the NfcV shadow, so BookNfcActivity
 * reads block data from a byte array and its Write AFI command can be checked. Helpers reach the
 * home screen, count rows without headers, scroll lists to a second page and open tabs and
 * fragments.
 */
package mmm.slpck.cue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.ui.mypage.LoanHistoryActivity;
import debug.AppUtils;
import app.ui.mypage.MyBookFragment;
import app.ui.mypage.MyPageActivity;
import app.ui.mypage.MyStudyFragment;
import mmm.slpck.cue.ui.loan.BookLoanActivity;
import mmm.slpck.cue.ui.loan.BookNfcActivity;
import mmm.slpck.cue.ui.main.MainActivity;
import mmm.slpck.cue.ui.search.BookDetailActivity;
import mmm.slpck.cue.ui.search.BookInfoFragment;
import mmm.slpck.cue.ui.search.BookReviewFragment;
import mmm.slpck.cue.ui.search.BookSearchActivity;
import mmm.slpck.cue.ui.search.MyBookActivity;
import mmm.slpck.cue.ui.search.ReviewWriteActivity;
import server.LibraryServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Catalogue search, reviews, My Page, saved books, the loan history and the NFC loan. */
@Config(shadows = BooksTest.TagStandIn.class)
public class BooksTest extends AppTestBase {

    /** Stand-in for an ISO 15693 tag: answers read-single-block commands from its memory, 4 bytes a block, and keeps the last Write AFI command. */
    @Implements(NfcV.class)
    public static class TagStandIn extends ShadowBasicTagTechnology {
        /**
         * Block data the reads return; a 12-byte string gives blocks 0 to 2, and reading block 3
         * would run past its end.
         */
        static byte[] memory;
        /**
         * Static, so it keeps the last Write AFI command across tag objects and is not cleared
         * between tests.
         */
        static byte[] afiWrite;

        @Implementation
        protected byte[] transceive(byte[] cmd) throws TagLostException {
            // Eleven bytes is flags, command, the 8-byte UID and one parameter byte; a second byte
            // of 0x27 is Write AFI, answered with a single zero flags byte, which ISO 15693 reads
            // as no error.
            if (cmd.length == 11 && cmd[1] == 0x27) {
                afiWrite = cmd;
                return new byte[1];
            }
            // Any other command fails with TagLostException, so a command this shadow does not
            // expect cannot pass silently.
            if (cmd.length != 11 || cmd[1] != 0x20) {
                throw new TagLostException();
            }
            byte[] reply = new byte[5];
            // cmd[10] is the block number: block n is memory bytes 4n to 4n+3, copied after the
            // zero flags byte, so block 2 of "0000EM140009" returns the bytes of "0009".
            System.arraycopy(memory, cmd[10] * 4, reply, 1, 4);
            return reply;
        }
    }

    private static MainActivity home() throws Exception {
        // Signs in without auto login and starts the home screen from the intent the login screen
        // produced.
        MainActivity main = start(MainActivity.class, signIn("20181234", "pass1234", false));
        // The loan count view existing and the study time showing the server's 2:30 mark the home
        // data as loaded.
        waitUntil(() -> main.findViewById(R.id.tv_loan_num) != null && "2시간 30분".equals(text(main, R.id.tv_study_time_num)));
        // Moves the clock past the double-tap guard so the caller's first tap counts.
        later();
        return main;
    }

    private static int rows(ListView list) {
        // The list carries header or footer views, so its adapter is a HeaderViewListAdapter; the
        // wrapped adapter's count is data rows only, and a list with neither would fail this cast.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Waits for the first page of ten rows, scrolls the list to its end and waits for the next page. */
    private static void pages(ListView list, int rows) throws Exception {
        // Ten rows is a full first page.
        waitUntil(() -> rows(list) >= 10);
        list.setSelection(list.getCount() - 1);
        // Waiting for the exact total also catches a page loaded twice; with 12 results the second
        // page adds 2.
        waitUntil(() -> rows(list) == rows);
    }

    /**
     * Returns the first attached fragment of the class, and fails with the class name when none is
     * attached.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getName());
    }

    private static void selectTab(Activity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(index).select();
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row view is built on each call, and positions count header views too, which is
        // why the review list reads its first data row at position 1.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static MyPageActivity myPage(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_my_page).performClick();
        // Starts My Page from the intent the home screen issued for the tap.
        return start(MyPageActivity.class, nextStarted(main));
    }

    /** Shows My Page's book tab and waits for its loan counts. */
    private static View bookTab(MyPageActivity page, String loans, String total) throws Exception {
        selectTab(page, 1);
        View tab = fragment(page, MyBookFragment.class).getView();
        // Waits for both texts together so a partly filled tab does not satisfy it.
        waitUntil(() -> total.equals(((TextView) tab.findViewById(R.id.tv_total_loan_num)).getText().toString())
                && loans.equals(((TextView) tab.findViewById(R.id.tv_my_loan_num)).getText().toString()));
        return tab;
    }

    @Test
    public void searchPagesTheCatalogueAndOpensABooksCopies() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.ll_book_search).performClick();
        BookSearchActivity search = start(BookSearchActivity.class, nextStarted(main));
        EditText input = search.findViewById(R.id.et_search);
        ListView list = search.findViewById(R.id.list_view);

        // A blank query is tried first; the hit count of 1 after the next search shows it sent no
        // request.
        input.setText("  ");
        search.findViewById(R.id.btn_search).performClick();
        input.setText("없는책");
        search.findViewById(R.id.btn_search).performClick();
        // The empty message quotes the search term.
        waitUntil(() -> text(search, R.id.tv_search_empty_msg).contains("'없는책'"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.v_empty).getVisibility());
        assertEquals(1, (int) server.hits.get("/SLIMA.openapi.Search.cls"));

        input.setText("자바");
        search.findViewById(R.id.btn_search).performClick();
        // Twelve matches: a page of ten, then two more after scrolling.
        pages(list, 12);
        assertEquals("검색결과 12건", text(search, R.id.tv_search_result));
        assertEquals(View.GONE, search.findViewById(R.id.v_empty).getVisibility());
        assertEquals("자바의 정석", rowText(list, 1, R.id.tv_title));
        assertEquals("대출 1 · 예약 0", rowText(list, 1, R.id.tv_remark));

        // Clicks the row whose title was just checked; the opened detail shows the same title.
        list.performItemClick(null, 1, 0);
        BookDetailActivity detail = start(BookDetailActivity.class, nextStarted(search));
        assertEquals("자바의 정석", text(detail, R.id.tv_title));
        ListView copies = fragment(detail, BookInfoFragment.class).getView().findViewById(R.id.list_view);
        // Copies arrive asynchronously, one row per copy; this book has three.
        waitUntil(() -> copies.getAdapter().getCount() == 3);
        assertEquals("3층 자료실", rowText(copies, 0, R.id.tv_location));
        assertEquals("005.133 남15ㅈ c.1", rowText(copies, 0, R.id.tv_mark_no));
        // One copy each in the available, on-loan and not-for-loan states.
        assertEquals(Arrays.asList("대출가능", "대출중", "대출불가(열람용)"), Arrays.asList(rowText(copies, 0, R.id.tv_status),
                rowText(copies, 1, R.id.tv_status), rowText(copies, 2, R.id.tv_status)));
    }

    @Test
    public void reviewsPageAndTheUserWritesAndDeletesTheirOwn() throws Exception {
        // Only the signed-in session is needed; the detail screen is built directly from extras.
        signIn("20181234", "pass1234", false);
        Bundle extras = new Bundle();
        extras.putString("bookTitle", "자바의 정석");
        extras.putString("bookId", "EM140008");
        ActivityController<BookDetailActivity> controller = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent().putExtras(extras)).setup();
        BookDetailActivity detail = controller.get();
        selectTab(detail, 1);
        BookReviewFragment tab = fragment(detail, BookReviewFragment.class);
        ListView list = tab.getView().findViewById(R.id.list_view);
        // Eleven reviews: a page of ten plus one.
        pages(list, 11);
        assertEquals("다시 빌려 보고 싶은 책.", rowText(list, 1, R.id.tv_review));
        // The delete button stays hidden on a review the user did not write.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.btn_review_delete).getVisibility());

        // writing: empty text sends nothing, cancel with typed text asks first
        tab.getView().findViewById(R.id.tv_btn).performClick();
        Intent writeIntent = nextStarted(detail);
        ReviewWriteActivity write = start(ReviewWriteActivity.class, writeIntent);
        // Sends with no text yet; the later check of no /writeBookReview.do hit shows nothing went
        // out.
        write.findViewById(R.id.tv_actionbar_right).performClick();
        ((EditText) write.findViewById(R.id.et_review)).setText("예제가 많아 좋아요.");
        // Lets the guard pass so the cancel tap is handled.
        later();
        write.findViewById(R.id.tv_actionbar_left).performClick();
        assertEquals(string(R.string.cancel_review_write), awaitMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_left).performClick();
        assertFalse(write.isFinishing());
        assertNull(server.hits.get("/writeBookReview.do"));
        later();
        write.findViewById(R.id.tv_actionbar_right).performClick();
        // A successful send finishes the screen with RESULT_OK.
        waitUntil(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        // The write screen was built on its own, so its result is handed to the detail screen by
        // hand; the reviews then show the new one first.
        shadowOf(detail).receiveResult(writeIntent, Activity.RESULT_OK, null);
        waitUntil(() -> "예제가 많아 좋아요.".equals(rowText(list, 1, R.id.tv_review)));
        // Only the first page of ten is shown, although twelve reviews now exist.
        assertEquals(10, rows(list));
        View own = list.getAdapter().getView(1, null, list).findViewById(R.id.btn_review_delete);
        assertEquals(View.VISIBLE, own.getVisibility());
        own.performClick();
        // Deleting asks for confirmation, and bt_right confirms it.
        assertEquals(string(R.string.delete_review), awaitMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        waitUntil(() -> "다시 빌려 보고 싶은 책.".equals(rowText(list, 1, R.id.tv_review)));
        assertEquals(11, server.reviews.size());
    }

    @Test
    public void myPageShowsStudyTimeByMonthAndTheLoans() throws Exception {
        // 455 stored minutes plus today's 150 make 605 minutes, shown as 10시간 05분.
        server.studyMonths.get("20181234")[11] = 455; // with today's 2:30, 10:05 this month
        MyPageActivity page = myPage(home());
        View study = fragment(page, MyStudyFragment.class).getView();
        waitUntil(() -> "10시간 05분".equals(((TextView) study.findViewById(R.id.tv_month_time)).getText().toString()));
        assertEquals("2시간 30분", ((TextView) study.findViewById(R.id.tv_today_time)).getText().toString());
        List<?> sets = ((BarChart) study.findViewById(R.id.chart)).getData().getDataSets();
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        BarDataSet thisYear = (BarDataSet) sets.get(sets.size() - 1);
        assertEquals(month, thisYear.entries.size());
        // 605 minutes is 10.083 hours; the exact match with zero delta means the chart value
        // carries two decimals.
        assertEquals(10.08f, thisYear.entries.get(month - 1).y, 0f);
        // Bars for the remaining months come from the earlier set: in month 5 this year has 5 bars
        // and the earlier set 7; with a single set, 12 - month must be 0.
        assertEquals(12 - month, sets.size() == 2 ? ((BarDataSet) sets.get(0)).entries.size() : 0);

        // No book is on loan now and two loans exist in total, matching the two history rows.
        View tab = bookTab(page, "0권", "2권");
        RecyclerView history = tab.findViewById(R.id.my_book_list_recycler);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.v_empty).getVisibility());
    }

    @Test
    public void savedBooksPageAndOneIsRemoved() throws Exception {
        signIn("20181234", "pass1234", false);
        MyBookActivity books = start(MyBookActivity.class, new Intent());
        ListView list = books.findViewById(R.id.list_view);
        // Eleven saved books: ten, then one after scrolling.
        pages(list, 11);
        assertEquals("이펙티브 자바", rowText(list, 0, R.id.tv_title));

        // Deletes row 0 through a freshly built row view; unlike reviews, no confirmation dialog
        // has to be answered.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        // The list drops to ten rows and the next book moves to the top.
        waitUntil(() -> rows(list) == 10 && "모던 자바 인 액션".equals(rowText(list, 0, R.id.tv_title)));
        assertEquals(string(R.string.delete_complete), ShadowToast.getTextOfLatestToast());
        // The server's saved list for the user no longer holds the deleted record id.
        assertFalse(server.savedBooks.get("20181234").contains("100004"));
    }

    @Test
    public void theLastSavedBookOrReviewDeletedLeavesAnEmptyList() throws Exception {
        signIn("20181234", "pass1234", false);
        server.savedBooks.put("20181234", new ArrayList<>(Arrays.asList("100004")));
        MyBookActivity books = start(MyBookActivity.class, new Intent());
        ListView list = books.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        waitUntil(() -> server.savedBooks.get("20181234").isEmpty() && rows(list) == 0);

        LibraryServer.Review review = new LibraryServer.Review();
        review.seq = "900";
        review.recn = "100004";
        // Written by the signed-in user, so its delete button is shown.
        review.userId = "20181234";
        review.text = "다시 읽을 책.";
        review.date = "2026.12.01";
        server.reviews.add(review);
        // Only bookId is given; the added review is the book's only one.
        BookDetailActivity detail = start(BookDetailActivity.class, new Intent().putExtra("bookId", "EM140013"));
        selectTab(detail, 1);
        ListView reviews = fragment(detail, BookReviewFragment.class).getView().findViewById(R.id.list_view);
        waitUntil(() -> rows(reviews) == 1);
        // Position 1, since the review list has a header at position 0 while rows counts data rows
        // only.
        reviews.getAdapter().getView(1, null, reviews).findViewById(R.id.btn_review_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        waitUntil(() -> !server.reviews.contains(review) && rows(reviews) == 0);
    }

    @Test
    public void loanHistoryListsEveryLoanAndOpensTheBook() throws Exception {
        signIn("20181234", "pass1234", false);
        LoanHistoryActivity history = start(LoanHistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 2);
        assertEquals("이펙티브 자바", rowText(list, 0, R.id.tv_title));
        assertEquals("조슈아 블로크 | 인사이트 | 2018", rowText(list, 0, R.id.tv_descr));

        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted(history);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the record's id and its bibliographic fields.
        assertEquals("EM140013", detail.getStringExtra("bookId"));
        assertEquals(Arrays.asList("조슈아 블로크", "인사이트", "2018"), Arrays.asList(detail.getStringExtra("author"),
                detail.getStringExtra("publisher"), detail.getStringExtra("pubYear")));
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_review).performClick();
        Intent review = nextStarted(history);
        assertEquals("토지", review.getStringExtra("bookTitle"));
        // The review button sends the same kind of intent with key_review_tab set to true.
        assertTrue(review.getBooleanExtra("key_review_tab", false));
    }

    @Test
    public void hexToBytesKeepsLeadingZerosAndHighBytes() {
        // A leading zero byte survives, and 0x80 comes back as the negative byte it is in Java;
        // lower-case digits are accepted too.
        assertArrayEquals(new byte[]{0, 0x12, (byte) 0x80}, AppUtils.hexToBytes("001280"));
        assertArrayEquals(new byte[]{(byte) 0xE0, 4}, AppUtils.hexToBytes("e004"));
    }

    @Test
    public void aTaggedBookIsBorrowedByNfc() throws Exception {
        home();
        BookLoanActivity loan = start(BookLoanActivity.class, new Intent());
        // The loan button's started intent is reused to open the NFC screen.
        loan.findViewById(R.id.btn_book_loan).performClick();
        Intent nfcIntent = nextStarted(loan);
        // NFC must be present and enabled before the screen is created, since it checks at start;
        // the end of the test turns the hardware off to see the other path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<BookNfcActivity> nfc = Robolectric.buildActivity(BookNfcActivity.class, nfcIntent).setup();
        // A tag whose id is the UID in the expected command and whose only technology is NfcV, so
        // TagStandIn answers its commands.
        Tag tag = Tag.createMockTag(new byte[]{(byte) 0xE0, 4, 1, 0, 0x12, 0x34, 0x56, 0x78},
                new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 0L);
        Intent discovered = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);

        // a copy another member has out
        TagStandIn.memory = "0000EM140009".getBytes();
        nfc.newIntent(discovered);
        assertEquals("'자바의 정석' 도서를 대출하시겠습니까?", awaitMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        // Confirming asks the server, which refuses the copy already out.
        waitUntil(() -> "이미 대출중인 자료입니다.".equals(awaitMessage()));

        TagStandIn.memory = "0000EM140008".getBytes();
        nfc.newIntent(discovered);
        waitUntil(() -> awaitMessage().startsWith("'자바의 정석'"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        waitUntil(() -> string(R.string.book_loan_complete).equals(awaitMessage()));
        // Across both taps, /tagInfo.do was requested only once.
        assertEquals(1, (int) server.hits.get("/tagInfo.do"));
        // the server's command, addressed to the tag's UID E0 04 01 00 12 34 56 78, reached the tag
        assertEquals("2027e004010012345678c2", new BigInteger(1, TagStandIn.afiWrite).toString(16));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();
        assertTrue(nfc.get().isFinishing());

        MainActivity again = start(MainActivity.class, new Intent());
        waitUntil(() -> again.findViewById(R.id.tv_loan_num) != null && "1권".equals(text(again, R.id.tv_loan_num)));
        later();
        // My Page shows one current loan out of three in total, one more than before.
        bookTab(myPage(again), "1권", "3권");

        // Without NFC hardware, starting the screen shows the not-supported toast.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        start(BookNfcActivity.class, nfcIntent);
        assertEquals(string(R.string.not_support_nfc), ShadowToast.getTextOfLatestToast());
    }
}

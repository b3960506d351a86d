/*
 * Checks the memo boards end to end against the test server's memo lists: paging, keyword search,
 * writing, deleting, the lost and found tabs, group boards and messages sent to a memo's writer.
 * The helpers read a ListView through its unwrapped data adapter and build each row anew, so
 * checks see the data rows and never the header or footer views. Writing runs the full round trip:
 * the board's write button starts ReviewWriteActivity, the test fills it and submits, and the
 * result is handed back to the board so that it reloads. Each change is checked twice, once by
 * what the list shows and once by the size of the server's list for that memo type.
 */
package mmm.slpck.cue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cue.ui.memo.GroupBoardActivity;
import app.cue.ui.memo.LostBoardActivity;
import app.cue.ui.memo.MemoBoardActivity;
import app.cue.ui.memo.NormalBoardActivity;
import mmm.slpck.cue.model.PushMessageListResponse;
import mmm.slpck.cue.ui.main.MainActivity;
import mmm.slpck.cue.ui.message.MessageActivity;
import mmm.slpck.cue.ui.search.ReviewWriteActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The memo boards: listing, searching, writing and deleting memos, group boards and messages to a writer. */
public class MemosTest extends AppTestBase {

    /**
     * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, and
     * unwrapping it counts data rows only. MessagesTest reuses this helper, so it is not private.
     */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The memo texts a list shows. */
    private static List<String> memos(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Each row is built anew by row(), so the text read is the one the adapter binds for
            // position i.
            texts.add(((TextView) row(list, i).findViewById(R.id.tv_memo)).getText().toString());
        }
        return texts;
    }

    /**
     * Builds a fresh view with no convertView instead of finding the one on screen. Clicks on it
     * reach whatever listeners the adapter binds to that new view.
     */
    private static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    /** Scrolls the list to its end until it holds the rows. */
    static void scrollUntil(ListView list, int count) throws Exception {
        // On each poll this selects the last position to trigger loading the next page. The check
        // is an exact match, so a list that grows past the count never passes.
        waitUntil(() -> {
            list.setSelection(list.getCount() - 1);
            return rows(list).getCount() == count;
        });
    }

    /**
     * The keyword must be in the field before the search button is clicked, since the click is
     * what starts the search.
     */
    private static void search(Activity board, String keyword) {
        ((EditText) board.findViewById(R.id.et_search)).setText(keyword);
        board.findViewById(R.id.btn_search).performClick();
    }

    /** Writes a memo through the board's write button and hands the result back to the board. */
    private static void write(Activity board, String text) throws Exception {
        // The fab starts ReviewWriteActivity. The test starts that screen itself from the recorded
        // intent, because Robolectric does not.
        board.findViewById(R.id.fab_write).performClick();
        Intent intent = nextStarted(board);
        ReviewWriteActivity write = start(ReviewWriteActivity.class, intent);
        ((EditText) write.findViewById(R.id.et_review)).setText(text);
        write.findViewById(R.id.tv_actionbar_right).performClick();
        // The write screen finishes itself only after the post succeeds, so its result code is set
        // by then.
        waitUntil(write::isFinishing);
        // Hands the write screen's result to the board as the framework would, against the same
        // request intent; without this step the board would not reload.
        shadowOf(board).receiveResult(intent, shadowOf(write).getResultCode(), null);
    }

    /** The memo list of a lost & found tab. */
    private static ListView tab(LostBoardActivity board, String memoType) {
        // Matches each fragment by its key_memo_type argument. It returns null while the tab does
        // not exist yet, which the wait in openLostBoard allows for.
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            if (memoType.equals(f.getArguments().getString("key_memo_type"))) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    private static LostBoardActivity openLostBoard() throws Exception {
        MemoBoardActivity boards = start(MemoBoardActivity.class, new Intent());
        ListView boardList = boards.findViewById(R.id.list_view);
        // Row 1 of the board list is the lost and found board.
        boardList.performItemClick(row(boardList, 1), 1, 1);
        LostBoardActivity board = start(LostBoardActivity.class, nextStarted(boards));
        ((TabLayout) board.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The tab lookup is repeated inside the condition, because the fragments and their lists
        // may not exist on earlier polls.
        waitUntil(() -> tab(board, "F") != null && rows(tab(board, "F")).getCount() == 1
                && rows(tab(board, "L")).getCount() == 1);
        return board;
    }

    private static int newMark(MemoBoardActivity boards, int position) {
        ListView list = boards.findViewById(R.id.list_view);
        // Returns a View visibility constant, either VISIBLE or GONE in these tests.
        return row(list, position).findViewById(R.id.iv_new).getVisibility();
    }

    private static void makeGroup(String name) {
        // Precondition: the name dialog must be the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        dialog.findViewById(R.id.bt_right).performClick();
    }

    @Test
    public void aBoardOpenedWithoutExtrasShowsAnEmptyList() throws Exception {
        signIn("20181234", "pass1234", false);
        NormalBoardActivity board = start(NormalBoardActivity.class, new Intent());
        // With no board extras there is nothing to load, so the wait ends once the empty view
        // shows.
        waitUntil(() -> board.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void generalBoardPagesSearchesWritesAndDeletes() throws Exception {
        MainActivity main = start(MainActivity.class, signIn("20181234", "pass1234", false));
        later();
        main.findViewById(R.id.ll_memo_board).performClick();
        MemoBoardActivity boards = start(MemoBoardActivity.class, nextStarted(main));
        ListView boardList = boards.findViewById(R.id.list_view);
        boardList.performItemClick(row(boardList, 0), 0, 0);
        NormalBoardActivity board = start(NormalBoardActivity.class, nextStarted(boards));
        ListView list = board.findViewById(R.id.list_view);

        // page by page, newest first
        scrollUntil(list, 6);
        assertEquals("열람실 2층 에어컨이 너무 세요", memos(list).get(0));
        assertEquals("열람실 좌석 예약 팁 공유합니다", memos(list).get(5));

        // a keyword is highlighted; a blank one is ignored; none found says so; clearing reloads
        search(board, "열람실");
        waitUntil(() -> rows(list).getCount() == 2);
        // A matched keyword is drawn with a ForegroundColorSpan. The first span must cover exactly
        // the keyword.
        Spanned shown = (Spanned) ((TextView) row(list, 1).findViewById(R.id.tv_memo)).getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals("열람실", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
        // The hit count is recorded so the next step can show that a blank keyword sends no
        // request.
        int hits = server.hits.get("/memoList.do");
        search(board, "   ");
        later();
        assertEquals(hits, (int) server.hits.get("/memoList.do"));
        // A search with no match still sends one request, then shows the empty view with a message
        // that quotes the keyword.
        search(board, "주차장");
        waitUntil(() -> board.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE);
        assertEquals(hits + 1, (int) server.hits.get("/memoList.do"));
        assertEquals("'주차장'에 대한 검색결과가 없습니다.", text(board, R.id.tv_search_empty_msg));
        // Clearing the search reloads the board from its first page, so the list must be paged
        // back to six.
        board.findViewById(R.id.btn_search_remove).performClick();
        scrollUntil(list, 6);

        // a written memo shows first, with the delete action of its writer; deleting removes it
        write(board, "새로 쓴 메모입니다");
        waitUntil(() -> memos(list).indexOf("새로 쓴 메모입니다") == 0);
        // The server's "N" list grows from 6 to 7.
        assertEquals(7, server.memos.get("N").size());
        // Only the writer's own memo shows the action button; the next memo's button is GONE.
        View mine = row(list, 0).findViewById(R.id.btn_memo_action);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_memo_action).getVisibility());
        mine.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        // Deleting reloads the list, so the former newest memo is first again and the server is
        // back to 6.
        waitUntil(() -> memos(list).indexOf("열람실 2층 에어컨이 너무 세요") == 0);
        scrollUntil(list, 6);
        assertEquals(6, server.memos.get("N").size());
    }

    @Test
    public void lostAndFoundTabsListAndWriteToTheirBoardWhichThenShowsNew() throws Exception {
        signIn("20181234", "pass1234", false);
        MemoBoardActivity boards = start(MemoBoardActivity.class, new Intent());
        // The board list's load must reach the server before row 1's new mark is read.
        waitUntil(() -> server.hits.containsKey("/memoMain.do"));
        later();
        assertEquals(View.GONE, newMark(boards, 1));
        LostBoardActivity board = openLostBoard();
        assertEquals(Arrays.asList("검정 우산을 잃어버렸어요"), memos(tab(board, "L")));
        assertEquals(Arrays.asList("2층에서 학생증 주웠어요"), memos(tab(board, "F")));

        write(board, "도서관 입구에서 지갑 주웠어요");
        // With tab 1 selected the memo goes to "F", so "F" grows to 2 and "L" stays at 1.
        waitUntil(() -> memos(tab(board, "F")).indexOf("도서관 입구에서 지갑 주웠어요") == 0);
        assertEquals(2, server.memos.get("F").size());
        assertEquals(1, server.memos.get("L").size());

        MemoBoardActivity again = start(MemoBoardActivity.class, new Intent());
        // A fresh board list marks row 1, the board just written to, as new and leaves row 0
        // unmarked.
        waitUntil(() -> newMark(again, 1) == View.VISIBLE);
        assertEquals(View.GONE, newMark(again, 0));
    }

    @Test
    public void messageToAMemoWriterReachesTheirInbox() throws Exception {
        signIn("20181234", "pass1234", false);
        ListView found = tab(openLostBoard(), "F");
        View action = row(found, 0).findViewById(R.id.btn_memo_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        // On a memo by someone else, the action button reads as message instead of delete.
        assertEquals(string(R.string.message), ((TextView) action.findViewById(R.id.tv_action)).getText().toString());
        action.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("제 학생증 같아요");
        dialog.findViewById(R.id.bt_right).performClick();
        assertEquals(string(R.string.complete_send_msg), awaitMessage());

        // A new process and a second sign-in act as the memo's writer.
        newProcess();
        signIn("20195678", "read5678", false);
        MessageActivity inbox = start(MessageActivity.class, new Intent());
        ListView list = inbox.findViewById(R.id.list_view);
        waitUntil(() -> rows(list).getCount() == 1);
        // The inbox title is the sender's name, then ": " and the text.
        assertEquals("홍길동: 제 학생증 같아요", ((PushMessageListResponse.PushItem) rows(list).getItem(0)).getTitle());
    }

    @Test
    public void groupBoardsListMakeAndOpenTheirOwnBoards() throws Exception {
        signIn("20181234", "pass1234", false);
        GroupBoardActivity groups = start(GroupBoardActivity.class, new Intent());
        ListView list = groups.findViewById(R.id.list_view);
        waitUntil(() -> rows(list).getCount() == 2);
        // Neither fixture group shows a new mark on row 0.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_new).getVisibility());

        // a group's own board, where a written memo shows
        list.performItemClick(row(list, 0), 1, 1);
        Intent opened = nextStarted(groups);
        // The group board gets its title from the key_title extra.
        assertEquals("알고리즘 스터디", opened.getStringExtra("key_title"));
        NormalBoardActivity board = start(NormalBoardActivity.class, opened);
        ListView memos = board.findViewById(R.id.list_view);
        waitUntil(() -> memos(memos).equals(Arrays.asList("다음 모임은 월요일입니다")));
        write(board, "장소는 3층 스터디룸");
        waitUntil(() -> memos(memos).indexOf("장소는 3층 스터디룸") == 0);
        // The group's list "G1" grows from 1 to 2.
        assertEquals(2, server.memos.get("G1").size());
        // The group board is closed before the test returns to the group list.
        board.finish();

        // a taken name is refused with the server's message; a new group shows, the written one marked new
        later();
        groups.findViewById(R.id.tv_btn).performClick();
        makeGroup("독서 토론");
        // The server refuses a name that is already taken, and its message is shown as is.
        assertEquals("이미 있는 그룹 이름입니다.", awaitMessage());
        later();
        groups.findViewById(R.id.tv_btn).performClick();
        makeGroup("영어 회화");
        waitUntil(() -> rows(list).getCount() == 3);
        // The new group is listed first and marked new.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_new).getVisibility());

        // an empty board says so
        list.performItemClick(row(list, 2), 3, 3);
        NormalBoardActivity empty = start(NormalBoardActivity.class, nextStarted(groups));
        waitUntil(() -> empty.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE);
        // An empty group board shows no_write_memo in place of a search message.
        assertEquals(string(R.string.no_write_memo), text(empty, R.id.tv_search_empty_msg));

        // its only memo deleted, it is empty again
        ListView emptyList = empty.findViewById(R.id.list_view);
        write(empty, "첫 메모");
        waitUntil(() -> memos(emptyList).equals(Arrays.asList("첫 메모")));
        row(emptyList, 0).findViewById(R.id.btn_memo_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        // Once its only memo is deleted, the list must reload to empty, not keep a stale row.
        waitUntil(() -> memos(emptyList).isEmpty());
    }
}

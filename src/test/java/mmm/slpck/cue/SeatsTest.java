/*
 * Robolectric tests that drive the seat screens against the LibraryServer test server held in the
 * base class's server field. Seat maps are fetched by URL as real HTML, and tapSeat replays a
 * seat's onclick call on the WebView's "mobile" JavaScript object. Dialogs are answered through
 * ShadowDialog's latest dialog: bt_right confirms a question and bt_center closes a notice.
 * Screens are chained by taking the Intent an activity started and starting the target class with
 * it. Results go back up the chain through receiveResult with that same Intent.
 */
package mmm.slpck.cue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.myseat.MySeatActivity;
import app.ui.myseat.SeatHistoryAdapter;
import app.ui.myseat.SeatHistoryFragment;
import mmm.slpck.cue.ui.dialog.ListDialog;
import mmm.slpck.cue.ui.push.PushPreferSeatActivity;
import mmm.slpck.cue.ui.room.NormalRoomActivity;
import mmm.slpck.cue.ui.room.SeatTicketingActivity;
import mmm.slpck.cue.ui.setting.PreferNormalRoomActivity;
import mmm.slpck.cue.ui.setting.PreferSeatActivity;
import mmm.slpck.cue.ui.setting.PreferSeatTicketingActivity;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading-room seats: taking one, my seat, history, group-study cancels and preferred seats. */
public class SeatsTest extends AppTestBase {

    /**
     * Clicks inside the most recently shown dialog only. Each call therefore follows the wait for
     * the dialog that holds the button; otherwise the click lands on an older dialog.
     */
    private static void tap(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The seat map page that the WebView loaded, as the server gives it now. */
    private static String page(WebView web) throws Exception {
        // Reads the address as a plain Java stream, so the HTML is the server's content at the
        // moment of the call. A copy kept by the caller goes stale, which the refusal test relies
        // on. try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Does what the page does when the seat is tapped: its onclick call on the app's JavaScript bridge, on the WebView's own thread. */
    private static void tapSeat(WebView web, String page, int seat) throws Exception {
        // Matches markup such as id="seatN" onclick="mobile.name(args)". Group 1 is the method
        // name, and group 2 is everything up to the first closing parenthesis. The quote after the
        // seat number keeps seat 7 from matching seat 70.
        Matcher call = Pattern.compile("id=\"seat" + seat + "\" onclick=\"mobile\\.(\\w+)\\(([^)]*)\\)").matcher(page);
        // A seat with no onclick of that form fails the test here rather than later with a
        // confusing null.
        assertTrue(call.find());
        // Quotes are dropped and the text is split on commas, so every argument is passed as a
        // String. Empty parentheses give no arguments.
        Object[] args = call.group(2).isEmpty() ? new Object[0] : call.group(2).replace("'", "").split(",");
        // The object the app registered under the name "mobile", which the page's onclick
        // addresses.
        Object bridge = shadowOf(web).getJavascriptInterface("mobile");
        // The lambda cannot assign a local, so this one-element array carries its exception back
        // to the test thread.
        Throwable[] failed = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                // Every public method with that name is called with the same arguments.
                // Method.invoke throws if the count or types do not fit, and the catch below
                // records that.
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(call.group(1))) {
                        method.invoke(bridge, args);
                    }
                }
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        // A separate thread stands in for the WebView's own bridge thread, so the app code runs
        // off the main thread as it would on a device.
        bridgeThread.start();
        // join makes the test wait until the call returns. It also makes the write to failed
        // visible to the test thread before the check below.
        bridgeThread.join();
        if (failed[0] != null) {
            // Rethrown on the test thread so JUnit reports the bridge failure as this test's
            // failure.
            throw new AssertionError(failed[0]);
        }
    }

    /** The history list of a tab (R or G) on My seat. */
    private static RecyclerView history(MySeatActivity mySeat, String type) {
        // The fragment for a tab may not be attached yet, so this returns null until it is.
        // Callers poll with waitUntil before using the list.
        for (Fragment fragment : mySeat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SeatHistoryFragment && type.equals(fragment.getArguments().getString("key_history_type"))) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** A history row as the list shows it. */
    private static View row(RecyclerView list, int position) {
        // Builds and binds a fresh holder instead of reading laid-out children. A row can then be
        // checked whether or not it is on screen, and each call rebinds current data.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void takeASeatOnTheRoomsMapAndSeeItOnMySeat() throws Exception {
        signIn("20181234", "pass1234", false);
        NormalRoomActivity rooms = start(NormalRoomActivity.class, new Intent());
        ListView list = rooms.findViewById(R.id.list_view);
        // Four rows, because row 0 is the preferred-seat header (used as such in the next test).
        // The item click at position 1 therefore opens the first room.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        View room1 = list.getAdapter().getView(1, null, list);
        assertEquals("1", text(room1, R.id.tv_use_seat_num));
        assertEquals("/30", text(room1, R.id.tv_total_seat_num));
        list.performItemClick(room1, 1, 1);

        // This Intent is kept because receiveResult below needs it to route the map's result back
        // to the room list.
        Intent map = nextStarted(rooms);
        SeatTicketingActivity ticketing = start(SeatTicketingActivity.class, map);
        WebView web = ticketing.findViewById(R.id.web_view);
        // The map address is the server property plus room 1 and searchGB S. The room list builds
        // it from the row that was clicked.
        assertEquals(System.getProperty("library.server") + "/seatMap.do?roomNo=1&searchGB=S", shadowOf(web).getLastLoadedUrl());
        tapSeat(web, page(web), 7);
        // The app asks first, and the seat is taken only after bt_right.
        assertEquals("제1열람실 7번 좌석을 배정하시겠습니까?", awaitMessage());
        tap(R.id.bt_right);
        assertEquals("제1열람실 7번 좌석이 배정되었습니다.", awaitMessage());
        tap(R.id.bt_center);
        // The map screen reports success to its caller with RESULT_OK only after the success
        // notice is closed.
        assertEquals(Activity.RESULT_OK, shadowOf(ticketing).getResultCode());

        // Handing that result back makes the room list open My seat, which the next nextStarted
        // picks up.
        shadowOf(rooms).receiveResult(map, Activity.RESULT_OK, null);
        MySeatActivity mySeat = start(MySeatActivity.class, nextStarted(rooms));
        // The seat card is filled only after the server replies, so its views are missing until
        // then.
        waitUntil(() -> mySeat.findViewById(R.id.tv_seat_no) != null);
        assertEquals("제1열람실", text(mySeat, R.id.tv_reading_room));
        assertEquals("7번", text(mySeat, R.id.tv_seat_no));
        // A fresh seat shows 4 hours left, with 0 of 2 extensions used.
        assertEquals("4시간 0분 남음", text(mySeat, R.id.tv_remain_time));
        assertEquals("0", text(mySeat, R.id.tv_extension_cnt_1));
        assertEquals("/2회", text(mySeat, R.id.tv_extension_cnt_2));
    }

    @Test
    public void aPreferredSeatButtonOfTheRoomListTakesThatSeat() throws Exception {
        signIn("20181234", "pass1234", false);
        NormalRoomActivity rooms = start(NormalRoomActivity.class, new Intent());
        ListView list = rooms.findViewById(R.id.list_view);
        View header = list.getAdapter().getView(0, null, list);
        // The three header buttons mirror the user's preferred seats. Room 1 seat 3 is occupied,
        // so its button is disabled; the third slot is unset, so its button is invisible.
        Button taken = header.findViewById(R.id.btn_prefer_seat_1), free = header.findViewById(R.id.btn_prefer_seat_2);
        // The buttons get their labels only after the server reply, so the test waits on the free
        // one before reading the others.
        waitUntil(() -> "제2열람실 7번".equals(free.getText().toString()));
        assertEquals("제1열람실 3번", taken.getText().toString());
        assertFalse(taken.isEnabled());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.btn_prefer_seat_3).getVisibility());

        free.performClick();
        assertEquals("제2열람실 7번 좌석을 배정하시겠습니까?", awaitMessage());
        tap(R.id.bt_right);
        assertEquals(string(R.string.ticketing_complete), awaitMessage());
        tap(R.id.bt_center);
        assertEquals(MySeatActivity.class.getName(), nextStarted(rooms).getComponent().getClassName());
        // The last seat use the server recorded proves that the request carried this user, room 2
        // and seat 7.
        LibraryServer.SeatUse use = server.seatUses.get(server.seatUses.size() - 1);
        assertEquals("20181234 2 7", use.userId + " " + use.roomNo + " " + use.seatNo);
    }

    @Test
    public void takenSeatsAndASecondSeatAreRefusedWithTheServersMessage() throws Exception {
        signIn("20181234", "pass1234", false);
        SeatTicketingActivity ticketing = start(SeatTicketingActivity.class,
                new Intent().putExtra("room_no", "1").putExtra("room_gb", "S"));
        WebView web = ticketing.findViewById(R.id.web_view);
        // The page is fetched once and reused. After seat 7 is assigned on the server, this copy
        // still offers it, which forces the refusal to come from the server rather than the map.
        String page = page(web);
        tapSeat(web, page, 3);
        // An occupied seat on the map is refused at once with the app's own message; no
        // confirmation is asked.
        assertEquals(string(R.string.already_ticketing_seat), awaitMessage());
        tap(R.id.bt_center);
        // another user takes seat 7 while the map still shows it free
        server.assignSeat(server.users.get("20195678"), "1", "7");
        tapSeat(web, page, 7);
        awaitMessage();
        tap(R.id.bt_right);
        // This text is the server's reply, shown as given, after the confirmation was accepted.
        assertEquals("이미 사용중인 좌석입니다.", awaitMessage());
        ticketing.finish();

        // the user already holds a seat: from the push prompt, and from the room list's preferred-seat button
        server.assignSeat(server.users.get("20181234"), "3", "1");
        String held = "이미 배정받은 좌석이 있습니다. 반납 후 다시 배정받으세요.";
        PushPreferSeatActivity push = start(PushPreferSeatActivity.class, new Intent());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ListDialog);
        ListView seats = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Item 1 is the free preferred seat, as the push test at the end of this class shows.
        seats.performItemClick(null, 1, 1);
        awaitMessage();
        tap(R.id.bt_right);
        assertEquals(held, awaitMessage());
        tap(R.id.bt_center);
        // Closing the refusal notice also ends the push prompt.
        assertTrue(push.isFinishing());

        NormalRoomActivity rooms = start(NormalRoomActivity.class, new Intent());
        ListView list = rooms.findViewById(R.id.list_view);
        Button free = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_prefer_seat_2);
        waitUntil(() -> "제2열람실 7번".equals(free.getText().toString()));
        free.performClick();
        awaitMessage();
        tap(R.id.bt_right);
        assertEquals(held, awaitMessage());
    }

    @Test
    public void mySeatExtendsUpToTheLimitAndReturnsTheSeat() throws Exception {
        // staff01 starts with seat 3 and 3 hours left. The limit is lowered before My seat opens
        // so the second extension is refused.
        signIn("staff01", "staff1234", false);
        server.extensionLimit = 1;
        MySeatActivity mySeat = start(MySeatActivity.class, new Intent());
        waitUntil(() -> mySeat.findViewById(R.id.btn_extension) != null);
        assertEquals("3번", text(mySeat, R.id.tv_seat_no));
        assertEquals("3시간 0분 남음", text(mySeat, R.id.tv_remain_time));

        mySeat.findViewById(R.id.btn_extension).performClick();
        assertEquals(string(R.string.would_you_extension), awaitMessage());
        tap(R.id.bt_right);
        assertTrue(awaitMessage().endsWith("까지 연장되었습니다."));
        // 3 hours became 7, so one extension adds 4 hours. The card refreshes only after the
        // server answers, hence the wait.
        waitUntil(() -> "7시간 0분 남음".equals(text(mySeat, R.id.tv_remain_time)));
        assertEquals("1", text(mySeat, R.id.tv_extension_cnt_1));
        later();
        mySeat.findViewById(R.id.btn_extension).performClick();
        awaitMessage();
        tap(R.id.bt_right);
        // The server's own refusal reports the limit of 1 set above.
        assertEquals("연장은 1회까지만 할 수 있습니다.", awaitMessage());

        later();
        mySeat.findViewById(R.id.btn_repayment).performClick();
        assertEquals(string(R.string.would_you_repayment), awaitMessage());
        tap(R.id.bt_right);
        assertEquals("좌석이 반납되었습니다.", awaitMessage());
        // After the seat is returned, the card is replaced by the ticket buttons, and the
        // extension button is gone from the layout.
        waitUntil(() -> mySeat.findViewById(R.id.btn_normal_ticket) != null);
        assertTrue(mySeat.findViewById(R.id.btn_group_ticket) != null);
        assertTrue(mySeat.findViewById(R.id.btn_extension) == null);
    }

    @Test
    public void aGroupStudyReservationIsCancelledFromItsCard() throws Exception {
        signIn("20181234", "pass1234", false);
        MySeatActivity mySeat = start(MySeatActivity.class, new Intent());
        // 20181234 has a reserved group-study room 101 from 14:00 to 15:30, which My seat shows as
        // a card with a cancel button.
        waitUntil(() -> mySeat.findViewById(R.id.btn_reservation_cancel) != null);
        assertEquals("101", text(mySeat, R.id.tv_room_no));
        assertEquals("예약중", text(mySeat, R.id.tv_status));
        assertEquals("14:00~15:30", text(mySeat, R.id.tv_use_time));

        mySeat.findViewById(R.id.btn_reservation_cancel).performClick();
        assertEquals(string(R.string.would_you_reservation_cancel_1), awaitMessage());
        tap(R.id.bt_right);
        assertEquals("예약이 취소되었습니다.", awaitMessage());
        waitUntil(() -> mySeat.findViewById(R.id.btn_normal_ticket) != null);
        // The server's record confirms the cancellation reached it, not just the screen.
        assertTrue(server.studyReservations.get(0).cancelled);
    }

    @Test
    public void historyTabsPageAsTheListScrollsAndTheGroupTabCancels() throws Exception {
        signIn("20181234", "pass1234", false);
        MySeatActivity mySeat = start(MySeatActivity.class, new Intent());
        waitUntil(() -> history(mySeat, "R") != null);
        RecyclerView seats = history(mySeat, "R");
        // The first page holds 10 rows. Scrolling to the last of them, position 9, makes the list
        // ask for the next page, and the server's one further entry brings the count to 11.
        waitUntil(() -> ((SeatHistoryAdapter) seats.getAdapter()).getDataSize() == 10);
        assertEquals("제1열람실", text(row(seats, 0), R.id.tv_contents_1));
        assertEquals("12번", text(row(seats, 0), R.id.tv_contents_2));
        seats.scrollToPosition(9);
        waitUntil(() -> ((SeatHistoryAdapter) seats.getAdapter()).getDataSize() == 11);
        assertEquals("제2열람실", text(row(seats, 10), R.id.tv_contents_1));

        ((TabLayout) mySeat.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView rooms = history(mySeat, "G");
        waitUntil(() -> ((SeatHistoryAdapter) rooms.getAdapter()).getDataSize() == 1);
        View reserved = row(rooms, 0);
        assertEquals("예약중", text(reserved, R.id.tv_contents_2));
        reserved.findViewById(R.id.ll_cancel_seat).performClick();
        assertEquals(string(R.string.would_you_reservation_cancel_1), awaitMessage());
        tap(R.id.bt_right);
        assertEquals("예약이 취소되었습니다.", awaitMessage());
        // The row is rebound from the changed data, so it shows the cancelled state, and the
        // cancel link is hidden for that state.
        waitUntil(() -> "취소".equals(text(row(rooms, 0), R.id.tv_contents_2)));
        assertEquals(View.GONE, row(rooms, 0).findViewById(R.id.ll_cancel_seat).getVisibility());
    }

    @Test
    public void preferredSeatsAreAddedThroughASeatMapAndRemoved() throws Exception {
        signIn("20181234", "pass1234", false);
        PreferSeatActivity prefer = start(PreferSeatActivity.class, new Intent());
        // Slots 1 and 2 come from the server. An empty slot shows the select_prefer_seat
        // placeholder text instead of a seat.
        waitUntil(() -> "제1열람실 3번".equals(text(prefer, R.id.tv_seat_1)));
        assertEquals("제2열람실 7번", text(prefer, R.id.tv_seat_2));
        assertEquals(string(R.string.select_prefer_seat), text(prefer, R.id.tv_seat_3));

        prefer.findViewById(R.id.btn_add_3).performClick();
        Intent roomsIntent = nextStarted(prefer);
        PreferNormalRoomActivity rooms = start(PreferNormalRoomActivity.class, roomsIntent);
        ListView list = rooms.findViewById(R.id.list_view);
        // This room list has 3 rows and no header, unlike the ticketing list, so position 2 is
        // room 3, whose map is the W kind.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent mapIntent = nextStarted(rooms);
        PreferSeatTicketingActivity map = start(PreferSeatTicketingActivity.class, mapIntent);
        WebView web = map.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/seatMap.do?roomNo=3&searchGB=W"));
        tapSeat(web, page(web), 4);
        // On a preference map, a tap picks the seat and closes the screen with RESULT_OK; no
        // dialog is shown.
        waitUntil(map::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Results are handed back one level at a time. The room list passes OK on to Preferred
        // seats, which then reloads and shows the new seat in slot 3.
        shadowOf(rooms).receiveResult(mapIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(rooms).getResultCode());
        shadowOf(prefer).receiveResult(roomsIntent, Activity.RESULT_OK, null);
        waitUntil(() -> "노트북열람실 4번".equals(text(prefer, R.id.tv_seat_3)));

        // Removing slot 1 moves the other seats up one slot and leaves the last slot empty.
        prefer.findViewById(R.id.btn_remove_1).performClick();
        waitUntil(() -> "제2열람실 7번".equals(text(prefer, R.id.tv_seat_1)));
        assertEquals("노트북열람실 4번", text(prefer, R.id.tv_seat_2));
        assertEquals(string(R.string.select_prefer_seat), text(prefer, R.id.tv_seat_3));
    }

    @Test
    public void thePushPromptTakesAFreePreferredSeatAndOpensMySeat() throws Exception {
        signIn("20181234", "pass1234", false);
        PushPreferSeatActivity push = start(PushPreferSeatActivity.class, new Intent());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ListDialog);
        ListView seats = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        ListDialog.ListItem taken = (ListDialog.ListItem) seats.getAdapter().getItem(0);
        ListDialog.ListItem free = (ListDialog.ListItem) seats.getAdapter().getItem(1);
        // Each item's label carries the availability of the seat, and an occupied seat's item is
        // disabled.
        assertEquals("제1열람실 3번 (배정불가)", taken.getText());
        assertFalse(taken.isEnabled());
        assertEquals("제2열람실 7번 (배정가능)", free.getText());
        seats.performItemClick(null, 0, 0);
        // Clicking the disabled item does nothing: the list dialog stays open and no question is
        // asked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        seats.performItemClick(null, 1, 1);
        assertEquals("제2열람실 7번 좌석을 배정하시겠습니까?", awaitMessage());
        tap(R.id.bt_right);
        assertEquals(string(R.string.ticketing_complete), awaitMessage());
        tap(R.id.bt_center);
        // After the seat is taken and the notice closed, the prompt opens My seat and finishes
        // itself.
        assertEquals(MySeatActivity.class.getName(), nextStarted(push).getComponent().getClassName());
        assertTrue(push.isFinishing());
    }
}

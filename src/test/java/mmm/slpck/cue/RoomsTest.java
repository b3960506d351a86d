/*
 * Checks the group study room and conference room flows: reading schedules, reserving a free slot,
 * cancelling, and the screens each result leads to. cell maps a clock time to a schedule row and a
 * column to a status label, and the tests click those labels to open the reserve screen. Screens
 * are started by hand from the intents they start, and finishReserving passes RESULT_OK back from
 * the reserve screen through the schedule to the room list, which then starts the next screen.
 * Outcomes are checked by the messages shown and by the reservations the test server records.
 */
package mmm.slpck.cue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.myseat.MySeatActivity;
import app.ui.myseat.SeatHistoryAdapter;
import mmm.slpck.cue.ui.conferenceroom.ConferenceRoomListActivity;
import mmm.slpck.cue.ui.conferenceroom.ConferenceRoomReserveActivity;
import mmm.slpck.cue.ui.conferenceroom.ConferenceRoomScheduleActivity;
import mmm.slpck.cue.ui.myconfstatus.MyConferenceRoomStatusActivity;
import mmm.slpck.cue.ui.room.GroupReserveActivity;
import mmm.slpck.cue.ui.room.GroupRoomActivity;
import mmm.slpck.cue.ui.room.GroupScheduleActivity;
import mmm.slpck.cue.ui.room.NormalRoomActivity;
import server.LibraryServer.StudyReservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group study rooms and conference rooms: reserving from their schedules, my conference rooms, cancelling. */
public class RoomsTest extends AppTestBase {

    /** The status label of a schedule cell: the row of that time (rows of 30 minutes from 09:00), the page's column. */
    private static TextView cell(Activity schedule, int hour, int minute, int column) {
        ListView list = schedule.findViewById(R.id.list_view);
        // The row index counts half hours from 09:00: 13:00 gives (780 - 540) / 30 = 8 and 09:00
        // gives 0. A time before 09:00 gives a negative index.
        View row = list.getAdapter().getView((hour * 60 + minute - 540) / 30, null, list);
        // Only every other child of ll_parent_status is read, at index column * 2; column 0 is
        // child 0 and column 1 is child 2.
        return ((ViewGroup) row.findViewById(R.id.ll_parent_status)).getChildAt(column * 2).findViewById(R.id.tv_status);
    }

    private static void awaitCell(Activity schedule, int hour, int minute, int label) throws Exception {
        ListView list = schedule.findViewById(R.id.list_view);
        // The count check comes first, because cell cannot build a row before the schedule has
        // loaded.
        waitUntil(() -> list.getCount() > 0 && string(label).equals(cell(schedule, hour, minute, 0).getText().toString()));
    }

    /** Opens the first group of a room list, waits for its schedule and gives it. */
    private static <T extends Activity> T openFirstGroup(Activity rooms, Class<T> scheduleClass, Intent[] started) throws Exception {
        ListView groups = rooms.findViewById(R.id.list_view);
        // Expects exactly two groups in the room list.
        waitUntil(() -> groups.getAdapter().getCount() == 2);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        // The intent goes out through the array because the method already returns the schedule.
        // The caller needs the intent for finishReserving.
        started[0] = nextStarted(rooms);
        T schedule = start(scheduleClass, started[0]);
        waitUntil(() -> ((ListView) schedule.findViewById(R.id.list_view)).getCount() > 0);
        return schedule;
    }

    /** The text of a view in a history row shown, or null. */
    private static String historyRow(RecyclerView history, int position, int id) {
        RecyclerView.ViewHolder row = history.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // can keep polling until it shows.
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** The time ranges of the cards My seat shows. */
    private static List<String> cardTimes(MySeatActivity mySeat) {
        List<String> times = new ArrayList<>();
        for (Fragment card : mySeat.getSupportFragmentManager().getFragments()) {
            // Fragments with no view or no tv_use_time are skipped, so only cards that are shown
            // count.
            TextView time = card.getView() == null ? null : card.getView().findViewById(R.id.tv_use_time);
            if (time != null) {
                times.add(time.getText().toString());
            }
        }
        return times;
    }

    /** Picks that day (from today) in the conference schedule's date picker. */
    private static void pickDay(ConferenceRoomScheduleActivity schedule, int day) {
        schedule.findViewById(R.id.btn_category).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView days = picker.getListView();
        // The day index counts from today, so 0 is today and 1 is tomorrow.
        days.performItemClick(days.getAdapter().getView(day, null, days), day, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the apply button, then yes in the confirm dialog, and gives the message that follows. */
    private static String apply(Activity reserve) throws Exception {
        reserve.findViewById(R.id.btn_reserve_apply).performClick();
        // Precondition: apply must lead to the confirm dialog. Without a chosen time it shows a
        // message instead, and then there is no dialog to confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        return awaitMessage();
    }

    /** Closes the reserve-complete dialog and hands each screen's result to the one that opened it. */
    private static Intent finishReserving(Activity reserve, Activity schedule, Intent reserveIntent, Activity rooms,
                                          Intent scheduleIntent) throws Exception {
        // Closing the complete dialog finishes the reserve screen with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reserve).getResultCode());
        // Each result is delivered against the intent that started that screen. The schedule must
        // pass RESULT_OK on before the room list starts its next screen.
        shadowOf(schedule).receiveResult(reserveIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
        shadowOf(rooms).receiveResult(scheduleIntent, Activity.RESULT_OK, null);
        return nextStarted(rooms);
    }

    @Test
    public void groupStudyRoomIsReservedForAllItsMembers() throws Exception {
        signIn("20181234", "pass1234", false);
        GroupRoomActivity rooms = start(GroupRoomActivity.class, new Intent());
        Intent[] scheduleIntent = new Intent[1];
        GroupScheduleActivity schedule = openFirstGroup(rooms, GroupScheduleActivity.class, scheduleIntent);
        // tomorrow room 101 is reserved from 14:00, so 13:00 is free for an hour
        ((ViewGroup) schedule.findViewById(R.id.ll_parent_day)).getChildAt(1).performClick();
        // Tomorrow's 14:00 slot is booked, so a reservation from 13:00 can last one hour but not
        // ninety minutes.
        awaitCell(schedule, 14, 0, R.string.reserve_while);
        assertEquals(string(R.string.reserve_able), cell(schedule, 13, 0, 0).getText().toString());
        cell(schedule, 13, 0, 0).performClick();
        Intent reserveIntent = nextStarted(schedule);
        GroupReserveActivity reserve = start(GroupReserveActivity.class, reserveIntent);
        assertTrue(reserve.findViewById(R.id.btn_hour1).isEnabled());
        assertFalse(reserve.findViewById(R.id.btn_hour1_min30).isEnabled());
        ViewGroup members = reserve.findViewById(R.id.ll_parent_user_id);
        // The member fields are four, with the signed-in user filled into the first one and
        // locked.
        assertEquals(4, members.getChildCount());
        EditText me = members.getChildAt(0).findViewById(R.id.et_user_id);
        assertEquals("20181234", me.getText().toString());
        assertFalse(me.isEnabled());

        // With no time chosen the apply button shows please_select_use_time and no confirm dialog.
        reserve.findViewById(R.id.btn_reserve_apply).performClick();
        assertEquals(string(R.string.please_select_use_time), awaitMessage());
        EditText member = members.getChildAt(1).findViewById(R.id.et_user_id);
        member.setText("nobody");
        reserve.findViewById(R.id.btn_hour1).performClick();
        // The server rejects an unknown member ID and names it in its message.
        assertEquals("등록되지 않은 이용자입니다: nobody", apply(reserve));
        member.setText("20195678");
        assertEquals(string(R.string.reserve_complete), apply(reserve));
        // The new reservation is at index 1 of the server's list: 13:00 for 60 minutes, members in
        // field order.
        StudyReservation made = server.studyReservations.get(1);
        assertEquals(Arrays.asList("R0002", "101", reserveIntent.getStringExtra("reserveDate"), "1300", 60),
                Arrays.asList(made.reserveNo, made.roomNo, made.date, made.startTime, made.minutes));
        assertEquals(Arrays.asList("20181234", "20195678"), made.members);
        Intent mySeatIntent = finishReserving(reserve, schedule, reserveIntent, rooms, scheduleIntent[0]);
        assertEquals(MySeatActivity.class.getName(), mySeatIntent.getComponent().getClassName());
        MySeatActivity mySeat = start(MySeatActivity.class, mySeatIntent);
        // The room list's next screen is My seat, where a card shows 13:00 to 14:00.
        waitUntil(() -> cardTimes(mySeat).contains("13:00~14:00"));

        // the same slot, taken meanwhile
        GroupReserveActivity again = start(GroupReserveActivity.class, reserveIntent);
        again.findViewById(R.id.btn_min30).performClick();
        assertEquals("이미 예약되었거나 예약할 수 없는 시간입니다.", apply(again));
    }

    @Test
    public void staffReserveAConferenceRoomAndSeeWhoBookedASlot() throws Exception {
        signIn("staff01", "staff1234", false);
        // The user's status is set on the server before the schedule loads; the booker details
        // below end with its label.
        server.users.get("staff01").status = "02";
        ConferenceRoomListActivity list = start(ConferenceRoomListActivity.class, new Intent());
        Intent[] scheduleIntent = new Intent[1];
        ConferenceRoomScheduleActivity schedule = openFirstGroup(list, ConferenceRoomScheduleActivity.class, scheduleIntent);
        // four rooms, three to a page
        ViewGroup titles = schedule.findViewById(R.id.ll_parent_room_title);
        assertEquals("501", ((TextView) titles.getChildAt(0).findViewById(R.id.tv_room_no)).getText().toString());
        // With four rooms and three to a page, the second page shows 504 first, its third title is
        // INVISIBLE and next is disabled.
        schedule.findViewById(R.id.btn_next).performClick();
        assertEquals("504", ((TextView) titles.getChildAt(0).findViewById(R.id.tv_room_no)).getText().toString());
        assertEquals(View.INVISIBLE, titles.getChildAt(2).findViewById(R.id.rl_room_no).getVisibility());
        assertFalse(schedule.findViewById(R.id.btn_next).isEnabled());
        // Going back makes column 0 room 501 again, which the cell calls below rely on.
        schedule.findViewById(R.id.btn_back).performClick();

        // tomorrow room 501 is booked from 10:00 to 11:00
        pickDay(schedule, 1);
        awaitCell(schedule, 10, 0, R.string.reserve_while);
        // Clicking a booked cell shows the booker's details as a message instead of starting a
        // reserve screen.
        cell(schedule, 10, 0, 0).performClick();
        assertEquals("성명: 이사서\nID: staff01\n이메일: staff01@library.example\n직급: 주무관\n소속: 학술정보팀\n상태: 회의중",
                awaitMessage());
        // 09:00 is free; the booking from 10:00 limits it to one hour.
        cell(schedule, 9, 0, 0).performClick();
        Intent reserveIntent = nextStarted(schedule);
        ConferenceRoomReserveActivity reserve = start(ConferenceRoomReserveActivity.class, reserveIntent);
        reserve.findViewById(R.id.btn_reserve_apply).performClick();
        assertEquals(string(R.string.please_select_use_time), awaitMessage());
        // up to the booked hour only
        assertTrue(reserve.findViewById(R.id.btn_hour1).isEnabled());
        assertFalse(reserve.findViewById(R.id.btn_hour1_min30).isEnabled());
        reserve.findViewById(R.id.btn_min30).performClick();
        assertEquals(string(R.string.reserve_complete), apply(reserve));
        // The newest conference reservation is the last in the list: room 501 from 09:00 for 30
        // minutes, held by the signed-in user.
        StudyReservation made = server.meetReservations.get(server.meetReservations.size() - 1);
        assertEquals(Arrays.asList("M0012", "501", reserveIntent.getStringExtra("reserveDate"), "0900", 30, "staff01"),
                Arrays.asList(made.reserveNo, made.roomNo, made.date, made.startTime, made.minutes, made.members.get(0)));
        assertEquals(MyConferenceRoomStatusActivity.class.getName(),
                finishReserving(reserve, schedule, reserveIntent, list, scheduleIntent[0]).getComponent().getClassName());
    }

    @Test
    public void myConferenceReservationsArePagedAndCancelled() throws Exception {
        signIn("staff01", "staff1234", false);
        MyConferenceRoomStatusActivity status = start(MyConferenceRoomStatusActivity.class, new Intent());
        ViewPager cards = status.findViewById(R.id.card_pager);
        // Two cards means two active reservations, and the first card's room is 501.
        waitUntil(() -> cards.getAdapter().getCount() == 2);
        assertEquals("501", text(status, R.id.tv_room_no));
        // the history: 11 rows, 10 a page
        RecyclerView history = status.findViewById(R.id.recycler_view);
        SeatHistoryAdapter rows = (SeatHistoryAdapter) history.getAdapter();
        // The history has 11 rows at 10 a page; scrolling to index 9 loads the 11th.
        waitUntil(() -> rows.getDataSize() == 10);
        history.scrollToPosition(9);
        waitUntil(() -> rows.getDataSize() == 11);

        // cancelled from its card
        status.findViewById(R.id.btn_reservation_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        assertEquals(string(R.string.reservation_seat_cancel), awaitMessage());
        // Cancelling from the first card cancels the server's reservation 0 and leaves one card.
        assertTrue(server.meetReservations.get(0).cancelled);
        waitUntil(() -> cards.getAdapter().getCount() == 1);
        // the other from its history row, the newest, once the history is back at its first page
        history.scrollToPosition(0);
        // The history must reload its first page, ten rows, before row 0 shows the remaining 502
        // reservation.
        waitUntil(() -> rows.getDataSize() == 10 && "502".equals(historyRow(history, 0, R.id.tv_contents_1)));
        assertEquals("예약중", historyRow(history, 0, R.id.tv_contents_2));
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_cancel_seat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        assertEquals(string(R.string.reservation_seat_cancel), awaitMessage());
        // The row's cancel button cancels reservation 1, leaving none active.
        assertTrue(server.meetReservations.get(1).cancelled);

        // no reservation left: the empty card opens the reading rooms and the group study rooms
        waitUntil(() -> status.findViewById(R.id.btn_group_ticket) != null);
        status.findViewById(R.id.btn_normal_ticket).performClick();
        assertEquals(NormalRoomActivity.class.getName(), nextStarted(status).getComponent().getClassName());
        status.findViewById(R.id.btn_group_ticket).performClick();
        assertEquals(GroupRoomActivity.class.getName(), nextStarted(status).getComponent().getClassName());

        // and the schedule shows the slot free again
        ConferenceRoomScheduleActivity schedule = start(ConferenceRoomScheduleActivity.class,
                new Intent().putExtra("key_group_id", "5"));
        pickDay(schedule, 1);
        awaitCell(schedule, 10, 0, R.string.reserve_able);
    }
}

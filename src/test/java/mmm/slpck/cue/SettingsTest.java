/*
 * Robolectric tests for Settings, log-out, help, notices, the staff web pages and staff search,
 * run against the same LibraryServer as the other tests. openSettings signs in and taps the
 * Settings tile on the home screen. opened() checks which screen an activity launched before
 * starting that screen from the launch Intent. Several tests stop the server part-way through to
 * check how a screen reacts to a failed request.
 */
package mmm.slpck.cue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import mmm.slpck.cue.ui.inventory.InventoryActivity;
import mmm.slpck.cue.ui.login.LoginActivity;
import mmm.slpck.cue.ui.main.MainActivity;
import mmm.slpck.cue.ui.main.MainStaffActivity;
import mmm.slpck.cue.ui.notice.NoticeInfoActivity;
import mmm.slpck.cue.ui.setting.HelpActivity;
import mmm.slpck.cue.ui.setting.HelpDetailActivity;
import mmm.slpck.cue.ui.setting.NoticeActivity;
import mmm.slpck.cue.ui.setting.NoticeDetailActivity;
import mmm.slpck.cue.ui.setting.PreferSeatActivity;
import mmm.slpck.cue.ui.setting.SettingActivity;
import mmm.slpck.cue.ui.staffsearch.StaffSearchActivity;
import prefs.AppPrefs;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, log-out, help, the notices, the staff web pages and staff search. */
public class SettingsTest extends AppTestBase {

    /** Signs in and opens Settings from the library home. */
    private SettingActivity openSettings(boolean autoLogin) throws Exception {
        // signIn's return value serves as the Intent for the home screen. The flag chooses whether
        // the sign-in uses auto-login.
        MainActivity main = start(MainActivity.class, signIn("20181234", "pass1234", autoLogin));
        later();
        main.findViewById(R.id.ll_setting).performClick();
        return opened(main, SettingActivity.class);
    }

    /** Waits for the activity to start the screen of that class, and starts it as the app does. */
    private static <T extends Activity> T opened(Activity activity, Class<T> cls) throws Exception {
        Intent intent = nextStarted(activity);
        // The class is checked before starting, so a wrong target fails as a name mismatch instead
        // of an odd failure inside start.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** The on state of the boxes all, preferred seat, returned seat. */
    private static String boxes(Activity activity) {
        // Joins the three booleans into one string, so one assertion covers all boxes. For
        // example, only the returned-seat box on gives "falsefalsetrue".
        return "" + checked(activity, R.id.cb_push_all) + checked(activity, R.id.cb_prefer_seat_push) + checked(activity, R.id.cb_cancel_seat_push);
    }

    @Test
    public void pushSwitchesShowAndChangeTheServersSettings() throws Exception {
        SettingActivity settings = openSettings(false);
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        // The server starts with only returned-seat pushes on, and the boxes show that once its
        // reply arrives.
        waitUntil(() -> "falsefalsetrue".equals(boxes(settings)));
        assertEquals("1.0", text(settings, R.id.tv_version));

        settings.findViewById(R.id.rl_cb_prefer_seat_push).performClick();
        // Turning the preferred-seat push on also checks "all", because every kind is now on. The
        // pref and the server are updated afterwards, hence the waits.
        assertEquals("truetruetrue", boxes(settings));
        waitUntil(prefs::isPreferSeatPushSetting);
        // The server receives the full list of enabled push codes in this order.
        assertEquals(Arrays.asList("P002", "P001"), server.pushOn.get("20181234"));
        settings.findViewById(R.id.rl_cb_push_all).performClick();
        // Turning "all" off clears every box at once and empties the list the server holds.
        assertEquals("falsefalsefalse", boxes(settings));
        waitUntil(() -> !prefs.isReturnSeatPushSetting());
        assertTrue(server.pushOn.get("20181234").isEmpty());

        settings.findViewById(R.id.rl_prefer_seat_setting).performClick();
        assertEquals(PreferSeatActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.rl_help).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        // with the server gone, a change rolls back and log-out keeps the user signed in
        server.stop();
        settings.findViewById(R.id.rl_cb_return_seat_push).performClick();
        assertEquals(string(R.string.error_connect_network), awaitMessage());
        assertEquals("falsefalsefalse", boxes(settings));
        // The error dialog is forgotten so that the next awaited message comes from the log-out
        // attempt.
        ShadowDialog.reset();
        settings.findViewById(R.id.tv_logout).performClick();
        assertEquals(string(R.string.error_connect_network), awaitMessage());
        // A failed log-out leaves the stored user, the screen and the activity stack as they were.
        assertEquals("20181234", prefs.getUserId());
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void logOutTellsTheServerAndOpensTheLoginAlone() throws Exception {
        SettingActivity settings = openSettings(true);
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Auto-login registers a push token on the device and on the server. Both must be set
        // before log-out, so the test can show that both get cleared.
        waitUntil(() -> !prefs.getPushToken().isEmpty() && !server.users.get("20181234").pushToken.isEmpty());
        settings.findViewById(R.id.tv_logout).performClick();
        Intent login = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exactly these two flags make the login screen the only screen left in the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(settings.isFinishing());
        assertFalse(prefs.isAutoLogin());
        assertEquals("", prefs.getUserId());
        assertEquals("", prefs.getPushToken());
        assertEquals("", server.users.get("20181234").pushToken);
    }

    @Test
    public void helpShowsTheTopicsImagesAndClosesOnNoPagesOrAFailure() throws Exception {
        SettingActivity settings = openSettings(false);
        settings.findViewById(R.id.rl_help).performClick();
        HelpActivity help = opened(settings, HelpActivity.class);
        ListView list = help.findViewById(R.id.list_view);
        // The help list holds 11 topics.
        assertEquals(11, list.getAdapter().getCount());
        // Two rounds, so the second page's reply arrives while the first, destroyed page still
        // exists.
        for (int round = 0; round < 2; round++) {
            list.performItemClick(null, 0, 0);
            // Built with a controller instead of start, so the page can be destroyed below without
            // calling finish.
            ActivityController<HelpDetailActivity> detail = Robolectric.buildActivity(HelpDetailActivity.class, nextStarted(help)).setup();
            LinearLayout images = detail.get().findViewById(R.id.help_image_layout);
            // Each image is in place only once it is a decoded bitmap, so the test waits for both.
            waitUntil(() -> images.getChildCount() == 2
                    && ((ImageView) images.getChildAt(1)).getDrawable() instanceof BitmapDrawable
                    && ((ImageView) images.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
            // The first image decodes at a height of 640 pixels.
            assertEquals(640, ((BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable()).getBitmap().getHeight());
            // the system destroys the page without finishing it; the next page's reply must not reach it
            detail.pause().stop().destroy();
        }

        // a topic with no pages, and one with the server gone, show the network error and close
        for (int position : new int[]{10, 1}) {
            ShadowDialog.reset();
            list.performItemClick(null, position, position);
            HelpDetailActivity failed = opened(help, HelpDetailActivity.class);
            assertEquals(string(R.string.error_connect_network), awaitMessage());
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();
            assertTrue(failed.isFinishing());
            server.stop(); // the next topic's request fails
        }
    }

    @Test
    public void noticesListTheServersNoticesAndShowOne() throws Exception {
        signIn("staff01", "staff1234", false);
        MainStaffActivity staff = start(MainStaffActivity.class, new Intent());
        later();
        staff.findViewById(R.id.ll_notice).performClick();
        NoticeActivity notices = opened(staff, NoticeActivity.class);
        ListView list = notices.findViewById(R.id.list_view);
        // The adapter count includes footer views, so two notices mean 2 plus the footers.
        waitUntil(() -> list.getAdapter().getCount() == 2 + list.getFooterViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("모바일 이용증 안내", text(row, R.id.tv_title));
        // Rows show the title and the date line of each notice.
        assertEquals("2026.11.02", text(row, R.id.tv_descr));
        list.performItemClick(null, 0, 0);
        NoticeDetailActivity detail = opened(notices, NoticeDetailActivity.class);
        assertEquals("동계 방학 열람실 운영 안내", text(detail, R.id.tv_title));
        assertEquals("2026.12.10", text(detail, R.id.tv_date));
        assertEquals("방학 중 열람실은 09:00~18:00 운영합니다.", text(detail, R.id.tv_contents));
        // Opening a notice uses the data already in the list; the list was fetched from the server
        // exactly once.
        assertEquals(1, (int) server.hits.get("/noticeList.do"));
    }

    @Test
    public void moreThanTenNoticesAllReachTheList() throws Exception {
        // Adds notices 3 to 23 on top of the two the server already lists, 23 in all, which is the
        // count passed to scrollUntil.
        for (int i = 3; i <= 23; i++) {
            LibraryServer.Notice n = new LibraryServer.Notice();
            n.id = String.valueOf(i);
            n.date = "2026.10.01";
            n.userId = "staff01";
            n.userName = "이사서";
            n.title = "공지 " + i;
            n.contents = "";
            server.notices.add(n);
        }
        signIn("staff01", "staff1234", false);
        NoticeActivity notices = start(NoticeActivity.class, new Intent());
        MemosTest.scrollUntil(notices.findViewById(R.id.list_view), 23);
    }

    /** Opens a staff home tile's web page: its address loads, and Back steps back through its history, then closes. */
    private static void webPage(MainActivity main, int tile, Class<? extends Activity> cls, String url) throws Exception {
        later();
        main.findViewById(tile).performClick();
        Activity screen = opened(main, cls);
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page, then a page its link opened, in the web history
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(url + "&page=2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back goes back in the web history to the tile's address and keeps the screen
        // open. The second, with no history left, closes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(url, web.getUrl());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void staffWebPagesLoadAndBackStepsThroughTheirHistory() throws Exception {
        MainActivity main = start(MainActivity.class, signIn("staff01", "staff1234", false));
        // The staff tiles exist only once the home screen has loaded the staff layout.
        waitUntil(() -> main.findViewById(R.id.ll_inventory) != null);
        webPage(main, R.id.ll_notice, NoticeInfoActivity.class, "https://www.library.example/bbs/data/list.do?menu_idx=2170");
        webPage(main, R.id.ll_inventory, InventoryActivity.class, "http://www.library.example/organization.do?menu_idx=2143");
    }

    @Test
    public void staffSearchShowsItsPreloadedListThenTheServersStaff() throws Exception {
        signIn("staff01", "staff1234", false);
        StaffSearchActivity search = start(StaffSearchActivity.class, new Intent());
        ListView list = search.findViewById(R.id.list_view);
        // Before any search, the list holds 10 preloaded staff plus its header and footer rows,
        // and the count line says 10.
        assertEquals(10 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals(String.format(string(R.string.book_search_result_num), "10"), text(search, R.id.tv_search_result));

        EditText input = search.findViewById(R.id.et_search);
        // Any text shows the clear button. Clearing empties the field and hides the button again.
        input.setText("홍");
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_search_remove).getVisibility());
        search.findViewById(R.id.btn_search_remove).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.btn_search_remove).getVisibility());

        // a search replaces the list with the staff the server finds by name or department
        input.setText("학술");
        search.findViewById(R.id.btn_search).performClick();
        // "학술" matches one staff member through their department.
        waitUntil(() -> list.getAdapter().getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(String.format(string(R.string.book_search_result_num), "1"), text(search, R.id.tv_search_result));
        // Position 1 because the header takes position 0.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("이사서", "학술정보팀", "055-772-0123", "staff01@library.example"), Arrays.asList(
                text(row, R.id.tv_name), text(row, R.id.tv_department), text(row, R.id.tv_phone), text(row, R.id.tv_email)));

        InputMethodManager imm = search.getSystemService(InputMethodManager.class);
        imm.showSoftInput(input, 0);
        // Tapping a result hides the soft keyboard.
        list.performItemClick(row, 1, 1);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        input.setText("김");
        search.findViewById(R.id.btn_search).performClick();
        // A new search empties the list at once, before the reply. With no match, the empty view
        // appears and the count line is hidden.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        waitUntil(() -> search.findViewById(R.id.v_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_result).getVisibility());

        search.findViewById(R.id.iv_my_book).performClick();
        // The my-book icon only shows the ready_release notice.
        assertEquals(string(R.string.ready_release), awaitMessage());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the message inboxes, pushes as the app receives them and the push token refresh, all on
 * Robolectric shadows. A push is fed to MyFirebaseMessagingService as an intent carrying the
 * delivery extras, and its pushGB value decides what happens: the ringer is changed, or a
 * notification is posted. tapNotification follows a tap through every screen the app passes on its
 * way to the target and asserts each step. The inbox tests read rows through MemosTest.rows and
 * the server's message lists. The token test drives the instance ID service three times to cover
 * no stored user, a new token and an unchanged token.
 */
package mmm.slpck.cue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mmm.slpck.cue.gcm.MyFirebaseInstanceIDService;
import mmm.slpck.cue.gcm.MyFirebaseMessagingService;
import mmm.slpck.cue.model.PushMessageListResponse;
import mmm.slpck.cue.ui.main.IntroActivity;
import mmm.slpck.cue.ui.main.MainActivity;
import mmm.slpck.cue.ui.message.MessageActivity;
import mmm.slpck.cue.ui.message.MessageStaffActivity;
import mmm.slpck.cue.ui.push.PushDummyActivity;
import prefs.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The message inboxes, received pushes and the push token's refresh. */
public class MessagesTest extends AppTestBase {

    private static String title(ListView list, int row) {
        // Rows of the unwrapped inbox adapter are PushItem objects.
        return ((PushMessageListResponse.PushItem) MemosTest.rows(list).getItem(row)).getTitle();
    }

    private static List<Notification> notifications() {
        // Reads every notification posted through the shadow NotificationManager, including ones
        // posted by earlier steps of a test.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The push service receives a message as the push service delivers it. */
    private static void push(String pushGB, String msg) {
        // Built as the push would arrive, with a sender and the pushGB and msg extras that the
        // service reads.
        Intent intent = new Intent().putExtra("from", "sender").putExtra("pushGB", pushGB).putExtra("msg", msg);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** Taps the latest notification and follows the app's start to the screen it opens on. */
    private static Intent tapNotification() throws Exception {
        // Precondition: the notification to tap must be at index 0, so a test posting a second
        // push first cancels the earlier ones.
        Notification notification = notifications().get(0);
        // The contentIntent's saved intent starts PushDummyActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushDummyActivity.class.getName(), tap.getComponent().getClassName());
        // Each screen is started from the intent its predecessor started, PushDummyActivity then
        // IntroActivity then MainActivity. The returned intent is the screen the push names.
        Intent intro = nextStarted(start(PushDummyActivity.class, tap));
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        Intent main = nextStarted(start(IntroActivity.class, intro));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return nextStarted(start(MainActivity.class, main));
    }

    @Test
    public void inboxPagesAndFiltersByCategory() throws Exception {
        MainActivity main = start(MainActivity.class, signIn("20181234", "pass1234", false));
        later();
        main.findViewById(R.id.ll_message).performClick();
        MessageActivity inbox = start(MessageActivity.class, nextStarted(main));
        ListView list = inbox.findViewById(R.id.list_view);
        // The inbox pages up to six messages and starts with all categories.
        MemosTest.scrollUntil(list, 6);
        assertEquals("좌석 이용 종료 30분 전입니다.", title(list, 0));
        assertEquals(string(R.string.all_category), text(inbox, R.id.tv_category));

        inbox.findViewById(R.id.btn_category).performClick();
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Category row 3 filters the list to the two notices and changes the category label.
        categories.performItemClick(categories.getAdapter().getView(3, null, categories), 3, 3);
        waitUntil(() -> MemosTest.rows(list).getCount() == 2);
        assertEquals("도서관 휴관일 안내", title(list, 0));
        assertEquals(string(R.string.notice), text(inbox, R.id.tv_category));

        // a category without messages shows none
        server.messages.get("20181234").removeIf(m -> "G".equals(m.category));
        inbox.findViewById(R.id.btn_category).performClick();
        ListView again = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        again.performItemClick(again.getAdapter().getView(2, null, again), 2, 2);
        waitUntil(() -> MemosTest.rows(list).getCount() == 0);
    }

    @Test
    public void staffInboxListsMeetingMessages() throws Exception {
        // For a staff account the same message tile opens MessageStaffActivity.
        MainActivity main = start(MainActivity.class, signIn("staff01", "staff1234", false));
        waitUntil(() -> main.findViewById(R.id.ll_message) != null);
        later();
        main.findViewById(R.id.ll_message).performClick();
        MessageStaffActivity inbox = start(MessageStaffActivity.class, nextStarted(main));
        ListView list = inbox.findViewById(R.id.list_view);
        waitUntil(() -> MemosTest.rows(list).getCount() == 1);
        assertEquals("회의실 예약이 확정되었습니다.", title(list, 0));
    }

    @Test
    public void pushesSilenceTheRingerOrNotifyAndOpenTheInboxTheyName() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The ringer starts as normal, so the switch to vibrate can be seen.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // A "GATE" push changes the ringer to vibrate and posts no notification, even with no user
        // signed in.
        push("GATE", null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(0, notifications().size());

        signIn("20181234", "pass1234", true);
        // Signs in with the true flag and starts a new process before the push, which is then
        // handled from that state.
        newProcess();
        push("S", "좌석 이용 종료 30분 전입니다.");
        Notification notification = notifications().get(0);
        assertEquals(string(R.string.push_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("좌석 이용 종료 30분 전입니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap leads to MessageActivity, which gets "S" as its pushGB extra.
        Intent inbox = tapNotification();
        assertEquals(MessageActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals("S", inbox.getStringExtra("pushGB"));

        newProcess();
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push("M", "회의실 예약이 확정되었습니다.");
        assertEquals(MessageStaffActivity.class.getName(), tapNotification().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshSendsTheNewTokenForTheStoredUser() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        // With no stored user id the refresh sends nothing, so /pushKeyInsert.do is never hit and
        // its count is null.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        later();
        assertNull(server.hits.get("/pushKeyInsert.do"));

        prefs.setUserId("20181234");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 2);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Once a user id is stored, the refresh keeps the token in AppPrefs and sends it to the
        // server for that user.
        waitUntil(() -> token.equals(prefs.getPushToken()));
        assertEquals(token, server.users.get("20181234").pushToken);

        // the same token again is not resent
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 3);
        later();
        // The count stays at 1, so a token equal to the stored one is not sent again.
        assertEquals(1, (int) server.hits.get("/pushKeyInsert.do"));
    }
}

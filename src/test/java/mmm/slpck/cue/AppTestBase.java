/*
 * Runs each test against a fresh LibraryServer on a free port, whose URL goes into the
 * library.server system property before the app's singletons are cleared; helpers advance the main
 * looper, wait for started activities and message dialogs, and sign in through the login screen.
 */
package mmm.slpck.cue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.ui.login.LoginActivity;
import prefs.AppPrefs;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the library server stand-in on a free port and points a freshly started app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new server per test, stopped in stopServer, so request counts and data changed by one test
     * do not reach the next.
     */
    protected LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = new LibraryServer();
        // start(0) lets the server take any free port and returns it.
        System.setProperty("library.server", "http://localhost:" + server.start(0));
        newProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app starts anew: its singletons go, what it stored stays. */
    protected static void newProcess() throws Exception {
        // Each class needs a static field named exactly instance, or getDeclaredField throws and
        // every test fails at setup; the null receiver in set works because the field is static.
        for (Class<?> cls : new Class<?>[]{AppPrefs.class, LibraryApi.class}) {
            Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Fifteen seconds of real time measured with nanoTime, unaffected by wall-clock changes.
        long end = System.nanoTime() + 15_000_000_000L;
        // Boolean.TRUE.equals treats a null result as not done.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Advancing the paused main looper 50 ms runs its due tasks and timers; the brief real
            // sleep gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Lets the clock pass the screens' double-tap guard before the next tap. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the activity to start another one, and gives its intent. */
    protected static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The array lets the lambda store its result, since captured locals must be effectively
        // final; getNextStartedActivity removes the intent it returns, so each call yields the
        // next start.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for a message dialog and gives its text. */
    protected static String awaitMessage() throws Exception {
        // Requiring tv_message skips a showing dialog of another kind.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills in and sends the login screen. */
    protected static LoginActivity typeLogin(LoginActivity login, String id, String password, boolean autoLogin) {
        // Clears earlier dialogs so awaitMessage sees only the ones this login raises.
        ShadowDialog.reset();
        ((EditText) login.findViewById(R.id.et_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        if (autoLogin) {
            // A single click toggles the box from whatever state the screen starts in.
            login.findViewById(R.id.rl_cb_auto_login).performClick();
        }
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in through the login screen and gives the intent of the home it opens. */
    protected static Intent signIn(String id, String password, boolean autoLogin) throws Exception {
        Intent home = nextStarted(typeLogin(start(LoginActivity.class, new Intent()), id, password, autoLogin));
        assertEquals("mmm.slpck.cue.ui.main.MainActivity", home.getComponent().getClassName());
        return home;
    }
}

package mmm.slpck.cue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mmm.slpck.cue.ui.login.LoginActivity;
import mmm.slpck.cue.ui.main.IntroActivity;
import mmm.slpck.cue.ui.main.MainActivity;
import prefs.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Opening the app and signing in. */
public class SignInTest extends AppTestBase {

    /**
     * Starts IntroActivity with an empty intent and returns the intent of the activity it starts
     * next; the tests compare only that intent's component class name.
     */
    private Intent openApp() throws Exception {
        return nextStarted(start(IntroActivity.class, new Intent()));
    }

    @Test
    public void openingWithoutAutoLoginShowsTheLoginScreen() throws Exception {
        assertEquals(LoginActivity.class.getName(), openApp().getComponent().getClassName());
        assertEquals(1, (int) server.hits.get("/versionCheck.do"));
    }

    @Test
    public void signInWithAutoLoginOpensHomeAndSignsInAtTheNextStart() throws Exception {
        signIn("20181234", "pass1234", true);
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isAutoLogin());
        assertEquals("20181234", prefs.getUserId());
        assertEquals("N", prefs.getSmartUserYn());
        assertFalse(prefs.getPushToken().isEmpty());
        // The saved password must not equal the typed one, so auto-login cannot rely on the plain
        // text being stored.
        assertFalse("pass1234".equals(prefs.getUserPassword()));

        newProcess();
        assertEquals(MainActivity.class.getName(), openApp().getComponent().getClassName());
        // Two requests are expected: the typed sign-in and the automatic one at the second start.
        // This also shows that the hit count carries across newProcess.
        assertEquals(2, (int) server.hits.get("/mLoginNew.do"));
        assertEquals(prefs.getPushToken(), server.users.get("20181234").pushToken);
    }

    @Test
    public void signInWithoutAutoLoginAsksAgainAtTheNextStart() throws Exception {
        signIn("20181234", "pass1234", false);
        newProcess();
        assertEquals(LoginActivity.class.getName(), openApp().getComponent().getClassName());
    }

    @Test
    public void aVersionMarkedForUpdateShowsTheUpdateDialog() throws Exception {
        // The app's version has to compare below 2.0 for /versionCheck.do to answer that an update
        // is needed.
        server.minVersion = "2.0";
        start(IntroActivity.class, new Intent());
        assertEquals(string(R.string.update_version_descr), awaitMessage());
    }

    @Test
    public void loginErrors() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        typeLogin(login, "", "pass1234", false);
        assertEquals(string(R.string.no_input_id), awaitMessage());
        typeLogin(login, "20181234", "", false);
        assertEquals(string(R.string.no_input_pwd), awaitMessage());
        typeLogin(login, "20181234", "wrong", false);
        assertEquals(string(R.string.error_id_or_pwd), awaitMessage());
        // After the stop, the credentials that are valid in every other test can only fail with
        // the connection message.
        server.stop();
        typeLogin(login, "20181234", "pass1234", false);
        assertEquals(string(R.string.error_connect_network), awaitMessage());
    }
}

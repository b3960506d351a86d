/*
 * Checks the student and staff home screens and the ID card against the data the test server holds
 * for each signed-in user. Each test signs in, starts a screen, waits for the asynchronous loads
 * to fill its views and then compares texts, ring positions and the decoded QR code. Taps are
 * checked by the intent the screen starts next or by the message it shows. The staff tests also
 * follow state that outlives one screen: the work status stored on the server, and the home choice
 * that a second start of the same intent must keep.
 */
package mmm.slpck.cue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hookedonplay.decoviewlib.DecoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import mmm.slpck.cue.ui.main.MainActivity;
import mmm.slpck.cue.ui.main.MainStaffActivity;
import mmm.slpck.cue.ui.setting.NoticeActivity;
import app.ui.mypage.MyPageActivity;
import prefs.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The library and staff homes and the ID card, with what the server gives the signed-in user. */
public class HomeTest extends AppTestBase {

    /**
     * Returns a condition rather than a result, so waitUntil re-reads the view on every poll. It
     * turns true once the QR ImageView holds a BitmapDrawable, which qrText needs before its cast.
     */
    private static Callable<Boolean> hasQrCode(MainActivity main) {
        return () -> ((ImageView) main.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable;
    }

    /** The text of the QR code the view shows. */
    private static String qrText(MainActivity main) throws Exception {
        // Precondition: wait with hasQrCode first, or the cast to BitmapDrawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // One ARGB int per pixel, in row-major order; a 300 by 300 bitmap gives 90000 values.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so rows are packed with no gap, which is the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // If ZXing finds no QR code, decode throws NotFoundException, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * Reads the DecoView's series field directly and takes its last entry, so a view with no
     * series throws IndexOutOfBoundsException.
     */
    private static float ring(MainActivity main, int id) {
        DecoView view = main.findViewById(id);
        return view.series.get(view.series.size() - 1).position;
    }

    @Test
    public void libraryHomeShowsTodayAndOpensItsTiles() throws Exception {
        // The intent from signIn starts the main screen for the student account.
        MainActivity main = start(MainActivity.class, signIn("20181234", "pass1234", false));
        // The other counts are read without a wait, so they must be filled by the time the study
        // time text appears.
        waitUntil(() -> "2시간 30분".equals(text(main, R.id.tv_study_time_num)));
        assertEquals("0권", text(main, R.id.tv_loan_num));
        assertEquals("1번", text(main, R.id.tv_visit_num));
        // The rings hold the hour and minute parts of the study time text (2 and 30). The delta is
        // 0, so they must already be at their final values.
        assertEquals(2f, ring(main, R.id.dv_hour), 0f);
        assertEquals(30f, ring(main, R.id.dv_min), 0f);

        main.findViewById(R.id.ll_my_page).performClick();
        assertEquals(MyPageActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The book loan tile starts no screen; it shows the ready_release message instead.
        main.findViewById(R.id.ll_book_loan).performClick();
        assertEquals(string(R.string.ready_release), awaitMessage());
    }

    @Test
    public void idCardShowsTheServersCardAndRefreshesAndCloses() throws Exception {
        MainActivity main = start(MainActivity.class, signIn("20181234", "pass1234", false));
        later();
        // The right action-bar button opens the ID card. Its views do not exist until the card
        // shows, hence the null check in the wait.
        main.findViewById(R.id.btn_actionbar_right).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_student_id) != null && "20181234".equals(text(main, R.id.tv_student_id)));
        assertEquals("홍길동", text(main, R.id.tv_name));
        assertEquals("컴퓨터공학과", text(main, R.id.tv_department));
        assertEquals("학부생", text(main, R.id.tv_student_level));
        waitUntil(hasQrCode(main));
        // Only the prefix up to the second separator is fixed; the rest of the QR text is not
        // checked.
        assertTrue(qrText(main).startsWith("LIB|20181234|"));
        waitUntil(() -> ((ImageView) main.findViewById(R.id.iv_photo)).getDrawable() != null);

        // Refresh asks the server for the card again, so the /idCard.do hit count goes from 1 to
        // 2.
        main.findViewById(R.id.iv_refresh).performClick();
        waitUntil(() -> server.hits.get("/idCard.do") == 2);
        // Back closes the card, which removes its student ID view from the hierarchy.
        main.onBackPressed();
        waitUntil(() -> main.findViewById(R.id.tv_student_id) == null);
    }

    @Test
    public void staffHomeTogglesToTheLibraryHomeAndSetsTheWorkStatus() throws Exception {
        // The intent is kept so the same sign-in can start the screen a second time below.
        Intent home = signIn("staff01", "staff1234", false);
        MainActivity main = start(MainActivity.class, home);
        waitUntil(() -> main.findViewById(R.id.tv_name) != null && "이사서".equals(text(main, R.id.tv_name)));
        assertEquals("학술정보팀", text(main, R.id.tv_department));
        waitUntil(hasQrCode(main));
        assertTrue(qrText(main).startsWith("LIB|staff01|"));
        // The name must also be stored in AppPrefs, and read back decoded.
        assertEquals("이사서", AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserNameDecoded());

        // the work status: the server's list, the chosen one set, the pad push sent
        later();
        main.findViewById(R.id.ll_job_status).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The status dialog lists the server's four statuses.
        assertEquals(4, list.getAdapter().getCount());
        // Picking row 2 and confirming makes the server store code "03" for the user and send one
        // pad push.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("근무 상태가 '외출'(으)로 변경되었습니다.", awaitMessage());
        assertEquals("03", server.users.get("staff01").status);
        waitUntil(() -> server.users.get("staff01").padPushes == 1);

        // the toggle switches to the library home, which the next start remembers
        later();
        // The toggle switches to the student home, loading this user's study time, and stores "N"
        // as the login type.
        main.findViewById(R.id.btn_actionbar_toggle).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_study_time_num) != null && "45분".equals(text(main, R.id.tv_study_time_num)));
        assertEquals("N", AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getLoginGb());
        // Started again with the same intent, the screen opens on the student home, so the job
        // status tile is absent until the toggle is used again.
        MainActivity again = start(MainActivity.class, home);
        waitUntil(() -> again.findViewById(R.id.tv_study_time_num) != null);
        assertNull(again.findViewById(R.id.ll_job_status));
        later();
        again.findViewById(R.id.btn_actionbar_toggle).performClick();
        waitUntil(() -> again.findViewById(R.id.ll_job_status) != null);
    }

    @Test
    public void staffMainScreenLoadsTodayAndOpensItsTiles() throws Exception {
        signIn("staff01", "staff1234", false);
        // Starts with an empty intent and relies on the sign-in stored by the line above.
        MainStaffActivity staff = start(MainStaffActivity.class, new Intent());
        // The stored form of the study time differs from the shown one: "0시간45분" in AppPrefs but
        // "45분" on screen.
        waitUntil(() -> "0시간45분".equals(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getTodayStudyTime()));
        // The three counts are joined so that a single assertion reports all of them.
        assertEquals("45분 0권 2번", text(staff, R.id.tv_study_time_num) + " " + text(staff, R.id.tv_loan_num)
                + " " + text(staff, R.id.tv_visit_num));
        later();
        staff.findViewById(R.id.ll_notice).performClick();
        assertEquals(NoticeActivity.class.getName(), nextStarted(staff).getComponent().getClassName());
        later();
        staff.findViewById(R.id.ll_conference_room).performClick();
        assertEquals(string(R.string.ready_release), awaitMessage());
    }
}

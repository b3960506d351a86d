/*
 * Relays a notification tap to IntroActivity with the same extras and finishes at once, so this
 * invisible screen does not remain on the back stack.
 */
package mmm.slpck.cue.ui.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mmm.slpck.cue.ui.main.IntroActivity;

/**
 * 푸시 알림을 눌렀을 때 열리는 화면 없는 액티비티. 푸시 데이터(extra)를 그대로 IntroActivity 에 넘기고 종료한다.
 */
public class PushDummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, IntroActivity.class);
        Bundle extras = getIntent().getExtras();
        // getExtras() is null when the notification carried none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }
}

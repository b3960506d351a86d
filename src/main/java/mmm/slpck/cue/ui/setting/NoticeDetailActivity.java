/*
 * Displays one notice from intent extras: title, date and contents. Only the contents go through
 * AppUtils.toSpanned; title and date are set as plain strings. With no extras the text views keep
 * their layout defaults.
 */
package mmm.slpck.cue.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import mmm.slpck.cue.R;
import debug.AppUtils;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

public class NoticeDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        
        final TextView title = (TextView) findViewById(R.id.tv_title);
        final TextView date = (TextView) findViewById(R.id.tv_date);
        final TextView contents = (TextView) findViewById(R.id.tv_contents);

        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                title.setText(bundle.getString("title"));
                date.setText(bundle.getString("noticeDt"));
                // Unlike title and date, the contents pass through AppUtils.toSpanned before
                // display.
                contents.setText(AppUtils.toSpanned(bundle.getString("contents")));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // actionBar is checked because it may not be set when onStart runs.
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.notice_title);
        }
    }
}

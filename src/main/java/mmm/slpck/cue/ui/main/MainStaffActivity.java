/*
 * Staff home screen. Its tiles open the seat, notice, message and setting screens, while the other
 * tiles show a not-yet-available message. A summary of today's study time, loans and visits is
 * fetched from LibraryApi each time the screen resumes. The fetch shows a loading dialog that
 * onResponse or onError for "/todayAct.do" dismisses, and a successful fetch also stores the study
 * time in preferences. Push extras carrying "pushGB" open the message screen, and back handling
 * follows the same card-then-double-press rule as MainActivity.
 */
package mmm.slpck.cue.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.TodayActResponse;
import parser.ResponseParser;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.message.MessageActivity;
import app.ui.myseat.MySeatActivity;
import mmm.slpck.cue.ui.setting.NoticeActivity;
import mmm.slpck.cue.ui.setting.SettingActivity;

public class MainStaffActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	/**
	 * These views are filled by the "/todayAct.do" reply.
	 */
	private TextView studyTimeNum, loanNum, visitNum;
	
	protected long lastBackPressTime;

	private void handlePushIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		Bundle pushData = intent.getExtras();
		if (pushData == null) {
			return;
		}

		String pushId = pushData.getString("pushGB");
		if (TextUtils.isEmpty(pushId)) {
			return;
		}

		// Unlike MainActivity, this does not forward the push bundle; any non-empty "pushGB" opens
		// the message screen without extras.
		openActivity(MessageActivity.class);
	}
	
	private void showFinishToast() {
		lastBackPressTime = System.currentTimeMillis();
		Toast.makeText(this, getString(R.string.confirm_finish), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_staff);
		
		studyTimeNum = (TextView) findViewById(R.id.tv_study_time_num);
		loanNum = (TextView) findViewById(R.id.tv_loan_num);
		visitNum = (TextView) findViewById(R.id.tv_visit_num);
		findViewById(R.id.ll_my_seat).setOnClickListener(this);
		findViewById(R.id.ll_job_status).setOnClickListener(this);
		findViewById(R.id.ll_inventory).setOnClickListener(this);
		findViewById(R.id.ll_conference_room).setOnClickListener(this);
		findViewById(R.id.ll_staff_search).setOnClickListener(this);
		findViewById(R.id.ll_notice).setOnClickListener(this);
		findViewById(R.id.ll_message).setOnClickListener(this);
		findViewById(R.id.ll_setting).setOnClickListener(this);
		
		LibraryApi.getInstance().addListener(this);
		handlePushIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlePushIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoadingDialog();
		// The fetch runs in onResume rather than onCreate, so the figures refresh whenever the
		// user returns from a child screen.
		LibraryApi.getInstance().requestTodayActivity();
	}

	@Override
	public void onClick(View v) {
		// When isClickAllowed returns false, the tap is ignored entirely.
		if(!isClickAllowed())return;
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.ll_my_seat: 		//내좌석
			target = MySeatActivity.class;
			break;
		case R.id.ll_job_status:	//근무상태
			Log.i("MyTag", "근무상태");
			showMessageDialog(R.string.ready_release);
			break;
		case R.id.ll_inventory:		//대학기구
			Log.i("MyTag", "대학기구");
			showMessageDialog(R.string.ready_release);
			break;
		case R.id.ll_conference_room:	//희의실
			Log.i("MyTag", "희의실");
			showMessageDialog(R.string.ready_release);
			break;
		case R.id.ll_staff_search:	//교원검색
			Log.i("MyTag", "교원검색");
			showMessageDialog(R.string.ready_release);
			break;
		case R.id.ll_notice:	//공지사항
			target = NoticeActivity.class;
			break;
		case R.id.ll_message: 		//메시지
			target = MessageActivity.class;
			break;
		case R.id.ll_setting: 		//설정
			target = SettingActivity.class;
			break;
		}

		// Tiles that only show the message leave target null, so no screen opens for them.
		if (target != null) {
			openActivity(target);
		}
	}

	@Override
	public void onResponse(String path, String resp) {
		if (isFinishing()) {
			return;
		}

		if ("/todayAct.do".equals(path)) {
			TodayActResponse response = ResponseParser.parseResponse(path, resp, TodayActResponse.class);
			if ("0".equals(response.getResultCode())) {
				// The raw study time is stored before formatting, so preferences hold today's
				// value as the server sent it.
				AppPrefs.getInstance(getApplicationContext()).setTodayStudyTime(response.getStudyTime());
				// The study time is split into two parts, which are passed in order to formatTime.
				String[] hourMinute = AppUtils.splitHourMinute(response.getStudyTime());
				studyTimeNum.setText(AppUtils.formatTime(this, hourMinute[0], hourMinute[1]));
				loanNum.setText(String.format(getString(R.string.loan_num), response.getLoanCount()));
				visitNum.setText(String.format(getString(R.string.no_num), response.getVisitCount()));
			} else {
				showMessageDialog(R.string.error_connect_network);
			}
			// The dialog is dismissed after either branch, so the one opened in onResume always
			// closes.
			dismissLoadingDialog();
		}

	}

	@Override
	public void onError(String path, VolleyError error) {
		if (isFinishing()) {
			return;
		}

		// Only this screen's request is handled; errors on other paths are ignored.
		if ("/todayAct.do".equals(path)) {
			showMessageDialog(R.string.error_connect_network);
			dismissLoadingDialog();
		}
	}
	
	@Override
	public void onActionEvent(int actionId) {
		// Only action 1 is handled, because this screen has no mode toggle.
		switch (actionId) {
		case 1:
			showCardFragment();
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(actionBar!=null){
			// The action bar is always set to staff mode here, whereas MainActivity picks the mode
			// from preferences.
			actionBar.setMode(ActionBarView.ActionBarMode.LOGO_ID_STAFF);
        }
	}
	
	@Override
	public void onBackPressed() {

		if (getCurrentCardFragment() != null) {
			removeCardFragment();
		} else {
			// Uses the same 1500 ms double-press window as MainActivity: a second press within it
			// exits, and a later one shows the toast again.
			if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 1500) {
				showFinishToast();
			} else {
				finish();
			}
		}

	}
	
}

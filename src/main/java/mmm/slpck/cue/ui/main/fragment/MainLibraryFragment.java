/*
 * Shows the user's library summary for today: study time as text and as two ring charts (hours on
 * a 0–24 arc, minutes on a 0–60 arc), loan and visit counts, and a menu that opens other screens.
 * Views and charts are bound in onCreateView and filled with placeholders. On every resume the
 * fragment registers with the shared LibraryApi, shows a loading dialog and requests today's
 * activity. onResponse fills the counts and charts from the "/todayAct.do" reply and saves the
 * study time in AppPrefs. onPause unregisters, so replies arriving while paused are not delivered
 * here.
 */
package mmm.slpck.cue.ui.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import mmm.slpck.cue.model.TodayActResponse;
import parser.ResponseParser;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.BaseFragment;
import app.cue.ui.memo.MemoBoardActivity;
import mmm.slpck.cue.ui.message.MessageActivity;
import app.ui.mypage.MyPageActivity;
import app.ui.myseat.MySeatActivity;
import mmm.slpck.cue.ui.room.GroupRoomActivity;
import mmm.slpck.cue.ui.room.NormalRoomActivity;
import mmm.slpck.cue.ui.search.BookSearchActivity;
import mmm.slpck.cue.ui.setting.SettingActivity;

public class MainLibraryFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
	
	private TextView mStudyTimeText, mLoanText, mVisitText;
	private DecoView mHourView, mMinuteView;
	private SeriesItem mHourSeries;
	private SeriesItem mMinuteSeries;
	/**
	 * Set once in initDecoViews from the return value of addSeries. No other series is added
	 * afterwards in this class, so they stay valid for the fragment's view.
	 */
	private int hourSeriesIndex, minuteSeriesIndex;
	
	/**
	 * Line width comes from a dp resource converted to pixels, so the rings keep the same
	 * thickness across screen densities; currentPos is where the arc starts drawing before any
	 * event moves it.
	 */
	private SeriesItem createSeries(int color, float startPos, float endPos, float currentPos) {
		int size = getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
		return new SeriesItem.Builder(color)
			.setRange(startPos, endPos, currentPos)
			.setInitialVisibility(true)
			.setLineWidth(size).build();
	}
	
	/**
	 * h is on the 0–24 scale of mHourSeries and m on the 0–60 scale of mMinuteSeries. Values outside
	 * those ranges are passed on unchanged.
	 */
	private void updateSeries(int h, int m) {
        // The indexes of the foreground series, added once in initDecoViews, are passed to the two
        // events below, so each event targets the foreground series of its own view.
        mHourView.addEvent(new DecoEvent.Builder(h).setIndex(hourSeriesIndex).setDelay(100L).build());
        mMinuteView.addEvent(new DecoEvent.Builder(m).setIndex(minuteSeriesIndex).setDelay(100L).build());
	}
	
	/**
	 * Each view gets a full background ring first (range 0–100, current 100) and then a foreground
	 * arc starting at 0, so the foreground index returned below is the one the events must target.
	 */
	private void initDecoViews(View v) {
        mHourView = (DecoView) v.findViewById(R.id.dv_hour);
        mMinuteView = (DecoView) v.findViewById(R.id.dv_min);

        // 배경 series 생성(시간, 분)
        mHourView.addSeries(createSeries(Color.argb(77, 255, 255, 255), 0, 100f, 100f));
        // Same full ring as the hour view but with about half the alpha, so the minute background
        // is fainter.
        mMinuteView.addSeries(createSeries(Color.argb(38, 255, 255, 255), 0, 100f, 100f));

        // 전경 series 생성(시간, 분)
        mHourSeries = createSeries(Color.argb(255, 255, 255, 255), 0f, 24f, 0f);
        mMinuteSeries = createSeries(Color.argb(255, 255, 255, 255), 0f, 60f, 0f);
        hourSeriesIndex = mHourView.addSeries(mHourSeries);
        minuteSeriesIndex = mMinuteView.addSeries(mMinuteSeries);
	}
	
	private void showLoanAndVisitCounts(String loanCount, String visitCount) {
		mLoanText.setText(String.format(getString(R.string.loan_num), loanCount));
		mVisitText.setText(String.format(getString(R.string.no_num), visitCount));
	}
	
	/**
	 * Splits the server string into hour and minute parts, formats them for the text view and
	 * parses them to ints for the rings. The code reads elements 0 and 1, so splitHourMinute must
	 * return at least two elements, including for the null passed from onCreateView.
	 */
	private void updateStudyTime(String t) {
		String[] hourMinute   = AppUtils.splitHourMinute(t);
		String hourString     = hourMinute[0];
		String minuteString   = hourMinute[1];
		String formattedTime  = AppUtils.formatTime(getContext(), hourString, minuteString);
		int hour              = AppUtils.parseIntSafe(hourString);
		int minute            = AppUtils.parseIntSafe(minuteString);
		
		mStudyTimeText.setText(formattedTime);
		updateSeries(hour, minute);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_library, container, false);
		
		mStudyTimeText = (TextView) v.findViewById(R.id.tv_study_time_num);
		mLoanText      = (TextView) v.findViewById(R.id.tv_loan_num);
		mVisitText     = (TextView) v.findViewById(R.id.tv_visit_num);
		
		// Must run before updateStudyTime below, because updateSeries posts events to mHourView
		// and mMinuteView.
		initDecoViews(v);
		
		// 메뉴 선택 리스너 설정
		v.findViewById(R.id.ll_my_page).setOnClickListener(this);
		v.findViewById(R.id.ll_my_seat).setOnClickListener(this);
		v.findViewById(R.id.ll_normal_reading_room).setOnClickListener(this);
		v.findViewById(R.id.ll_group_study_room).setOnClickListener(this);
		v.findViewById(R.id.ll_book_search).setOnClickListener(this);
		v.findViewById(R.id.ll_book_loan).setOnClickListener(this);
		v.findViewById(R.id.ll_memo_board).setOnClickListener(this);
		v.findViewById(R.id.ll_message).setOnClickListener(this);
		v.findViewById(R.id.ll_setting).setOnClickListener(this);
		
		// 초기값 설정
		updateStudyTime(null);
		// Placeholder counts shown until the today-activity reply arrives.
		showLoanAndVisitCounts("0", "0");
		
		return v;
	}
	
	@Override
	public void onError(String url, VolleyError err) {
		// 에러 발생 실패했을때 처리
		if(getActivity() != null && !getActivity().isFinishing() && "/todayAct.do".equals(url)) {
			showMessageDialog(R.string.error_connect_network);
			dismissLoadingDialog();
			
		}
	}

	@Override
	public void onResponse(String url, String response) {
		// 에러 없이 성공 적용
		if(getActivity() != null && !getActivity().isFinishing()) {
			Log.i("MyTag", "onResponseSuccess.1");
			
			if("/todayAct.do".equals(url)) {
				TodayActResponse res = ResponseParser.parseResponse(url, response, TodayActResponse.class);
				
				// A result code of "0" means success; any other code shows the network error
				// dialog instead of updating the screen.
				if("0".equals(res.getResultCode())) {
					String loan    = res.getLoanCount();
					String visit   = res.getVisitCount();
					String time    = res.getStudyTime();
					
					showLoanAndVisitCounts(loan, visit);
					updateStudyTime(time);
					
					// 하루 열람시간 저장
					AppPrefs.getInstance(getActivity().getApplicationContext()).setTodayStudyTime(time);
					
				} else {
					showMessageDialog(R.string.error_connect_network);
				}
				
				Log.i("MyTag", "onResponseSuccess.2");
				// Runs for both success and failure codes, so the dialog opened in onResume is
				// always closed once this reply is handled.
				dismissLoadingDialog();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("MyTag", "onResume");
		// The listener is added before the request is sent, so the reply is delivered to this
		// fragment.
		LibraryApi.getInstance().addListener(this);
		// 오늘의 열람정보 요청
		showLoadingDialog();
		LibraryApi.getInstance().requestTodayActivity();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume: the dialog is closed and the listener removed so a paused fragment
		// does not receive replies.
		dismissLoadingDialog();
		LibraryApi.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_my_page: // 마이 페이지
			openActivity(MyPageActivity.class);
			break;
		case R.id.ll_my_seat: // 내 열람석 정보
			openActivity(MySeatActivity.class);
			break;
		case R.id.ll_normal_reading_room: // 일반 열람실 
			openActivity(NormalRoomActivity.class);
			break;
		case R.id.ll_group_study_room: // 그룹 스터디룸
			openActivity(GroupRoomActivity.class);
			break;
		case R.id.ll_book_search: // 도서 검색
			openActivity(BookSearchActivity.class);
			break;
		case R.id.ll_book_loan: // 도서 대출
			// Book loan opens no screen; it only shows the ready_release message.
			showMessageDialog(R.string.ready_release);
			break;
		case R.id.ll_memo_board: // 메모 보드
			openActivity(MemoBoardActivity.class);
			break;
		case R.id.ll_message: // 메시지 수신함
			openActivity(MessageActivity.class);
			break;
		case R.id.ll_setting: // 환경설정
			openActivity(SettingActivity.class);
			break;
		}
	}


}

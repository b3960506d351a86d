/*
 * Books a group study room slot. It reads the start time, room number, reservable minutes and
 * member count from the intent. It then builds one user-id field per member, with the first fixed
 * to the signed-in user, and enables only the duration buttons that fit within the reservable
 * minutes. Choosing a duration shows a start-to-end summary, and the apply button confirms and
 * sends the reservation through the shared LibraryApi. The reply either shows a completion dialog
 * that returns RESULT_OK or an error message, and the field and button lists are what those later
 * steps read from.
 */
package mmm.slpck.cue.ui.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.BookSearchResponse;
import parser.ResponseParser;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;
import mmm.slpck.cue.ui.dialog.DialogCallback;
import mmm.slpck.cue.ui.dialog.DialogFactory;

public class GroupReserveActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * One EditText per member in screen order; collectUserIds joins their text, and index 0 holds
     * the signed-in user's id set in addUserIdFields.
     */
    private List<EditText> userIdFields = new ArrayList<EditText>();
    /**
     * The six duration buttons from 30 to 180 minutes. The click handler keeps at most one
     * selected, and that selection is what hasDurationSelected and getSelectedDuration read.
     */
    private List<View> durationButtons = new ArrayList<View>();
    private TextView dateText;
    /**
     * Minutes still bookable from the start time, taken from the intent; it stays 0 when there are
     * no extras, which leaves every duration button disabled.
     */
    private int reservableMinute;
    /**
     * Start of the slot as text in "yyyy-MM-dd HH:mm:ss" form, parsed again whenever an end time
     * is computed.
     */
    private String startTime;
    private String roomNo;

    /**
     * Hours are not padded but minutes are, so 9 hours 5 minutes gives "9:05" and 14 hours 0
     * minutes gives "14:00".
     */
    private String formatTime(Calendar cal) {
        int hour = cal.get(Calendar.HOUR_OF_DAY); // 24시간제
        int minute = cal.get(Calendar.MINUTE);

        return hour + ":" + padTwoDigits(minute);
    }

    private void bindUserIdWatcher(final EditText et, final View btnTextRemove) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (btnTextRemove != null) {
                    // The clear button shows only while the field has text.
                    btnTextRemove.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds userIdFields from scratch; onCreate calls it once with the member count from the
     * intent, default 1.
     */
    private void addUserIdFields(LinearLayout parentUserId, int num) {
        userIdFields.clear();

        final String userId = AppPrefs.getInstance(getApplicationContext()).getUserId();
        final LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < num; i++) {
            View v = inflater.inflate(R.layout.view_reserve_user_id, parentUserId, false);
            final EditText userIdText = (EditText) v.findViewById(R.id.et_user_id);
            View iconUser = v.findViewById(R.id.iv_user);
            View btnTextRemove = v.findViewById(R.id.btn_user_id_remove);

            // The first row is the signed-in user's own id, filled from AppPrefs and disabled so
            // it cannot be edited.
            if (i == 0) {
                userIdText.setText(userId);
                userIdText.setEnabled(false); // 본인은 삭제 불가능
                userIdText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_817165));
                iconUser.setSelected(true);
            }

            bindUserIdWatcher(userIdText, btnTextRemove);

            parentUserId.addView(v);
            userIdFields.add(userIdText);

            // The clear button empties its own row's field, which in turn hides the button through
            // the watcher.
            btnTextRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userIdText != null) {
                        userIdText.setText(""); // 아이디 입력값 지우기
                    }
                }
            });
        }
    }

    private void setupDurationButtons(final TextView summaryView) {
        durationButtons.clear();

        durationButtons.add(findViewById(R.id.btn_min30));
        durationButtons.add(findViewById(R.id.btn_hour1));
        durationButtons.add(findViewById(R.id.btn_hour1_min30));
        durationButtons.add(findViewById(R.id.btn_hour2));
        durationButtons.add(findViewById(R.id.btn_hour2_min30));
        durationButtons.add(findViewById(R.id.btn_hour3));

        for (View b : durationButtons) {
            // A button starts enabled only if its minutes fit reservableMinute: with 100 minutes
            // left, the 30, 60 and 90 buttons are enabled and 120 and up are disabled.
            b.setEnabled(isDurationAllowed(b));

            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes only for an enabled button: it is selected and every other
                    // button is unselected.
                    if (v.isEnabled()) {
                        v.setSelected(true);
                    }
                    for (View off : durationButtons) {
                        if (v.isEnabled() && v.getId() != off.getId()) { // NOTE 화면에 보이는 View 의 고유한 ID 얻기, getId()
                            off.setSelected(false);
                        }
                    }
                    // The summary is the header text, " ~ ", then the end time, so a 13:00 start
                    // with the 90-minute button ends in " ~ 14:30"; it is rewritten on every
                    // click.
                    summaryView.setText(dateText.getText() + " ~ " + endTimeFor(v.getId()));
                }
            });
        }
    }

    private boolean isDurationAllowed(View view) {
        return reservableMinute >= getDurationMinutes(view);
    }

    /**
     * Maps a duration button's id to its length in minutes; null or any other view gives 0.
     */
    private int getDurationMinutes(View b) {
        if (b != null) {
            switch (b.getId()) {
                case R.id.btn_min30:
                    return 30;
                case R.id.btn_hour1:
                    return 60;
                case R.id.btn_hour1_min30:
                    return 90;
                case R.id.btn_hour2:
                    return 120;
                case R.id.btn_hour2_min30:
                    return 150;
                case R.id.btn_hour3:
                    return 180;
            }
        }
        return 0;
    }

    private String endTimeFor(int buttonId) { // 선택된 버튼에 따라 종료 시각 문자열 만들기
        String hourMinuteString = "";
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // String 타입을 Date 타입으로 바꿔줌
        try {
            Calendar finishTime = Calendar.getInstance();
            // The Calendar carries the full date, so 23:00 plus 90 minutes rolls into the next
            // day, but only hour and minute are returned, giving "0:30".
            finishTime.setTime(dateFormatLocal.parse(startTime));

            // A 13:45 start with the 2:30 button gives "16:15"; an id outside the six buttons adds
            // nothing, so the start time itself is returned.
            switch (buttonId) {
                case R.id.btn_min30:
                    finishTime.add(Calendar.MINUTE, 30);
                    break;
                case R.id.btn_hour1:
                    finishTime.add(Calendar.HOUR, 1);
                    break;
                case R.id.btn_hour1_min30:
                    finishTime.add(Calendar.HOUR, 1);
                    finishTime.add(Calendar.MINUTE, 30);
                    break;
                case R.id.btn_hour2:
                    finishTime.add(Calendar.HOUR, 2);
                    break;
                case R.id.btn_hour2_min30:
                    finishTime.add(Calendar.HOUR, 2);
                    finishTime.add(Calendar.MINUTE, 30);
                    break;
                case R.id.btn_hour3:
                    finishTime.add(Calendar.HOUR, 3);
                    break;
            }
            hourMinuteString = formatTime(finishTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays "" when startTime fails to parse, since the exception is only printed.
        return hourMinuteString;
    }

    private String padTwoDigits(int number) { // NOTE: 한 자리 수는 앞에 0 을 붙임
        String s = String.valueOf(number);
        // Only single-digit values get a leading zero: 7 gives "07" and 12 stays "12".
        return s.length() == 1 ? "0" + s : s;
    }

    private void confirmReservation() {
        hideKeyboard();
        // Nothing is sent without a selected duration, which also keeps getSelectedDuration from
        // passing null into the request.
        if (!hasDurationSelected()) {
            showMessageDialog(R.string.please_select_use_time);
        } else {
            showMessageDialog(R.string.would_you_reserve, new DialogCallback() {
                @Override
                public void onResult(int requestCode, int resultCode, Object content) {
                    // Only result code 3 from the dialog sends the request; any other result
                    // leaves the screen as it is.
                    if (resultCode == 3) {
                        sendReservation();
                    }
                }
            });
        }
    }

    private void sendReservation() {
        showLoadingDialog();
        // The request reads its own extras, "reserveDate", "roomNo" and "startTime", not the
        // startTime and roomNo fields filled in onCreate from "titleDate" and "titleRoomNo"; these
        // locals hide those fields.
        String reserveDate = getIntent().getStringExtra("reserveDate");
        String roomNo = getIntent().getStringExtra("roomNo");
        String startTime = getIntent().getStringExtra("startTime");
        // The members go as one "|"-joined string and the duration as minutes in text form, for
        // example "90".
        LibraryApi.getInstance().reserveStudyRoom(collectUserIds(), reserveDate, roomNo, startTime, getSelectedDuration());
    }

    private boolean hasDurationSelected() { // duration time 이 선택되어있는지 없는지 확인
        for (View b : durationButtons) {
            if (b.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the minutes as a string, for example "90", or null when nothing is selected, which
     * confirmReservation checks before sending.
     */
    private String getSelectedDuration() { // NOTE 선택된 버튼에 따라 시간을 가져오기 위한 메소드!
        for (View b : durationButtons) {
            if (b.isSelected()) {
                return String.valueOf(getDurationMinutes(b));
            }
        }
        return null;
    }

    /**
     * Blank fields are skipped and the separator is left off only for index 0, so fields "a", "",
     * "c" give "a|c".
     */
    private String collectUserIds() {
        int i = 0;
        String userIds = "";
        for (EditText et : userIdFields) { // 모든 EditText 필드에 접근, getText() 로 사용자 입력값을 가져옴
            if (!TextUtils.isEmpty(et.getText())) { // TextUtils.isEmpty() , et 의 사용자 입력값이 없을 때에만 true 를 반환
                userIds += (i == 0 ? et.getText() : "|" + et.getText());
            }
            i++;
        }
        // Returns "" when the list is empty or every field is blank.
        return userIds;
    }

    private void showReserveComplete() {
        DialogFactory.createConfirmDialog(this, getString(R.string.reserve_complete), new DialogCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Object content) {
                // Sets RESULT_OK for whichever activity started this one for a result, then
                // closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }).show();
    }

    @Override
    public void onError(String url, VolleyError error) {
        // Callbacks after the screen starts finishing are ignored so no dialog is shown on a
        // closing activity.
        if (isFinishing()) return;

        // Only the reservation request is handled; other paths reported by the shared API are
        // ignored.
        if ("/reserveSroom.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String url, String response) {
        if (isFinishing()) return;

        if ("/reserveSroom.do".equals(url)) {
            BookSearchResponse res = ResponseParser.parseResponse(url, response, BookSearchResponse.class);
            String resultCode = res.getResultCode();
            // "0" is the only success code; anything else shows the server's message through
            // getMessageOrNetworkError and leaves the screen open.
            if ("0".equals(resultCode)) {
                showReserveComplete();
            } else {
                showMessageDialog(getMessageOrNetworkError(res.getResultMessage()));
            }
            // The loading dialog opened in sendReservation is dismissed in both outcomes.
            dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reserve_apply:
                confirmReservation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_reserve);

        dateText = (TextView) findViewById(R.id.tv_reserve);
        final TextView summaryView =(TextView) findViewById(R.id.tv_reserve_confirm);
        final LinearLayout userIdLayout = (LinearLayout) findViewById(R.id.ll_parent_user_id);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // startTime, roomNo and reservableMinute are kept in fields for the header text
                // and the duration logic.
                startTime = bundle.getString("titleDate");

                roomNo = bundle.getString("titleRoomNo");

                // getInt gives 0 when the key is missing, which disables every duration button.
                reservableMinute = bundle.getInt("reservableMinute");

                // 날짜와 방번호 값 형식 String 타입
                Logger.debug("start time : " + startTime);
                Log.i("MyTag", "startTime: " + startTime); // tag: MyTag

                SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Calendar startTimeHour = Calendar.getInstance();
                    startTimeHour.setTime(dateFormatLocal.parse(startTime)); // 파싱 : String -> Date

                    /*
                     * NOTE: 월/일 형식으로 변환
                     */
                    String date = String.format(getString(R.string.month_day), String.valueOf(startTimeHour.get(Calendar.MONTH) + 1), String.valueOf(startTimeHour.get(Calendar.DATE)));

                    // The header holds month/day, room number and start time such as "13:00"; this
                    // text is also the start of the summary built on each duration click.
                    dateText.setText(date + " " + roomNo + " " + formatTime(startTimeHour));
                 } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The member count defaults to 1, giving only the signed-in user's row when the
                // key is absent.
                addUserIdFields(userIdLayout, bundle.getInt("key_group_id", 1)); // 팀워크 아이디 영역 추가하기
            }
        }
        // Runs after reservableMinute is read above, since each button's enabled state is decided
        // once here.
        setupDurationButtons(summaryView);

        findViewById(R.id.btn_reserve_apply).setOnClickListener(this);

        // Registered until onDestroy removes it, so the reservation reply reaches onResponse.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.reserve_now);
        }
    }
}

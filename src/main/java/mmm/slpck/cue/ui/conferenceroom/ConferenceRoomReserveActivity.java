/*
 * Reservation screen for one room and start time passed in the extras. onCreate parses the
 * "titleDate" start time (pattern yyyy.MM.dd HH:mm:ss), shows date, room and time, and adds the
 * current user's row. It enables only those of the six duration buttons that fit within
 * "reservableMinute". Picking a duration shows the start line with the computed end time. The
 * apply button asks for confirmation, then sends /reserveMeetRoom.do with the "reserveDate",
 * "roomNo" and "startTime" extras plus the chosen minutes. A successful reply shows a completion
 * dialog that sets RESULT_OK and closes the screen.
 */
package mmm.slpck.cue.ui.conferenceroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

public class ConferenceRoomReserveActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
   /**
    * Holds the date, room and start time line; its current text is also the left side of the
    * summary shown when a duration is picked.
    */
   private TextView dateText;
    /**
     * Filled by setupDurationButtons in order from 30 to 180 minutes; the click handler keeps at
     * most one of them selected.
     */
    private List<View> durationViews = new ArrayList<View>();
    private List<EditText> userIdViews = new ArrayList<EditText>();
    private String roomNoText;
    private String startTimeText;

    /**
     * Hours are not padded but minutes are, so 09:05 gives "9:05" and 14:00 gives "14:00".
     */
    private String formatTime(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + padZero(calendar.get(Calendar.MINUTE));
    }
    
    /**
     * Clears the list and adds one read-only row holding the decoded user name from AppPrefs, so
     * userIdViews holds exactly that one entry afterwards.
     */
    private void addUserIdView(LinearLayout parent, int maxCount) {
        userIdViews.clear();
        String userName = AppPrefs.getInstance(getApplicationContext()).getUserNameDecoded();
        View root = LayoutInflater.from(this).inflate(R.layout.view_reserve_user_id, parent, false);
        EditText editText = (EditText) root.findViewById(R.id.et_user_id);
        View imageView = root.findViewById(R.id.iv_user);
        View removeButton =root.findViewById(R.id.btn_user_id_remove);
        editText.setText(userName);
        editText.setEnabled(false);
        editText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_817165));
        imageView.setSelected(true);
        parent.addView(root);
        userIdViews.add(editText);
    }

    /**
     * Must run after reservableMinutes is read from the extras, because each button's enabled
     * state is fixed here from that value.
     */
    private void setupDurationButtons(final TextView summaryView) {
        durationViews.clear();
        durationViews.add(findViewById(R.id.btn_min30));
        durationViews.add(findViewById(R.id.btn_hour1));
        durationViews.add(findViewById(R.id.btn_hour1_min30));
        durationViews.add(findViewById(R.id.btn_hour2));
        durationViews.add(findViewById(R.id.btn_hour2_min30));
        durationViews.add(findViewById(R.id.btn_hour3));
        for (final View view : durationViews) {
            view.setEnabled(isDurationEnabled(view));
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // An enabled button becomes the only selected one. Tapping a disabled button
                    // changes no selection but still rewrites the summary.
                    if (v.isEnabled()) {
                        v.setSelected(true);
                    }
                    for (View view : durationViews) {
                        if (!v.isEnabled() || v.getId() == view.getId()) {
                            continue;
                        } else {
                            view.setSelected(false);
                        }
                    }
                    // With an unparseable start time, endTimeFor returns an empty string and the
                    // part after "~" stays blank.
                    summaryView.setText(dateText.getText() + " ~ "
                            + endTimeFor(v.getId()));
                }

            });
        }
    }

    /**
     * With reservableMinutes of 90, the 30, 60 and 90 minute buttons are enabled and the 120, 150
     * and 180 buttons are disabled. With no extras the value stays 0 and all six are disabled.
     */
    private boolean isDurationEnabled(View view) {
        return reservableMinutes >= getDurationMinutes(view);
            
       }

    /**
     * A null view or an unknown id maps to 0 minutes.
     */
    private int getDurationMinutes(View view) {
        if (view == null) {
            return 0;
        }
        switch (view.getId()) {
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
        default:
            break;
        }
        return 0;
    }
    /**
     * Read from the "reservableMinute" extra in onCreate; it is 0 when the key is missing.
     */
    private int reservableMinutes;

    /**
     * Parses startTimeText again on each call and adds the button's duration, so a 13:40 start
     * with the 1 hour 30 minute button gives "15:10". Returns an empty string if parsing fails.
     */
    private String endTimeFor(int buttonId) {
        String format = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy.MM.dd HH:mm:ss");
        try {
            final Calendar finishTime = Calendar.getInstance();
            finishTime.setTime(simpleDateFormat.parse(startTimeText));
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
            default:
                break;
            }
            format = formatTime(finishTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Only single-character strings get a leading zero: 5 becomes "05" and 12 stays "12".
     */
    private String padZero(int value) {
        String valueString = String.valueOf(value);
        valueString = (valueString.length() == 1 ? "0" : "") + valueString;
        return valueString;
    }

    /**
     * Without a selected duration, only a prompt is shown. Otherwise the request is sent only when
     * the confirmation dialog reports result code 3.
     */
    private void confirmReservation() {
        hideKeyboard();
        if (!hasDurationSelected()) {
            showMessageDialog(R.string.please_select_use_time);
        } else {
            showMessageDialog(R.string.would_you_reserve,
                    new DialogCallback() {

                        @Override
                        public void onResult(int requestCode, int resultCode,
                                Object data) {
                            if (resultCode == 3) {
                                sendReserveRequest();
                            }
                        }
                    });
        }
    }

    /**
     * Uses its own extras keys, separate from the ones onCreate reads for display; the loading
     * dialog is closed in onError or onResponse.
     */
    private void sendReserveRequest() {
        showLoadingDialog();
        String date = getIntent().getStringExtra("reserveDate");
        String roomNo = getIntent().getStringExtra("roomNo");
        String time = getIntent().getStringExtra("startTime");
        LibraryApi.getInstance().reserveMeetRoom(date, roomNo, time, getSelectedDuration());
    }

    private boolean hasDurationSelected() {
        for (View v : durationViews) {
            if (v.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first selected button's minutes as a string, for example "90". The null case is
     * not reached from confirmReservation, which checks hasDurationSelected first.
     */
    private String getSelectedDuration() {
        for (View v : durationViews) {
            if (v.isSelected()) {
                return String.valueOf(getDurationMinutes(v));
            }
        }
        return null;
    }

    /**
     * RESULT_OK is set only when the user dismisses this dialog, and the activity finishes right
     * after.
     */
    private void showReserveComplete() {
        DialogFactory.createConfirmDialog(ConferenceRoomReserveActivity.this, getString(R.string.reserve_complete), new DialogCallback() {
            
            @Override
            public void onResult(int requestCode, int resultCode, Object data) {
                setResult(RESULT_OK);
                ConferenceRoomReserveActivity.this.finish();
            }
        }).show();
    }
    
    @Override
    public void onError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        if ("/reserveMeetRoom.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String url, String response) {
        if (isFinishing()) {
            return;
        }
        // Results for other URLs are ignored.
        if ("/reserveMeetRoom.do".equals(url)) {
            BookSearchResponse resultResponse = ResponseParser
                    .parseResponse(url, response, BookSearchResponse.class);
            // A result code of "0" means success. For any other code, the server's message goes
            // through getMessageOrNetworkError into a dialog, and the loading dialog is closed in
            // both cases.
            if ("0".equals(resultResponse.getResultCode())) {
                showReserveComplete();
            } else {
                showMessageDialog(getMessageOrNetworkError(resultResponse.getResultMessage()));
            }
            dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_reserve_apply:
            confirmReservation();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_room_reserve);

        dateText = (TextView) findViewById(R.id.tv_reserve);
        TextView summaryView = (TextView) findViewById(R.id.tv_reserve_confirm);
        LinearLayout parentView = (LinearLayout) findViewById(R.id.ll_parent_user_id);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                startTimeText = bundle.getString("titleDate");
                roomNoText = bundle.getString("titleRoomNo");
                reservableMinutes = bundle.getInt("reservableMinute");
                Logger.debug("start time : " + startTimeText);
                Log.i("MyTag","startTime: " + startTimeText);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy.MM.dd HH:mm:ss");
                try {
                    final Calendar startTime = Calendar.getInstance();
                    startTime.setTime(simpleDateFormat.parse(startTimeText));
                    // Calendar.MONTH is zero-based, so March comes back as 2 and is shown as 3.
                    String date = String.format(getString(R.string.month_day),
                            String.valueOf(startTime.get(Calendar.MONTH) + 1),
                            String.valueOf(startTime.get(Calendar.DATE)));
                    dateText.setText(date + " "
                            + roomNoText + " "
                            + formatTime(startTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                addUserIdView(parentView, bundle.getInt("key_group_id", 1));
            }
        }

        // Runs after the extras block so the buttons see the final reservableMinutes and
        // startTimeText.
        setupDurationButtons(summaryView);

        findViewById(R.id.btn_reserve_apply).setOnClickListener(this);
        // Registered at the end of onCreate and removed in onDestroy; no request is sent until the
        // user confirms.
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
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID_STAFF,
                    R.string.reserve_now);

        }
    }
    
}

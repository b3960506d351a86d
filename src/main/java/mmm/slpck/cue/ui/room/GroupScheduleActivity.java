/*
 * Shows a week of dates and a paged three-room grid of a group's study room schedule, then hands a
 * chosen time slot to a reservation screen. onCreate builds seven day buttons and three room title
 * columns, registers with the shared API client and requests today's map. onResponse then loads
 * the comma-separated room list into roomNos and the schedule rows into the adapter. Tapping a day
 * requests the map for that date, and the back and next buttons move pageIndex by one page of
 * three rooms, keeping titles, button states and the adapter page in step. A successful
 * reservation closes this screen with RESULT_OK.
 */
package mmm.slpck.cue.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.Logger;
import mmm.slpck.cue.model.MapResponse;
import parser.ResponseParser;
import mmm.slpck.cue.ui.common.ActionBarView;
import mmm.slpck.cue.ui.common.BaseActivity;

public class GroupScheduleActivity extends BaseActivity implements View.OnClickListener, ResponseListener, GroupScheduleAdapter.OnStatusClickListener {
    // 현재 페이지
    private int pageIndex;
    /**
     * Day buttons in display order; dayDates holds the matching display string at the same index.
     */
    private List<View> dayViews = new ArrayList<>();
    /**
     * Index into dayViews of the highlighted day; 0 is today.
     */
    private int selectedDayIndex;
    /**
     * The three room title columns, one per room on the current page.
     */
    private List<View> roomTitleViews = new ArrayList<>();
    private List<String> dayDates = new ArrayList<>();
    private String groupId;
    // 전체 열람실 목록
    private List<String> roomNos = new ArrayList<>();
    private View prevButton;
    private View nextButton;
    private GroupScheduleAdapter adapter;

    // Calendar 를 yyyyMMdd 형식으로 변환
    private String formatDate(Calendar calendar) {
        // Month and day are zero padded here, unlike the unpadded strings kept in dayDates.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(calendar.getTime());
    }

    private void buildDayButtons(LinearLayout parentLayout) {
        dayDates.clear();
        dayViews.clear();

        Calendar calendar = Calendar.getInstance();
        selectedDayIndex = 0;
        // Seven buttons, from today through six days ahead.
        for (int i = 0; i < 7; i++) {
            View rowView = LayoutInflater.from(this).inflate(R.layout.view_reserve_day, parentLayout, false);

            TextView dayOfWeekView = (TextView) rowView.findViewById(R.id.tv_week_day);
            TextView dayOfMonthView = (TextView) rowView.findViewById(R.id.tv_month_day);

            // The first pass keeps today and each later pass moves the shared calendar on one day,
            // so button i shows today plus i days, across month and year ends.
            calendar.add(Calendar.DATE, i == 0 ? 0 : 1);

            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            dayOfWeekView.setText(getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)));
            dayOfMonthView.setText(String.valueOf(day));

            rowView.setSelected(i == selectedDayIndex);
            rowView.setTag(R.id.position, i);
            // The date tag holds the yyyyMMdd form sent to the server. dayDates keeps an unpadded
            // form for titles, so month 3 and day 5 give a string ending in -3-5.
            rowView.setTag(R.id.date, formatDate(calendar));

            parentLayout.addView(rowView);
            dayViews.add(rowView);
            dayDates.add(calendar.get(Calendar.YEAR) + "-" + month + "-" + day);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position tag back, moves the highlight to this button alone, then
                    // requests the map for its yyyyMMdd date.
                    selectedDayIndex = (int) view.getTag(R.id.position);
                    int index = 0;
                    for (View buttonView : dayViews) {
                        buttonView.setSelected(index == selectedDayIndex);
                        index++;
                    }

                    loadSchedule(view.getTag(R.id.date).toString());
                }
            });
        }
    }

    private void buildRoomTitles(LinearLayout parentLayout) {
        roomTitleViews.clear();
        // Three columns match the page size of 3 used by the paging math and passed to the adapter
        // constructor.
        for (int i = 0; i < 3; i++) {
            View rowView = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_title, parentLayout, false);

            // A spacer goes before every column but the first, so three titles get two spacers.
            if (i > 0) {
                View spaceView = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_space, parentLayout, false);
                parentLayout.addView(spaceView);
            }

            parentLayout.addView(rowView);
            roomTitleViews.add(rowView);
        }
    }

    private void loadRoomNos(String roomNos) {
        if (!TextUtils.isEmpty(roomNos)) {
            // The pattern trims spaces around each comma, so "A, B ,C" gives A, B and C. An empty
            // or null string keeps the previous list.
            this.roomNos = Arrays.asList(roomNos.split("\\s*,\\s*"));
            // Both the next button state and the titles depend on the room count, so they are
            // refreshed after the list changes.
            updateNavButtons();
            refreshRoomTitles();
        }
    }

    private String getWeekdayName(int dateOfWeek) {
        int id = 0;
        switch (dateOfWeek) {
            case Calendar.SUNDAY:
                id = R.string.sunday;
                break;
            case Calendar.MONDAY:
                id = R.string.monday;
                break;
            case Calendar.TUESDAY:
                id = R.string.tuesday;
                break;
            case Calendar.WEDNESDAY:
                id = R.string.wednesday;
                break;
            case Calendar.THURSDAY:
                id = R.string.thursday;
                break;
            case Calendar.FRIDAY:
                id = R.string.friday;
                break;
            case Calendar.SATURDAY:
                id = R.string.saturday;
                break;
        }
        return getString(id);
    }

    private void loadSchedule(String reserveDate) {
        // The dialog is dismissed when onResponse or onError sees the map url.
        showLoadingDialog();
        LibraryApi.getInstance().requestStudyRoomMap(groupId, reserveDate);
    }

    @Override
    public void onClick(View view) {
        // Both paging buttons share one branch; only the step direction depends on which one was
        // tapped.
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_next:
                if (view.getId() == R.id.btn_back) {
                    // The back button is disabled at page 0 by updateNavButtons, so taps cannot
                    // push pageIndex below 0.
                    pageIndex--;
                } else {
                    pageIndex++;
                }
                refreshRoomTitles();
                updateNavButtons();

                adapter.setPage(pageIndex);

                break;
        }
    }

    private void updateNavButtons() {
        prevButton.setEnabled(pageIndex > 0);
        // Next stays enabled while rooms remain past this page. With 7 rooms, page 0 (7 > 3) and
        // page 1 (7 > 6) enable it, but page 2 (7 > 9) does not.
        nextButton.setEnabled(roomNos.size() > (pageIndex + 1) * 3);
    }

    private void refreshRoomTitles() {
        int roomCount = roomNos.size();

        int position = 0;
        for (View rowView : roomTitleViews) {
            // Maps the column to an absolute room index, so on page 1 the columns show rooms 3, 4
            // and 5.
            int index = pageIndex * 3 + position;

            View titleView = rowView.findViewById(R.id.rl_room_no);
            TextView titleTextView = (TextView) rowView.findViewById(R.id.tv_room_no);

            if (roomCount > index) {
                titleView.setVisibility(View.VISIBLE);
                titleTextView.setText(roomNos.get(index));
            } else {
                // INVISIBLE keeps the empty column's space in the layout, so the other columns
                // keep their positions.
                titleView.setVisibility(View.INVISIBLE);
            }

            position++;
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        // Only the map request is handled; other urls reported by the shared client are ignored
        // here.
        if ("/studyRoomMap.do".equals(url)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String url, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/studyRoomMap.do".equals(url)) {
            MapResponse mapResponse = ResponseParser.parseResponse(url, response, MapResponse.class);
            // A result code of "0" marks success; any other code shows the network error dialog.
            if ("0".equals(mapResponse.getResultCode())) {
                loadRoomNos(mapResponse.getRoomNos());

                // A null item list leaves the rows already shown in place.
                if (mapResponse.getItems() != null) {
                    adapter.clear();
                    adapter.addItems(mapResponse.getItems());
                }
            } else {
                showMessageDialog(R.string.error_connect_network);
            }

            dismissLoadingDialog();
        }
    }

    /**
     * Returns the display date of the highlighted day, or an empty string when no button is
     * selected.
     */
    private String selectedDate() {
        int index = 0;
        for (View buttonView : dayViews) {
            if (buttonView.isSelected()) {
                return dayDates.get(index);
            }
            index++;
        }
        return "";
    }

    @Override
    public void onStatusClick(String time, int roomIndex, String startTime, String roomNo, int reservableMinute) {
        Bundle bundle = new Bundle();
        // For time "14:00", the title is the display date followed by " 14:00:00".
        bundle.putString("titleDate", selectedDate() + " " + time + ":00");
        // roomIndex indexes roomNos directly, so the adapter must report the absolute room index,
        // not the column 0 to 2.
        bundle.putString("titleRoomNo", roomNos.get(roomIndex));
        // reserveDate uses the yyyyMMdd tag of the selected button, while titleDate uses the
        // unpadded display form.
        bundle.putString("reserveDate", dayViews.get(selectedDayIndex).getTag(R.id.date).toString());
        bundle.putString("roomNo", roomNo);
        bundle.putString("startTime", startTime);
        bundle.putInt("reservableMinute", reservableMinute);
        // groupId arrives as a string extra but is passed on as an int, so a non-numeric value
        // throws NumberFormatException here.
        bundle.putInt("key_group_id", Integer.parseInt(groupId));
        Log.i("MyTag","reserveDate: " + dayViews.get(selectedDayIndex).getTag(R.id.date).toString());

        // Request code 3 is matched in onActivityResult.
        openActivityForResult(GroupReserveActivity.class, bundle, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_schedule);
        buildDayButtons((LinearLayout) findViewById(R.id.ll_parent_day));
        buildRoomTitles((LinearLayout) findViewById(R.id.ll_parent_room_title));

        prevButton = findViewById(R.id.btn_back);
        nextButton = findViewById(R.id.btn_next);

        ListView listView = (ListView) findViewById(R.id.list_view);
        // The page size 3 must match the three title columns and the * 3 paging math above.
        adapter = new GroupScheduleAdapter(this, 3, this);
        listView.setAdapter(adapter);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
        }

        // Registering before the first request lets this activity receive its response; onDestroy
        // unregisters.
        LibraryApi.getInstance().addListener(this);

        // The first load uses today, matching day button 0, which buildDayButtons selects.
        loadSchedule(formatDate(Calendar.getInstance()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    // Passes the success back to the screen that opened this one, then closes.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String title = getString(R.string.group_study_room);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key_title extra replaces the default title only when it is present.
            title = bundle.getString("key_title", title);
        }
        if (actionBar != null) {
            actionBar.setModeWithTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, title);
        }
    }
}

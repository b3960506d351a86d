/*
 * Shows the user's study time: today's total from stored preferences, this month's total, and a
 * bar chart of monthly hours split into last year and this year. loadData requests the records
 * from the shared LibraryApi when the view is created and whenever the page becomes visible.
 * onResponse parses them into a DateSchedule, and showRecords turns each record, in list order,
 * into one bar before showChart draws them. setupChart must run before any showChart call, because
 * it fixes the axes, legend and touch handling and then draws an empty twelve-month chart until
 * data arrives.
 */
package app.ui.mypage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.cue.R;
import mmm.slpck.cue.api.LibraryApi;
import mmm.slpck.cue.api.ResponseListener;
import debug.AppUtils;
import debug.Logger;
import mmm.slpck.cue.model.DateSchedule;
import parser.ResponseParser;
import prefs.AppPrefs;
import mmm.slpck.cue.ui.common.BaseFragment;
import app.ui.myseat.MySeatActivity;

/**
 * 열람실 공부시간
 *
 */
public class MyStudyFragment extends BaseFragment implements View.OnClickListener, ResponseListener {

    /**
     * Bound in onCreateView; every chart and text method below assumes these are set.
     */
    private BarChart barChart;
    private TextView todayTimeView;
    private TextView monthTimeView;

    /**
     * 시/분/초 값을 시.분 값으로 변환
     *
     * @param times 시/분/초 값
     * @return 시.분
     */
    private float parseHours(String[] times) {
        float retval = 0;
        // A null array, or any count other than three parts, yields 0; the third part (seconds) is
        // not used.
        if (times != null && times.length == 3) {
            int hours = AppUtils.parseIntSafe(times[0]);
            int minutes = AppUtils.parseIntSafe(times[1]);
            // Minutes become hundredths of an hour, joined after the dot as text. For example, 2 h
            // 30 min gives "2.50", which parses to 2.5.
            // The hundredths keep two digits: 10 h 05 min gives "10.08".
            String time = String.valueOf(hours) + "." + String.format("%02d", (minutes * 100) / 60);
            retval = Float.parseFloat(time);
        }
        return retval;
    }

    // Draws last year's and this year's monthly bars; year 0 and month 0 mean an empty chart
    private void showChart(ArrayList<BarEntry> lastYearEntries,
            ArrayList<BarEntry> thisYearEntries, int year, int month) {
        barChart.clear();

        Logger.debug("yValues1 : " + lastYearEntries);
        Logger.debug("yValues2 : " + thisYearEntries);
        Logger.debug("curYear : " + year);
        Logger.debug("startMonth : " + month);

        // Year 0 and month 0 come only from showEmptyChart. In that case the left axis labels turn
        // transparent, and the current year and month are used for the legend and the month
        // labels.
        if (year == 0 && month == 0) {
            barChart.getAxisLeft().setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            barChart.getAxisLeft().setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));
        }

        // Labels start one month after the given month, so the twelfth bar carries that month. For
        // example, month 8 gives labels 9, 10, 11, 12, 1, ..., 8, and month 12 passes 13, which
        // the formatter wraps to 1.
        MonthAxisFormatter formatter = new MonthAxisFormatter(month + 1);
        barChart.getXAxis().setValueFormatter(formatter);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // The last-year set, and with it its legend entry, is added only when it has entries.
        if (lastYearEntries != null && !lastYearEntries.isEmpty()) {
            BarDataSet lastYearDataSet = new BarDataSet(lastYearEntries,
                    (year - 1) + getContext().getString(R.string.year));
            lastYearDataSet.setDrawIcons(false);
            lastYearDataSet.setColors(new int[]{ColorTemplate.rgb("#ffdcb5")});
            dataSets.add(lastYearDataSet);
        }

        // The this-year set is always added, even when it holds only zero bars.
        BarDataSet thisYearDataSet = new BarDataSet(thisYearEntries,
                year + getContext().getString(R.string.year));
        thisYearDataSet.setDrawIcons(false);
        thisYearDataSet.setColors(new int[]{ColorTemplate.rgb("#ffa96f")});
        dataSets.add(thisYearDataSet);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(12.0f);
        // Each x value holds at most one bar, because last-year and this-year entries share one
        // running index, so a width of 0.4 leaves gaps between bars.
        data.setBarWidth(0.4f);
        barChart.setData(data);

        // Value labels are switched off on every set after setData, so no numbers are drawn on the
        // bars.
        for (IDataSet dataSet : barChart.getData().getDataSets()) {
            dataSet.setDrawValues(false);
        }

        barChart.invalidate();
    }

    private void showRecords(DateSchedule scheduleData) {
        // A null response leaves the chart unchanged; a response with no items shows the empty
        // chart.
        if (scheduleData == null) {
            return;
        }

        List<DateSchedule.TimeSlot> records = scheduleData.getItems();
        if (records == null || records.isEmpty()) {
            showEmptyChart();
            return;
        }

        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        ArrayList<BarEntry> lastYearEntries = new ArrayList<>();
        ArrayList<BarEntry> thisYearEntries = new ArrayList<>();
        // Ends as the month of the last record in list order, which decides where the axis labels
        // start in showChart.
        int lastMonth = 0;

        // Starts at 1 to match MonthAxisFormatter, which maps value v to label v - 1.
        int index = 1;
        for (DateSchedule.TimeSlot item : records) {
            String[] split = AppUtils.splitByColon(item.getUseTime());

            int year = AppUtils.parseIntSafe(item.getUseYear());
            int month = AppUtils.parseIntSafe(item.getUseMonth());

            lastMonth = month;
            // A record from an earlier year goes to the last-year set and any other to this year's
            // set. Both sets use the same index, so the bars keep record order across the two
            // colours.
            if (curYear > year) {
                lastYearEntries.add(new BarEntry(index, parseHours(split)));
            } else {
                thisYearEntries.add(new BarEntry(index, parseHours(split)));
            }
            // Only the record for the current year and month updates the month total; if none
            // matches, the view keeps its earlier text.
            if (curYear == year && curMonth == month) {
                showMonthTime(item.getUseTime());
            }
            ++index;
        }

        // Pads this year's set with zero bars up to twelve in total. For example, 7 records add
        // zeros at x 8 to 12, while twelve or more records add none.
        int size = lastYearEntries.size() + thisYearEntries.size();
        for (int i = 0; i < 12 - size; i++) {
            thisYearEntries.add(new BarEntry(index, 0));
            ++index;
        }

        showChart(lastYearEntries, thisYearEntries, curYear, lastMonth);
    }

    public static Fragment newInstance() {
        return new MyStudyFragment();
    }

    /**
     * The loading dialog stays up until onResponse or onError handles "/myPageStudy.do".
     */
    private void loadData() {
        showLoadingDialog();
        LibraryApi.getInstance().requestMyPageStudy();
    }

    private void setupChart() {
        barChart.setOnChartValueSelectedListener(null);
        // The listener consumes every touch and returns true, so the chart's own touch handling,
        // such as dragging and highlighting, never runs.
        barChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setClickable(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole x values, the only values MonthAxisFormatter can
        // map.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(12);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));

        // One formatter serves both Y axes, showing whole hours with thousands grouping.
        ThousandsValueFormatter axisFormatter = new ThousandsValueFormatter();
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(4, true);
        leftAxis.setValueFormatter(axisFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(10f);
        // Both axes start at 0 and leave 10 percent headroom above the tallest bar.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setLabelCount(4, true);
        rightAxis.setValueFormatter(axisFormatter);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setSpaceTop(10f);
        rightAxis.setAxisMinimum(0f);
        // The right axis keeps the same scale but hides its labels with zero size and a
        // transparent colour.
        rightAxis.setTextSize(0f);
        rightAxis.setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(12f);
        legend.setXEntrySpace(4f);
        legend.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));

        // Shows twelve zero bars right away, so the chart has content before the request returns.
        showEmptyChart();
    }

    private void showTodayTime() {
        // Today's time comes from stored preferences, not from the request. It is split into hour
        // and minute parts, and the first two parts are formatted.
        AppPrefs prefs = AppPrefs.getInstance(getActivity().getApplicationContext());
        String todayTime = prefs.getTodayStudyTime();
        String[] split = AppUtils.splitHourMinute(todayTime);
        todayTimeView.setText(AppUtils.formatTime(getContext(),
                split[0], split[1]));
    }

    private void showEmptyChart() {
        // Twelve zero bars at x 1 to 12; year 0 and month 0 select the empty branch of showChart.
        ArrayList<BarEntry> yValues = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            yValues.add(new BarEntry(i + 1, 0));
        }
        showChart(null, yValues, 0, 0);
    }

    private void showMonthTime(String value) {
        // onCreateView calls this with null before data arrives. Later calls pass the matching
        // record's use time, whose first two colon-separated parts are formatted.
        String[] split = AppUtils.splitByColon(value);
        monthTimeView.setText(AppUtils.formatTime(getContext(),
                split[0], split[1]));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_study, container, false);

        barChart = (BarChart) view.findViewById(R.id.chart);
        setupChart();

        todayTimeView = (TextView) view.findViewById(R.id.tv_today_time);
        monthTimeView = (TextView) view.findViewById(R.id.tv_month_time);
        showTodayTime();
        showMonthTime(null);

        view.findViewById(R.id.btn_my_seat).setOnClickListener(this);

        // Data loads once on creation. setUserVisibleHint loads it again each time the page becomes
        // visible to the user.
        loadData();

        return view;
    }

    @Override
    public void onError(String path, VolleyError error) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Only this fragment's path is handled; errors for other requests are left to other
        // listeners.
        if ("/myPageStudy.do".equals(path)) {
            showMessageDialog(R.string.error_connect_network);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResponse(String path, String response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if ("/myPageStudy.do".equals(path)) {
            DateSchedule res = ResponseParser.parseResponse(path, response, DateSchedule.class);
            // Result code "0" means success; any other code shows the network error, and the
            // dialog is dismissed in both cases.
            if ("0".equals(res.getResultCode())) {
                showRecords(res);
            } else {
                showMessageDialog(R.string.error_connect_network);
            }
            dismissLoadingDialog();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before the fragment is attached, when getActivity is null, so nothing is
        // loaded then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Logger.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is paired with the removal in onDestroy. Without it, onResponse and onError are never
        // called.
        LibraryApi api = LibraryApi.getInstance();
        api.addListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the my-seat button is handled; it opens MySeatActivity.
        switch (v.getId()) {
            case R.id.btn_my_seat:
                openActivity(MySeatActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LibraryApi api = LibraryApi.getInstance();
        api.removeListener(this);
    }
}

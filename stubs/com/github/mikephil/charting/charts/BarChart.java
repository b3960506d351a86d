// Stand-in: MPAndroidChart BarChart as a plain View; keeps its axes, legend and data, and draws plain bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint();
    private BarData data;
    public Object valueSelectedListener;
    public boolean drawBarShadow, drawValueAboveBar, pinchZoom, drawGridBackground;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the data. */
    public void clear() {
        data = null;
        invalidate();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(Object listener) {
        // This stub stores the listener but never calls it, so tapping a bar does nothing;
        // MPAndroidChart reports the selected entry to the listener.
        valueSelectedListener = listener;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Each entry as a plain bar in its data set's first colour, scaled to the largest x and y. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        // Unlike MPAndroidChart, this draws no axes, grid, legend, description or value labels,
        // and it ignores axisMinimum and spaceTop. It also paints a whole set in colors[0], where
        // MPAndroidChart cycles through the set's colours.
        float maxX = 1, maxY = 1;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry entry : ((BarDataSet) set).entries) {
                maxX = Math.max(maxX, entry.x);
                maxY = Math.max(maxY, entry.y);
            }
        }
        float unit = getWidth() / (maxX + 1), height = getHeight();
        for (IBarDataSet set : data.getDataSets()) {
            paint.setColor(((BarDataSet) set).colors[0]);
            for (BarEntry entry : ((BarDataSet) set).entries) {
                float left = (entry.x - data.barWidth / 2) * unit;
                canvas.drawRect(left, height - entry.y / maxY * height, left + data.barWidth * unit, height, paint);
            }
        }
    }
}

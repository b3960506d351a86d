// Stand-in: MPAndroidChart BarChart as a plain View; keeps its axes, legend and data, and draws plain bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.c.Component;
import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.d.a;
import com.github.mikephil.charting.d.b;
import com.github.mikephil.charting.d.c;

public class BarChart extends View {
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private final h xAxis = new h();
    private final e legend = new e();
    private final Component description = new Component();
    private final Paint paint = new Paint();
    private a data;
    public Object valueSelectedListener;
    public boolean drawBarShadow, drawValueAboveBar, pinchZoom, drawGridBackground;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** clear: drops the data */
    public void u() {
        data = null;
        invalidate();
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public h getXAxis() {
        return xAxis;
    }

    public e getLegend() {
        return legend;
    }

    public Component getDescription() {
        return description;
    }

    public void setData(a data) {
        this.data = data;
    }

    public a getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(Object listener) {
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
        float maxX = 1, maxY = 1;
        for (Object set : data.i()) {
            for (c entry : ((b) set).entries) {
                maxX = Math.max(maxX, entry.x);
                maxY = Math.max(maxY, entry.y);
            }
        }
        float unit = getWidth() / (maxX + 1), height = getHeight();
        for (Object set : data.i()) {
            paint.setColor(((b) set).colors[0]);
            for (c entry : ((b) set).entries) {
                float left = (entry.x - data.barWidth / 2) * unit;
                canvas.drawRect(left, height - entry.y / maxY * height, left + data.barWidth * unit, height, paint);
            }
        }
    }
}

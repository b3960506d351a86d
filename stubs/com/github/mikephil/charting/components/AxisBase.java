// Stand-in: MPAndroidChart AxisBase; keeps the axis settings it is given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    public IAxisValueFormatter formatter;
    public float axisMinimum;
    public boolean axisMinimumSet;
    public boolean drawGridLines = true;
    public float granularity;
    public int labelCount = 6;
    public boolean forceLabels;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
        axisMinimumSet = true;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    public void setLabelCount(int count, boolean force) {
        // Stored as given, whereas MPAndroidChart clamps the count to between 2 and 25.
        labelCount = count;
        forceLabels = force;
    }
}

// Stand-in: renamed MPAndroidChart AxisBase; keeps the axis settings it is given.
package com.github.mikephil.charting.c;

public class a extends Component {
    public com.github.mikephil.charting.e.c formatter;
    public float axisMinimum;
    public boolean axisMinimumSet;
    public boolean drawGridLines = true;
    public float granularity;
    public int labelCount = 6;
    public boolean forceLabels;

    /** setValueFormatter */
    public void a(com.github.mikephil.charting.e.c formatter) {
        this.formatter = formatter;
    }

    /** setAxisMinimum */
    public void b(float min) {
        axisMinimum = min;
        axisMinimumSet = true;
    }

    /** setDrawGridLines */
    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    /** setGranularity */
    public void a(float granularity) {
        this.granularity = granularity;
    }

    /** setLabelCount */
    public void a(int count) {
        a(count, false);
    }

    /** setLabelCount(count, force) */
    public void a(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}

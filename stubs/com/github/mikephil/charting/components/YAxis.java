// Stand-in: MPAndroidChart YAxis; keeps its label position and top space.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public YAxisLabelPosition position;
    /**
     * Starts at 0 here; MPAndroidChart defaults to 10 percent.
     */
    public float spaceTop;

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** The space above the highest bar, in percent of the axis range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}

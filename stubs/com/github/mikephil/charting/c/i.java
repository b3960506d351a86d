// Stand-in: renamed MPAndroidChart YAxis; keeps its label position and top space.
package com.github.mikephil.charting.c;

public class i extends a {
    public b position;
    public float spaceTop;

    /** YAxisLabelPosition */
    public enum b { OUTSIDE_CHART }

    /** setPosition */
    public void a(b position) {
        this.position = position;
    }

    /** setSpaceTop (percent) */
    public void f(float percent) {
        spaceTop = percent;
    }
}

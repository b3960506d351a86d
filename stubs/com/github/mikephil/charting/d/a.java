// Stand-in: renamed MPAndroidChart BarData; keeps its data sets, value text size and bar width.
package com.github.mikephil.charting.d;

import java.util.List;

public class a {
    private final List<com.github.mikephil.charting.g.b.a> dataSets;
    public float valueTextSize = 9f;
    public float barWidth = 0.85f;

    public a(List<com.github.mikephil.charting.g.b.a> dataSets) {
        this.dataSets = dataSets;
    }

    /** setValueTextSize */
    public void b(float size) {
        valueTextSize = size;
    }

    /** setBarWidth (in x units) */
    public void a(float width) {
        barWidth = width;
    }

    /** getDataSets */
    public List<com.github.mikephil.charting.g.b.a> i() {
        return dataSets;
    }
}

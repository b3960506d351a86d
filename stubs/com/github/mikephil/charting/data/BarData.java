// Stand-in: MPAndroidChart BarData; keeps its data sets, value text size and bar width.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    public float valueTextSize = 9f;
    public float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueTextSize(float size) {
        // Only stored here; MPAndroidChart passes the size on to every data set.
        valueTextSize = size;
    }

    /** The bar width in x units. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }
}

// Stand-in: MPAndroidChart BarDataSet; keeps its entries, label, colours and flags.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * The library also computes the entries' y-range and stacks; this stub doesn't.
 */
public class BarDataSet implements IBarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    public int[] colors = {0xff8ceaff};
    public boolean drawIcons = true;
    public boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}

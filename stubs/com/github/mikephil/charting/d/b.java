// Stand-in: renamed MPAndroidChart BarDataSet; keeps its entries, label, colours and flags.
package com.github.mikephil.charting.d;

import java.util.List;

public class b implements com.github.mikephil.charting.g.b.a {
    public final List<c> entries;
    public final String label;
    public int[] colors = {0xff8ceaff};
    public boolean drawIcons = true;
    public boolean drawValues = true;

    public b(List<c> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** setDrawIcons */
    public void b(boolean enabled) {
        drawIcons = enabled;
    }

    /** setColors */
    public void a(int... colors) {
        this.colors = colors;
    }

    /** setDrawValues */
    @Override
    public void a(boolean enabled) {
        drawValues = enabled;
    }
}

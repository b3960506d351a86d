// Stand-in: renamed MPAndroidChart BarEntry (x position, bar value).
package com.github.mikephil.charting.d;

public class c {
    public final float x;
    public final float y;

    public c(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}

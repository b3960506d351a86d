// Stand-in: renamed MPAndroidChart IAxisValueFormatter.
package com.github.mikephil.charting.e;

public interface c {

    /** getFormattedValue */
    String a(float value, com.github.mikephil.charting.c.a axis);
}

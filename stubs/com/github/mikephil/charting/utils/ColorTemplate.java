// Stand-in: MPAndroidChart ColorTemplate.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** An opaque colour from "#rrggbb". */
    public static int rgb(String hex) {
        // Color.parseColor needs the '#', unlike MPAndroidChart, which strips it.
        return Color.parseColor(hex) | 0xff000000;
    }
}

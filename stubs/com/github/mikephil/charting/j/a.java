// Stand-in: renamed MPAndroidChart ColorTemplate.
package com.github.mikephil.charting.j;

import android.graphics.Color;

public class a {

    /** rgb(hex): an opaque colour from "#rrggbb" */
    public static int a(String hex) {
        return Color.parseColor(hex) | 0xff000000;
    }
}

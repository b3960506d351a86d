// Stand-in: MPAndroidChart component base (enabled flag, text size and colour); also the chart description.
package com.github.mikephil.charting.c;

public class Component {
    public boolean enabled = true;
    public float textSize = 10f;
    public int textColor = 0xff000000;

    /** setEnabled */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextColor */
    public void c(int color) {
        textColor = color;
    }

    /** setTextSize */
    public void e(float size) {
        textSize = size;
    }
}

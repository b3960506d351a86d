// Stand-in: MPAndroidChart ComponentBase (enabled flag, text size and colour).
package com.github.mikephil.charting.components;

public class ComponentBase {
    public boolean enabled = true;
    public float textSize = 10f;
    public int textColor = 0xff000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        // Stored as given; MPAndroidChart clamps this to 6–24 dp and converts it to pixels.
        textSize = size;
    }
}

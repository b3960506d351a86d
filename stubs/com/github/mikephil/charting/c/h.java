// Stand-in: renamed MPAndroidChart XAxis; keeps its label position.
package com.github.mikephil.charting.c;

public class h extends com.github.mikephil.charting.c.a {
    public a position;

    /** XAxisPosition */
    public enum a { BOTTOM }

    /** setPosition */
    public void a(a position) {
        this.position = position;
    }
}

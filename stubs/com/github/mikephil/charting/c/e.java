// Stand-in: renamed MPAndroidChart Legend; keeps its layout settings.
package com.github.mikephil.charting.c;

public class e extends Component {
    public f verticalAlignment;
    public c horizontalAlignment;
    public d orientation;
    public boolean drawInside;
    public b form;
    public float formSize = 8f;
    public float xEntrySpace = 6f;

    /** LegendVerticalAlignment */
    public enum f { BOTTOM }

    /** LegendHorizontalAlignment */
    public enum c { LEFT }

    /** LegendOrientation */
    public enum d { HORIZONTAL }

    /** LegendForm */
    public enum b { SQUARE }

    /** setVerticalAlignment */
    public void a(f alignment) {
        verticalAlignment = alignment;
    }

    /** setHorizontalAlignment */
    public void a(c alignment) {
        horizontalAlignment = alignment;
    }

    /** setOrientation */
    public void a(d orientation) {
        this.orientation = orientation;
    }

    /** setDrawInside */
    public void a(boolean inside) {
        drawInside = inside;
    }

    /** setForm */
    public void a(b form) {
        this.form = form;
    }

    /** setFormSize */
    public void a(float size) {
        formSize = size;
    }

    /** setXEntrySpace */
    public void b(float space) {
        xEntrySpace = space;
    }
}

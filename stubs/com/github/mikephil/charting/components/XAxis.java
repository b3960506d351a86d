// Stand-in: MPAndroidChart XAxis; keeps its label position.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Null until set; MPAndroidChart defaults to TOP.
     */
    public XAxisPosition position;

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}

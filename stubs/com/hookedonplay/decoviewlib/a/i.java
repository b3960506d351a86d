// Stand-in: renamed DecoView SeriesItem (a ring with its colour, range, position and line width) and its Builder.
package com.hookedonplay.decoviewlib.a;

public class i {
    public final int color;
    public final float min, max;
    public float position;
    public final boolean visible;
    public final float lineWidth;

    i(a builder) {
        color = builder.color;
        min = builder.min;
        max = builder.max;
        position = builder.initial;
        visible = builder.visible;
        lineWidth = builder.lineWidth;
    }

    /** Builder */
    public static class a {
        private final int color;
        private float min, max = 100f, initial;
        private boolean visible;
        private float lineWidth = 30f;

        public a(int color) {
            this.color = color;
        }

        /** setRange(min, max, initial) */
        public a a(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        /** setInitialVisibility */
        public a a(boolean visible) {
            this.visible = visible;
            return this;
        }

        /** setLineWidth (pixels) */
        public a a(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        /** build */
        public i a() {
            return new i(this);
        }
    }
}

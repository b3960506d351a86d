// Stand-in: DecoView SeriesItem (a ring with its colour, range, position and line width) and its Builder.
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {
    public final int color;
    public final float min, max;
    public float position;
    public final boolean visible;
    public final float lineWidth;

    SeriesItem(Builder builder) {
        color = builder.color;
        min = builder.min;
        max = builder.max;
        position = builder.initial;
        visible = builder.visible;
        lineWidth = builder.lineWidth;
    }

    public static class Builder {
        private final int color;
        private float min, max = 100f, initial;
        /**
         * Visibility defaults to false here, while DecoView's builder starts a series visible.
         */
        private boolean visible;
        private float lineWidth = 30f;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            this.visible = visible;
            return this;
        }

        /** The line width in pixels. */
        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}

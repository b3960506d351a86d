// Stand-in: renamed DecoView DecoEvent (a move of one series to a new position) and its Builder a_2.
package com.hookedonplay.decoviewlib.b;

public class a {
    public final float endPosition;
    public final int index;
    public final long delay;

    a(a_2 builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
    }

    /** Builder (nested "a" of the event class) */
    public static class a_2 {
        private final float endPosition;
        private int index;
        private long delay;

        public a_2(float endPosition) {
            this.endPosition = endPosition;
        }

        /** setIndex */
        public a_2 a(int index) {
            this.index = index;
            return this;
        }

        /** setDelay */
        public a_2 a(long delay) {
            this.delay = delay;
            return this;
        }

        /** build */
        public a a() {
            return new a(this);
        }
    }
}

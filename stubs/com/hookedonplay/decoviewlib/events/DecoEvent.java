// Stand-in: DecoView DecoEvent (a move of one series to a new position) and its Builder.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {
    public final float endPosition;
    public final int index;
    public final long delay;

    DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
    }

    /**
     * The library's builder also takes a duration, a listener and an event type; this stub keeps
     * none of them.
     */
    public static class Builder {
        private final float endPosition;
        private int index;
        private long delay;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}

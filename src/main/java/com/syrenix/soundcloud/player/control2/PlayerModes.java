/*
 * Maps the shuffle and repeat modes to the ints kept in preferences and back. Each fromValue falls
 * back to the OFF mode for any value it does not know; for example, fromValue(3) gives REPEAT_OFF.
 * The repeat values 0, 1 and 2 follow declaration order, and cycleRepeatMode's modulo depends on
 * that.
 */
package com.syrenix.soundcloud.player.control2;

public class PlayerModes {

    public enum ShuffleMode {

        SHUFFLE_OFF(0),
        SHUFFLE_ON(1);

        private int value;

        ShuffleMode(int value) {
            this.value = value;
        }

        public static ShuffleMode fromValue(int value) {
            switch (value) {
                case 1:
                    return SHUFFLE_ON;
                case 0:
                default:
                    return SHUFFLE_OFF;
            }
        }

        public int getValue() {
            return value;
        }
    }

    public enum RepeatMode {
        REPEAT_OFF(0),
        REPEAT_ALL(1),
        REPEAT_ONE(2);

        private int value;

        RepeatMode(int value) {
            this.value = value;
        }

        public static RepeatMode fromValue(int value) {
            switch (value) {
                case 1:
                    return REPEAT_ALL;
                case 2:
                    return REPEAT_ONE;
                case 0:
                default:
                    return REPEAT_OFF;
            }
        }

        public int getValue() {
            return value;
        }
    }
}

/*
 * Formats a duration in milliseconds as mm:ss when it is under an hour and as h:mm:ss otherwise,
 * dropping partial seconds; for example, 3725000 ms gives 62 minutes 5 seconds, which prints as
 * "1:02:05".
 */
package com.syrenix.soundcloud.player.control2;

public class TimeFormatter {
    public TimeFormatter() {
    }

    public static String format(final long durationMs) {
        long seconds = durationMs / 1000;
        long minutes = seconds / 60;

        seconds %= 60;

        if (minutes < 60) {
            return String.format("%02d:%02d", minutes, seconds);
        }

        long hours = minutes / 60;
        minutes %= 60;

        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }
}

/*
 * Formats durations as zero-padded hours, minutes and seconds.
 */
package com.jalvenix.base;

import java.util.Locale;

/**
 * 时长的显示
 */
public class TimeFormat
{
    /** 毫秒 → "HH:mm:ss", 负数按 0 */
    public static String formatDuration(long millis)
    {
        long seconds = Math.max(0, millis) / 1000;
        // 3,725,000 ms gives "01:02:05"; hours aren't wrapped, so 90,000 s gives "25:00:00", and
        // sub-second remainders are dropped.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

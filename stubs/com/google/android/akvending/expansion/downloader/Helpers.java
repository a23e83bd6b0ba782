/*
 * Stand-in for the expansion downloader's Helpers: the three text formatters MainActivity logs
 * with, giving simple formatted strings. Compiled, never run.
 */
package com.google.android.akvending.expansion.downloader;

import java.util.Locale;

public class Helpers {

    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB / %.2fMB",
                overallProgress / (1024.0f * 1024.0f), overallTotal / (1024.0f * 1024.0f));
    }

    public static String getTimeRemaining(long timeRemainingMillis) {
        long totalSeconds = timeRemainingMillis / 1000L;
        return String.format(Locale.US, "%d:%02d", totalSeconds / 60L, totalSeconds % 60L);
    }

    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000.0f / 1024.0f);
    }
}

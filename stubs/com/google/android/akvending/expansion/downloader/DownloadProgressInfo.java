/*
 * Stand-in for the expansion downloader's DownloadProgressInfo: the progress fields MainActivity
 * reads. Compiled, never run.
 */
package com.google.android.akvending.expansion.downloader;

public class DownloadProgressInfo {

    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;
}

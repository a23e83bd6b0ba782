/*
 * Stand-in for the DKM channel SDK's GooglePlayDownloadListener: only the listener interfaces
 * MainActivity implements for the expansion-file download. Compiled, never run.
 */
package cc.dkmproxy.framework.global;

import com.google.android.akvending.expansion.downloader.DownloadProgressInfo;

public interface GooglePlayDownloadListener {

    interface onCheckDownloadRequired {
        void onFinish(int code);
    }

    interface onDownloadStateChanged {
        void onFinish(int code);
    }

    interface onDownloadProgress {
        void onFinish(DownloadProgressInfo progress);
    }
}

/*
 * Stand-in for the DKM channel SDK's GooglePlayExpansionDownload: a singleton that accepts the
 * download listeners and does nothing with them. Compiled, never run.
 */
package cc.dkmproxy.framework.global;

public class GooglePlayExpansionDownload {

    private static final GooglePlayExpansionDownload INSTANCE = new GooglePlayExpansionDownload();

    public static GooglePlayExpansionDownload getInstance() {
        return INSTANCE;
    }

    public void setCheckDownloadRequired(GooglePlayDownloadListener.onCheckDownloadRequired listener) {
    }

    public void setDownloadStateChangedListener(GooglePlayDownloadListener.onDownloadStateChanged listener) {
    }

    public void setDownloadProgressListener(GooglePlayDownloadListener.onDownloadProgress listener) {
    }
}

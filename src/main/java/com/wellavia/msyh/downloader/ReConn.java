/*
 * Each instance is a one-shot thread: it sleeps, stops if interrupted or if
 * NutsApplication.ACT_STOP is set, raises the shared attempt count, posts that count to the
 * handler's thread and restarts the task.
 */
package com.wellavia.msyh.downloader;

import android.os.Handler;
import android.os.Message;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.talrevik.msengpnew.R;
import com.wellavia.msyh.NutsApplication;

/**
 * Starts a failed download again after a pause, counting the attempts in RE_CONN_NUM and showing
 * the count on the download screen.
 */
public class ReConn extends Thread {
    static final long DELAY_MS = 3000;
    private final Handler handle;
    private final BaseDownloadTask task;

    public ReConn(Handler handle, BaseDownloadTask task) {
        this.handle = handle;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            return;
        }
        if (NutsApplication.ACT_STOP) {
            return;
        }
        int count;
        // Locking on the class means ReConn threads running at once never get the same count.
        synchronized (ReConn.class) {
            count = ++NutsApplication.RE_CONN_NUM;
        }
        Message msg = Message.obtain(handle);
        msg.what = 3;
        msg.obj = count + "";
        msg.arg1 = R.string.network_error_reconnect;
        msg.sendToTarget();
        // A task that has already run must be reset with reuse before start will run it again.
        if (task.isUsing()) {
            task.reuse();
        }
        task.start();
    }
}

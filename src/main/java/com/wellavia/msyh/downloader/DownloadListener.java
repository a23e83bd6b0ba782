/*
 * Receives callbacks for the manifest task and each zip task and turns them into Handler messages
 * for the download screen. When the manifest task (tagged TXT_TAG) completes, the listener loads
 * it and starts the zip queue. When a zip task completes, its length is checked against the
 * manifest. A bad file is cleared and the whole queue restarted; a good one updates the verified
 * byte count, and after eight verified files the listener sends what=2. Errors other than
 * out-of-space start a ReConn thread unless the activity has stopped.
 */
package com.wellavia.msyh.downloader;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavia.msyh.NutsApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.talrevik.msengpnew.R;

/**
 * 下载监听事件
 */
public class DownloadListener extends FileDownloadListener {
    String tag = "DownloadListener";
    Handler handle = null;

    public DownloadListener(Handler hd) {
        handle = hd;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (handle != null) {
            Message msg = Message.obtain(handle);
            msg.what = 1;
            // Progress is cumulative across files. For example, 20,000,000 verified bytes plus
            // 1,500,000 from this task gives arg1 = 21,500,000.
            msg.arg1 = NutsApplication.DownLoadFileSize + soFarBytes;
            msg.obj = task.getFilename();
            msg.sendToTarget();
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if ((task != null) && (NutsApplication.TXT_TAG.equals(task.getTag()))) {
            // The flag is persisted first, so a later onResume goes straight to the zip branch.
            NutsApplication.setDownloadTxt(true);
            // Returns false when the file is missing or cannot be parsed. The result is only
            // logged, and the zip queue starts anyway.
            boolean flag = FilesValidate.loadMd5File();
            Log.i(tag, "Md5 download=" + flag);
            FileDownload td = new FileDownload(handle);
            td.startZip();
        } else if (handle != null) {
            Message msg = Message.obtain(handle);
            msg.what = 3;
            msg.obj = task.getFilename();
            msg.arg1 = R.string.download_finish_check;
            msg.sendToTarget();
            //进行文件校验
            if (!FilesValidate.checkIsDownload(task.getFilename())) {
                msg = Message.obtain(handle);
                msg.what = 3;
                msg.obj = task.getFilename();
                msg.arg1 = R.string.file_bad_redownload;
                msg.sendToTarget();

                Log.i(tag, "TargetFilePath=" + task.getTargetFilePath());
                // Deletes the task's file, pauses everything, then builds a fresh FileDownload
                // that requeues all eight zips.
                FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());//删除文件重下
                FileDownloader.getImpl().pauseAll();
                FilesValidate.loadMd5File();
                FileDownload td = new FileDownload(handle);
                td.startZip();
            } else {
                msg = Message.obtain(handle);
                msg.obj = task.getFilename();
                msg.what = 3;
                msg.arg1 = R.string.check_success;
                msg.sendToTarget();
                // The bar is then moved to the verified total, replacing the in-flight estimate.
                int dSize = FilesValidate.updateDownloadFileSize();

                msg = Message.obtain(handle);
                msg.what = 1;
                msg.arg1 = dSize;
                msg.obj = task.getFilename();
                msg.sendToTarget();

                // Eight matches the eight names in FileDownload. The isDownload check keeps what=2
                // from being sent again once completion is persisted.
                if (!NutsApplication.isDownload() && (FilesValidate.checkAllFiles(8))) {
                    Log.i(tag, "文件全部成功下载完成。");
                    msg = Message.obtain(handle);
                    msg.obj = task.getFilename();
                    msg.what = 2;
                    msg.sendToTarget();
                }
            }
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        if (e != null) {
            Log.e(tag, "error:" + e.getMessage());
        }
        if ((handle != null) && (task != null)) {
            // Out-of-space errors are retagged and shown as a disk error, and no reconnect is
            // started.
            if ((task != null) && (e != null) && (e instanceof FileDownloadOutOfSpaceException)) {
                task.setTag(NutsApplication.DISK_ERROR_TAG);
                Message msg = Message.obtain(handle);
                msg.what = 3;
                msg.obj = task.getFilename();
                msg.arg1 = R.string.disk_error;
                msg.sendToTarget();
            } else if (!NutsApplication.ACT_STOP) {
                new ReConn(handle, task).start();
                Log.i(tag, "延时重连启动...." + NutsApplication.RE_CONN_NUM);
            }
        }

    }

    @Override
    protected void warn(BaseDownloadTask task) {
        if (task != null) {
            Log.w(tag, task.getFilename() + "已存在于下载队列并执行中止");
            // warn fires when the same task is already queued. The task is paused only if its file
            // is already verified.
            if (FilesValidate.checkIsDownload(task.getFilename())) {
                //已存在于下载队列并执行中止
                FileDownloader.getImpl().pause(task.getId());
            }
        }
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
        if (handle != null) {
            Log.i(tag, "自动重连......" + retryingTimes);
            Message msg = Message.obtain(handle);
            msg.what = 3;
            // The count is sent as a String so the handler can fill {retryingTimes}.
            msg.obj = retryingTimes + "";
            msg.arg1 = R.string.network_error_reconnect_quick;
            msg.sendToTarget();
            if (ex != null) {
                Log.e(tag, ex.getMessage());
            }
        }
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        // A successful connection resets the shared reconnect counter, which onResume also clears.
        synchronized (NutsApplication.RE_CONN_NUM) {
            NutsApplication.RE_CONN_NUM = 0;
        }
    }
}

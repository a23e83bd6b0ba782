/*
 * Shows download progress for a manifest text file and a set of zip files, and is driven by
 * messages sent to its Handler. The downloader classes post three kinds of message: what=1 for
 * progress (bytes in arg1, file name in obj), what=2 when everything is done, and what=3 for a
 * status string (resource id in arg1, placeholder value in obj). onResume clears the shared
 * reconnect count and stop flag, then starts either the manifest download or the zip queue,
 * depending on the persisted flags. onStop sets the stop flag and pauses all transfers.
 */
package com.wellavia.msyh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellavia.msyh.downloader.FileDownload;
import com.wellavia.msyh.downloader.FilesValidate;
import com.liulishuo.filedownloader.FileDownloader;
import com.talrevik.msengpnew.R;

/**
 * 下载zip包进度条界面
 */
public class DownloadActivity extends Activity {
    String tag = "DownloadActivity";
    ProgressBar progressbar;
    TextView dataText = null;//进度条文字;
    TextView msgText = null;//提示文字的显示
    /**
     * Created at field initialisation, so it is bound to the looper of the thread that constructs
     * the activity; message handling and view updates run there.
     */
    Handler handle = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {//下载进度处理
                    Log.w(tag, "arg1:" + msg.arg1 + "toal:" + NutsApplication.ToalFileSize);
                    if (progressbar != null && dataText != null && msgText != null) {
                        // The bar's maximum is the manifest total. For example, arg1 = 3,145,728
                        // with a total of 10,485,760 shows "3072KB/10240KB".
                        progressbar.setProgress(msg.arg1);
                        progressbar.setMax(NutsApplication.ToalFileSize); // 进度条的最大刻度
                        // Integer division truncates, so 1,500 bytes shows as 1KB.
                        int fileCurrent = (msg.arg1 / 1024);
                        int fileTotal = (NutsApplication.ToalFileSize / 1024);
                        dataText.setText(fileCurrent + "KB/" + fileTotal + "KB");
                        String value = getResources().getString(R.string.downloading_file);
                        // obj must be a CharSequence; the file name fills the {fileName}
                        // placeholder.
                        value = value.replace("{fileName}", (CharSequence) msg.obj);
                        msgText.setText(value);
                    }
                    break;
                }
                case 2: { // 下载完成
                    // Persisting both flags means later launches skip downloading. Setting
                    // ACT_STOP stops the listener's error handler from starting further reconnect
                    // threads.
                    NutsApplication.setDownloadFlag(true);
                    NutsApplication.setDownloadTxt(true);
                    if (FileDownloader.getImpl() != null) {
                        FileDownloader.getImpl().unBindServiceIfIdle();
                    }
                    synchronized (NutsApplication.ACT_STOP) {
                        NutsApplication.ACT_STOP = true;
                    }
                    finish();
                    break;
                }
                case 3: {//显示提示文字
                    // arg1 is a string resource id. Only the two reconnect messages carry a retry
                    // count in obj; every other message carries a file name.
                    String value = getResources().getString(msg.arg1);
                    if ((msg.arg1 == R.string.network_error_reconnect)
                            || (msg.arg1 == R.string.network_error_reconnect_quick)) {
                        value = value.replace("{retryingTimes}", (CharSequence) msg.obj);
                        msgText.setText(value);
                    } else {
                        value = value.replace("{fileName}", (CharSequence) msg.obj);
                        msgText.setText(value);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag, "onDestroy");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止锁屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lynsdk__download);//这个activity显示xml

        progressbar = (ProgressBar) findViewById(R.id.progressDownload);
        dataText = (TextView) findViewById(R.id.tv_show_1);
        msgText = (TextView) findViewById(R.id.tv_show_0);
        Log.i(tag, "onCreate");

        // The finish is posted rather than called directly, so it runs after onCreate returns.
        // onResume then starts nothing, because both persisted flags are true.
        if (NutsApplication.isDownload()) {
            Message msg = Message.obtain(handle);
            msg.what = 2;
            msg.sendToTarget();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(tag, "onResume");
        synchronized (NutsApplication.RE_CONN_NUM) {
            NutsApplication.RE_CONN_NUM = 0;
        }
        synchronized (NutsApplication.ACT_STOP) {
            NutsApplication.ACT_STOP = false;
        }
        // If the manifest is not downloaded, only the text task starts; its completion callback
        // starts the zips. If the manifest is done but the zips are not, the zip queue starts
        // here. If both are done, nothing is started.
        if (!NutsApplication.isDownloadTxt()) {
            Log.i(tag, "开始下载txt");
            FileDownload td = new FileDownload(handle);
            td.startTxt();
        } else if (!NutsApplication.isDownload() && NutsApplication.isDownloadTxt()) {
            Log.i(tag, "开始下载zip");
            // Must come before new FileDownload, because its constructor checks existing files
            // against the table this call fills.
            FilesValidate.loadMd5File();
            FileDownload td = new FileDownload(handle);
            td.startZip();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i(tag, "onStop");
        // With ACT_STOP true, error callbacks no longer schedule reconnects. Paused transfers
        // restart from onResume.
        synchronized (NutsApplication.ACT_STOP) {
            NutsApplication.ACT_STOP = true;
        }
        if (FileDownloader.getImpl() != null) {
            FileDownloader.getImpl().pauseAll();
        }
    }

    /**
     * Back is consumed without calling super, so it does not close this screen.
     */
    @Override
    public void onBackPressed() {
        Log.i(tag, "onBackPressed");
    }

}

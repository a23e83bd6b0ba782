/*
 * Application subclass that sets up the download library with timeouts and a thread limit. It also
 * holds the static state shared by the activity, listener and validator: byte totals, reconnect
 * counter, stop flag, task tags and the storage path. Completion of the manifest and of the zips
 * is persisted through SaveObjectUtils under two keys, so both survive process restarts.
 */
package com.wellavia.msyh;

import android.os.Environment;

import com.dg.CHSdkManager;
import com.dg.SaveObjectUtils;
import com.wellavia.lzqy.CmgameApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;

import java.io.File;
import java.net.Proxy;

public class NutsApplication extends CmgameApplication {
    public static String DOWNLOAD_URI = "http://downloads.example/1.1.1/zip/";
    /**
     * Sum of the manifest lengths, set by FilesValidate.loadMd5File and used as the progress bar
     * maximum.
     */
    public static Integer ToalFileSize = 0;
    /**
     * Bytes of files already verified, set by updateDownloadFileSize. Progress reports add the
     * current task's bytes to it.
     */
    public static Integer DownLoadFileSize = 0;
    public static Integer RE_CONN_NUM = 0;
    public static Boolean ACT_STOP = false; //当前界面是否已经停止
    public static final String TXT_TAG = "tag-txt-download";
    public static final String ZIP_TAG = "tag-zip-download";
    public static final String DISK_ERROR_TAG = "DISK_ERROR_TAG";

    /**
     * Under the package's directory in external storage. The manifest and every zip are both saved
     * and verified here.
     */
    public static String ZIP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Android"
            + File.separator + "data"
            + File.separator + "com.talrevik.msengpnew"
            + File.separator + "files";

    public static SaveObjectUtils utils;//保存是否已经下载完成对象

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any flag method runs, because every one of them dereferences utils.
        utils = new SaveObjectUtils(this, NutsApplication.class.getSimpleName());
        // Connections time out after 15 seconds on connect or read and always go direct, without a
        // proxy.
        FileDownloader.init(getApplicationContext(),
                new DownloadMgrInitialParams.InitCustomMaker()
                        .connectionCreator(new FileDownloadUrlConnection
                                .Creator(new FileDownloadUrlConnection.Configuration()
                                .connectTimeout(15_000) //连接超时15秒
                                .readTimeout(15_000) //读取超时15秒
                                .proxy(Proxy.NO_PROXY) //不使用代理
                        ))
        );
        FileDownloader.getImpl().setMaxNetworkThreadCount(16);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (FileDownloader.getImpl() != null) {
            FileDownloader.getImpl().unBindServiceIfIdle();
        }
    }

    /**
     * 设置下载完成
     */
    public static synchronized void setDownloadFlag(boolean flag) {
        // Only true records the directory; false just clears isDownloaded.
        if (flag) {
            CHSdkManager.downLoadedDir = ZIP_PATH;
        }
        CHSdkManager.isDownloaded = flag;
        utils.setObject("isDownloaded", flag);
    }

    /**
     * 是否下载完成
     *
     */
    public static synchronized boolean isDownload() {
        boolean flag = false;
        // A missing key reads as false, so a fresh install reports not downloaded.
        if (utils.contains("isDownloaded")) {
            flag = utils.getObject("isDownloaded", Boolean.class);
        }
        System.out.println("flag=" + flag);
        return flag;
    }

    public static synchronized void setDownloadTxt(boolean flag) {
        utils.setObject("isDownloaded_TXT", flag);
    }

    /**
     * 是否下载完成
     *
     */
    public static synchronized boolean isDownloadTxt() {
        boolean flag = false;
        if (utils.contains("isDownloaded_TXT")) {
            flag = utils.getObject("isDownloaded_TXT", Boolean.class);
        }
        return flag;
    }

}

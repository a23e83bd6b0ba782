/*
 * Builds download tasks for the manifest text file and eight zip archives under DOWNLOAD_URI, and
 * saves each one in ZIP_PATH. Callbacks go to a DownloadListener that posts to the given Handler.
 * The constructor first marks every zip already on disk with its manifest length as finished.
 */
package com.wellavia.msyh.downloader;

import android.os.Handler;

import com.wellavia.msyh.NutsApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载管理
 */
public class FileDownload {

    String tag = "TxtDownload";
    Handler hd;
    /**
     * The retry count applies to the manifest task and to the whole zip queue.
     */
    public static Integer AutoRetryTimes = 50;

    public static String SAVE_URI = NutsApplication.ZIP_PATH + File.separator;

    String[] ZIP_FILE_URLS = {
            "assetbundles_android1.zip",
            "assetbundles_android2.zip",
            "assetbundles_android3.zip",
            "assetbundles_android4.zip",
            "assetbundles_android5.zip",
            "assetbundles_android6.zip",
            "assetbundles_android7.zip",
            "assetbundles_android8.zip"
    };

    public FileDownload(Handler handle) {
        hd = handle;
        List<String> fileList = new ArrayList<>();
        for (String fileName : ZIP_FILE_URLS) {
            fileList.add(fileName);
        }
        // This relies on the manifest table; if loadMd5File has not filled it, no file is marked.
        FilesValidate.checkIsDownload(fileList);
    }

    /**
     * 启动txt文件下载
     */
    public void startTxt() {
        BaseDownloadTask bdt = FileDownloader.getImpl().create(NutsApplication.DOWNLOAD_URI + "versionAssetMD5.txt");
        bdt.setPath(SAVE_URI + "versionAssetMD5.txt");
        bdt.setTag(NutsApplication.TXT_TAG);
        DownloadListener dl = new DownloadListener(hd);
        bdt.setListener(dl);
        bdt.setAutoRetryTimes(AutoRetryTimes);
        // Listener methods run directly on the library's callback thread; the Handler moves UI
        // work to the activity's thread.
        bdt.setSyncCallback(true);//回调监听在同一个线程
        // The manifest is always fetched again rather than reused from disk.
        bdt.setForceReDownload(true);
        bdt.start();
    }

    /**
     * 串连顺序下载文件
     */
    public void startZip() {
        BaseDownloadTask bdt;
        DownloadListener dl = new DownloadListener(hd);
        // A single listener serves every task in the queue.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(dl);
        final List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < ZIP_FILE_URLS.length; i++) {
            bdt = FileDownloader.getImpl().create(NutsApplication.DOWNLOAD_URI + ZIP_FILE_URLS[i]);
            bdt.setTag(NutsApplication.ZIP_TAG);
            bdt.setPath(SAVE_URI + ZIP_FILE_URLS[i]);
            bdt.setSyncCallback(true);//回调监听在同一个线程
            bdt.asInQueueTask();//加入队列
            tasks.add(bdt);
        }
        queueSet.setAutoRetryTimes(AutoRetryTimes);
        // Tasks run one at a time, in array order.
        queueSet.downloadSequentially(tasks);
        queueSet.start();
    }
}

/*
 * Keeps a static table of manifest entries (name, md5, length), keyed by file name and read from
 * versionAssetMD5.txt. Entries are marked finished when a file of the listed length exists in
 * ZIP_PATH. loadMd5File must run first: it fills the table and ToalFileSize, once per process. The
 * check methods, the finished count and the finished byte sum all read that table. Only lengths
 * are compared; the md5 values are stored but not read here.
 */
package com.wellavia.msyh.downloader;

import android.util.Log;

import com.wellavia.msyh.NutsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 相关文件校验方法
 */
public class FilesValidate {
    static String tag = "FilesValidate";
    /**
     * Concurrent map, because the listener's callback thread and the activity both read and update
     * it.
     */
    private static Map<String, XmlInfo> checkedFiles = new ConcurrentHashMap<String, XmlInfo>();
    /**
     * Once true, later calls return true without rereading. It is never reset in this code.
     */
    private static boolean md5Download = false;

    /**
     * 读取MD5列表文件，文件不存在时返回false
     */
    public static boolean loadMd5File() {
        String filePath = NutsApplication.ZIP_PATH + File.separator + "versionAssetMD5.txt";
        InputStreamReader read = null;
        BufferedReader bufferedReader = null;
        try {
            if (!md5Download) {
                File file = new File(filePath);
                if (!file.exists() || !file.isFile()) {
                    return false;
                }
                read = new InputStreamReader(new FileInputStream(file), "UTF-8");
                bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                // The total is reset before summing, so a reparse after a failed read does not
                // double count.
                NutsApplication.ToalFileSize = 0;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    if (!"".equals(lineTxt.trim())) {
                        Log.i(tag, "file content:" + lineTxt);
                        // Each non-blank line is expected as name,md5,length. For example, "a.zip,
                        // abc, 1024" gives name a.zip and length 1024. Fewer fields or a
                        // non-numeric length throws, and the method returns false below.
                        String params[] = lineTxt.split(",");
                        XmlInfo xi = new XmlInfo();
                        xi.setFileName(params[0].trim());
                        xi.setMd5Value(params[1].trim());
                        xi.setLength(Integer.parseInt(params[2].trim()));
                        synchronized (NutsApplication.ToalFileSize) {
                            NutsApplication.ToalFileSize += xi.getLength();
                        }
                        checkedFiles.put(xi.getFileName(), xi);
                        Log.i("DownloadActivity", "xi  file name:" + xi.getFileName());
                    }
                }
                md5Download = true;
            }
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
            return false;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (read != null) {
                    read.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Only names in filesName whose entry exists and is not yet finished are checked.
     */
    public static void checkIsDownload(List<String> filesName) {
        File dir = new File(NutsApplication.ZIP_PATH);
        if (dir.isDirectory()) {
            File[] fs = dir.listFiles();
            for (int i = 0; i < fs.length; i++) {
                if (fs[i].isFile()) {
                    String fileName = fs[i].getName();
                    XmlInfo xi = checkedFiles.get(fileName);
                    if (xi != null && !xi.isDownloadFinish()) {
                        for (String fn : filesName) {
                            if (fn.equals(fileName)) {
                                //判断文件长度是否正常
                                if (xi.getLength() == fs[i].length()) {
                                    xi.setDownloadFinish(true);
                                    checkedFiles.get(fileName).setDownloadFinish(true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Names missing from the manifest always give false. A match is cached, so later calls skip
     * the disk.
     */
    public static boolean checkIsDownload(String fileName) {
        XmlInfo xi = checkedFiles.get(fileName);
        if (xi != null) {
            if (xi.isDownloadFinish()) {
                return true;
            }
            File f = new File(NutsApplication.ZIP_PATH + File.separator + fileName);
            if (f.exists() && f.isFile() && xi.getLength() == f.length()) {
                checkedFiles.get(fileName).setDownloadFinish(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Counts finished entries over the whole table, including any manifest entries outside the zip
     * list.
     */
    public static boolean checkAllFiles(int size) {
        int i = 0;
        for (Map.Entry<String, XmlInfo> entry : checkedFiles.entrySet()) {
            if (entry.getValue().isDownloadFinish()) {
                i++;
            }
        }
        return i >= size;
    }

    /*
     * 更新当前下载好的文件大小。并得到下载文件大小
     */
    public static int updateDownloadFileSize() {
        // Sums the lengths of finished entries; for example, finished files of 1,000 and 2,500
        // bytes give 3,500. The result is also stored in DownLoadFileSize.
        int DownLoadSize = 0;
        for (Map.Entry<String, XmlInfo> entry : checkedFiles.entrySet()) {
            if (entry.getValue().isDownloadFinish()) {
                DownLoadSize += entry.getValue().getLength();
            }
        }
        synchronized (NutsApplication.DownLoadFileSize) {
            NutsApplication.DownLoadFileSize = DownLoadSize;
        }
        return DownLoadSize;
    }

    public static int getTaskSize() {
        // Number of manifest entries loaded so far.
        return checkedFiles.size();
    }
}

package com.wellavia.msyh.downloader;

/**
 * One line of versionAssetMD5.txt: a file's name, md5 and length, and whether it is fully downloaded.
 */
public class XmlInfo {
    private String fileName;
    private String md5Value;
    /**
     * An int, so lengths are limited to Integer.MAX_VALUE bytes, about 2 GB.
     */
    private int length;
    /**
     * False for a new instance until setDownloadFinish(true).
     */
    private boolean downloadFinish;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isDownloadFinish() {
        return downloadFinish;
    }

    public void setDownloadFinish(boolean downloadFinish) {
        this.downloadFinish = downloadFinish;
    }
}

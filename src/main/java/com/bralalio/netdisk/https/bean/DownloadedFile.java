/*
 * Holds one download record as plain fields, with a getter and a setter for each.
 */
package com.bralalio.netdisk.https.bean;

/**
 * A finished download, one row of DownloadedFileDao's table. statu is the DownLoaderListener
 * status that ended it: 2 completed, 3 failed.
 */
public class DownloadedFile {
    /**
     * The bare name. DownloadedFragment appends it to path with File.separator to open the file.
     */
    String fileName;
    String path;
    /**
     * A count of bytes, as passed to FileUtils.getPrintSize.
     */
    long size;
    /**
     * Read as epoch milliseconds when DownloadedFragment formats it.
     */
    long dlTime;
    int statu;

    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public DownloadedFile() {
    }

    public DownloadedFile(String fileName, String path, long size, long dlTime, int statu) {
        this.fileName = fileName;
        this.path = path;
        this.size = size;
        this.dlTime = dlTime;
        this.statu = statu;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDlTime() {
        return dlTime;
    }

    public int getStatu() {
        return statu;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDlTime(long dlTime) {
        this.dlTime = dlTime;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }
}

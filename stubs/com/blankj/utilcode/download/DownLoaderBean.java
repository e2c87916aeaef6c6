/*
 * Stand-in for the outside utility library's download request, which can't be had: what to fetch,
 * where to put it and whom to tell.
 */
package com.blankj.utilcode.download;

public class DownLoaderBean {
    String downLoadUrl;
    String fileName;
    String filePath;
    long totleSize;
    DownLoaderListener listener;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTotleSize() {
        return totleSize;
    }

    public void setTotleSize(long totleSize) {
        this.totleSize = totleSize;
    }

    public DownLoaderListener getListener() {
        return listener;
    }

    public void setListener(DownLoaderListener listener) {
        this.listener = listener;
    }
}

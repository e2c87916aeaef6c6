/*
 * Holds one entry of a FilemetasResponse list: category, dlink, filename, fs_id, isdir, path, size
 * and two server times, each with a getter and a setter.
 */
package com.bralalio.netdisk.https.bean;

public class DownloadInfo {

    /**
     * Fields have package access and no annotations, so anything that fills them by field name
     * depends on these exact spellings.
     */
    String category;
    String dlink;
    String filename;
    /**
     * fs_id, size and the times are long, so values above the int range are kept.
     */
    long fs_id;
    int isdir;
    String path;
    long server_ctime;
    long server_mtime;
    long size;

    public String getCategory() {
        return category;
    }

    public String getDlink() {
        return dlink;
    }

    public String getFilename() {
        return filename;
    }

    public long getFs_id() {
        return fs_id;
    }

    public int getIsdir() {
        return isdir;
    }

    public String getPath() {
        return path;
    }

    public long getServer_ctime() {
        return server_ctime;
    }

    public long getServer_mtime() {
        return server_mtime;
    }

    public long getSize() {
        return size;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDlink(String dlink) {
        this.dlink = dlink;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFs_id(long fs_id) {
        this.fs_id = fs_id;
    }

    public void setIsdir(int isdir) {
        this.isdir = isdir;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setServer_ctime(long server_ctime) {
        this.server_ctime = server_ctime;
    }

    public void setServer_mtime(long server_mtime) {
        this.server_mtime = server_mtime;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

/*
 * Holds one entry of a FileResponse list, with every value kept in its own field behind a getter
 * and a setter. No method checks or converts anything: each setter stores its argument as given,
 * and each getter returns it. A field never set stays 0 or null.
 */
package com.bralalio.netdisk.https.bean;

public class FileData {

    /**
     * Fields have package access and no annotations, so code that fills them by field name depends
     * on these exact spellings, underscores included.
     */
    int category;
    int dir_empty;
    int empty;
    /**
     * Ids, sizes and most times are long, so values beyond the int range fit. server_atime alone
     * among the times is an int.
     */
    long fs_id;
    int isdir;
    long local_ctime;
    long local_mtime;
    /**
     * md5 and the other String fields stay null when not set, unlike the numeric fields, which
     * default to 0.
     */
    String md5;
    long oper_id;
    String path;
    int privacy;
    int server_atime;
    long server_ctime;
    String server_filename;
    long server_mtime;
    int share;
    long size;
    /**
     * statu has the same name and int type as the statu field that DownloadedFileDao persists. The
     * two are separate values in separate classes.
     */
    int statu;
    int unlist;

    public int getCategory() {
        return category;
    }

    public int getDir_empty() {
        return dir_empty;
    }

    public int getEmpty() {
        return empty;
    }

    public long getFs_id() {
        return fs_id;
    }

    public int getIsdir() {
        return isdir;
    }

    public long getLocal_ctime() {
        return local_ctime;
    }

    public long getLocal_mtime() {
        return local_mtime;
    }

    public String getMd5() {
        return md5;
    }

    public long getOper_id() {
        return oper_id;
    }

    public String getPath() {
        return path;
    }

    public int getPrivacy() {
        return privacy;
    }

    public int getServer_atime() {
        return server_atime;
    }

    public long getServer_ctime() {
        return server_ctime;
    }

    public String getServer_filename() {
        return server_filename;
    }

    public long getServer_mtime() {
        return server_mtime;
    }

    public int getShare() {
        return share;
    }

    /**
     * getSize returns the long as stored, with no unit conversion.
     */
    public long getSize() {
        return size;
    }

    public int getStatu() {
        return statu;
    }

    public int getUnlist() {
        return unlist;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDir_empty(int dir_empty) {
        this.dir_empty = dir_empty;
    }

    public void setEmpty(int empty) {
        this.empty = empty;
    }

    public void setFs_id(long fs_id) {
        this.fs_id = fs_id;
    }

    public void setIsdir(int isdir) {
        this.isdir = isdir;
    }

    public void setLocal_ctime(long local_ctime) {
        this.local_ctime = local_ctime;
    }

    public void setLocal_mtime(long local_mtime) {
        this.local_mtime = local_mtime;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOper_id(long oper_id) {
        this.oper_id = oper_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setServer_atime(int server_atime) {
        this.server_atime = server_atime;
    }

    public void setServer_ctime(long server_ctime) {
        this.server_ctime = server_ctime;
    }

    public void setServer_filename(String server_filename) {
        this.server_filename = server_filename;
    }

    public void setServer_mtime(long server_mtime) {
        this.server_mtime = server_mtime;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public void setUnlist(int unlist) {
        this.unlist = unlist;
    }
}

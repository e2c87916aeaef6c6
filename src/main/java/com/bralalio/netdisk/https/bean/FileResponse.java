/*
 * Wraps a file listing result: an errno code, guid values, a request id and a list of FileData
 * entries, each behind a getter and a setter.
 */
package com.bralalio.netdisk.https.bean;

import java.util.List;

public class FileResponse {

    /**
     * errno starts at 0 and keeps it unless a setter or whatever fills the object writes another
     * value.
     */
    int errno=0;
    long guid;
    String guid_info;
    /**
     * list stays null when never set, so callers iterating getList must allow for null.
     */
    List<FileData> list;
    String request_id;

    public int getErrno() {
        return errno;
    }

    public long getGuid() {
        return guid;
    }

    public String getGuid_info() {
        return guid_info;
    }

    public List<FileData> getList() {
        return list;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setGuid(long guid) {
        this.guid = guid;
    }

    public void setGuid_info(String guid_info) {
        this.guid_info = guid_info;
    }

    public void setList(List<FileData> list) {
        this.list = list;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }
}

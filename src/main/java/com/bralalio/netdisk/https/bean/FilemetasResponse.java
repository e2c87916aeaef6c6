/*
 * Wraps a result holding an errno code, a request id and a list of DownloadInfo entries. errno
 * starts at 0, and list stays null until set.
 */
package com.bralalio.netdisk.https.bean;

import java.util.List;

public class FilemetasResponse {

    int errno=0;
    List<DownloadInfo> list;
    String request_id;

    public int getErrno() {
        return errno;
    }

    public List<DownloadInfo> getList() {
        return list;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setList(List<DownloadInfo> list) {
        this.list = list;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

}

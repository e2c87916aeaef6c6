/*
 * Stand-in for the outside utility library's download listener, which can't be had.
 */
package com.blankj.utilcode.download;

public interface DownLoaderListener {
    /**
     * status: 1 progress, 2 completed, 3 ended with an error, 4 cancelled. new_file is the
     * target file's path.
     */
    void downloader(int status, Long downloadedSize, Long totleSize, String new_file);
}

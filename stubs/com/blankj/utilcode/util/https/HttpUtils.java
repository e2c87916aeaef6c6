/*
 * Stand-in for the outside utility library's HttpUtils, which can't be had: only the netdisk base
 * url that HttpClient reads.
 */
package com.blankj.utilcode.util.https;

public class HttpUtils {
    public static String BaseUrl = "https://pan.baidu.com/";
}

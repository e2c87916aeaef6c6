/*
 * Declares a Retrofit service with one GET call that lists files, and a Builder that creates it
 * with HttpUtils.BaseUrl as the base address.
 */
package com.bralalio.netdisk.https;

import com.blankj.utilcode.util.https.HttpUtils;
import com.bralalio.netdisk.https.bean.FileResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HttpClient {

    @GET("/rest/2.0/xpan/file?method=list")
    Observable<FileResponse> getFiles(@Query("access_token") String access_token);

    class Builder {
        public static HttpClient getService() throws Throwable {
            return BuildFactory.getInstance().create(HttpClient.class, HttpUtils.BaseUrl);
        }
    }

}

/*
 * Sends asynchronous GET and multipart POST requests through one shared OkHttp client. Each public
 * method only builds a Request.Builder and passes it to enqueue. enqueue starts the call and maps
 * both success and failure onto the same listener callback, whose bean argument is always null.
 */
package com.bralalio.base.http;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP calls on one shared OkHttp client.
 */
public class HttpUtils {
    /**
     * One client for every call lets all requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void doGet(String url, OnHttpResponseListener listener) {
        enqueue(new Request.Builder().url(url), url, listener);
    }

    /**
     * The netdisk API answers only requests that name it as their User-Agent.
     */
    public static void doGetAuth(String url, OnHttpResponseListener listener) {
        enqueue(new Request.Builder().url(url).header("User-Agent", "pan.baidu.com"), url, listener);
    }

    /**
     * Posts both files as multipart form parts named "file".
     */
    public static void doPostFile(String url, String file1, String file2, BaseRequestBean bean, OnHttpResponseListener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : new String[]{file1, file2}) {
            File file = new File(path);
            // new File(path) throws NullPointerException for a null path, so both paths must be
            // given.
            body.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
        }
        enqueue(new Request.Builder().url(url).post(body.build()), url, listener);
    }

    private static void enqueue(Request.Builder request, String url, OnHttpResponseListener listener) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation land here, and the result is the
                // exception's message.
                listener.onHttpResponse(false, null, url, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The try-with-resources closes the response once the body is read. isSuccessful
                // is true only for 2xx codes; other codes still pass their body as the result.
                try (Response r = response) {
                    listener.onHttpResponse(r.isSuccessful(), null, url, r.body().string());
                }
            }
        });
    }
}

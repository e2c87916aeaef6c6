package com.bralalio.base.http;

/**
 * Answer of an HttpUtils call, delivered on OkHttp's thread.
 */
public interface OnHttpResponseListener {
    /**
     * result is the response body on success and the error message or error body on failure.
     */
    void onHttpResponse(Boolean success, HttpResponseBean bean, String url, String result);
}

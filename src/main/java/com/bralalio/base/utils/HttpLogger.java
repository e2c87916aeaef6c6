/*
 * Serves as an OkHttp logging sink: each message from HttpLoggingInterceptor goes to the Android
 * debug log under the tag HttpLogInfo.
 */
package com.bralalio.base.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

public class HttpLogger implements HttpLoggingInterceptor.Logger, Interceptor {
    @Override
    public void log(String message) {
        Log.d("HttpLogInfo", message);
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        return null;
    }
}

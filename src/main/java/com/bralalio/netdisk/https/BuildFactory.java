/*
 * Creates Retrofit service proxies that parse bodies with Gson, return RxJava2 types and log each
 * request and response body through HttpLogger.
 */
package com.bralalio.netdisk.https;

import com.bralalio.base.utils.HttpLogger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services: Gson bodies, RxJava2 calls, every exchange logged through HttpLogger.
 */
public class BuildFactory {
    private static final BuildFactory instance = new BuildFactory();

    public static BuildFactory getInstance() {
        return instance;
    }

    public <T> T create(Class<T> service, String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // A new client and Retrofit instance are built on every call; nothing is cached between
        // services.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();
        // Retrofit rejects a baseUrl whose path does not end in "/" by throwing
        // IllegalArgumentException.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}

/*
 * Lazily builds one Retrofit client and exposes its ApiService; JSON is converted by the SGson
 * factory and calls come back as RxJava 2 types.
 */
package com.ixnevex.tvlive2.network;

import com.ixnevex.tvlive2.ServerConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求入口: one ApiService on ServerConfig.VERSION_URL.
 */
public class Api {
    private static Api instance;

    public final ApiService service;

    private Api() {
        // The slash is appended because Retrofit rejects a base URL whose path does not end in
        // one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConfig.VERSION_URL + "/")
                .addConverterFactory(SGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    /**
     * Synchronized so that two threads asking at the same time cannot each build a client; later
     * calls reuse instance.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }
}

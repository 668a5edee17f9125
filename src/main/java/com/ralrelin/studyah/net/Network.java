/*
 * Lazily builds and caches one ApiRequest from Retrofit, using the OkHttpManager client, Gson
 * conversion and the RxJava 2 call adapter. Its base URL comes from
 * HttpRequest.toServer(ROOT_URL).
 */
package com.ralrelin.studyah.net;

import com.ralrelin.studyah.utils.HttpRequest;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network {
    private static ApiRequest serviceApi;

    private static final String ROOT_URL = "https://api.sample-host.example/";

    public static ApiRequest getNewsApi() {


        // Later calls return the cached instance, so the first call fixes the client and base URL.
        if (serviceApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(OkHttpManager.getInstance())
                    .baseUrl(HttpRequest.toServer(ROOT_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            serviceApi = retrofit.create(ApiRequest.class);
        }
        return serviceApi;
    }
}

package com.ralrelin.studyah.net;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the Retrofit calls: stored cookies go out with every request, and every
 * answer passes TokenAuthenticator.
 */
public class OkHttpManager {
    private static OkHttpClient client;

    public static OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new AddCookiesInterceptor())
                    .addInterceptor(new TokenAuthenticator())
                    .build();
        }
        return client;
    }
}

/*
 * OkHttp interceptor that adds each string in the "cookie" set of the app's "config" shared
 * preferences to the outgoing request as its own Cookie header. It then passes the rebuilt request
 * on down the chain.
 */
package com.ralrelin.studyah.net;

import android.content.Context;
import android.util.Log;

import com.ralrelin.studyah.MyAppcation;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        HashSet<String> preferences = (HashSet) MyAppcation.getAppContext().getSharedPreferences(
                "config", Context.MODE_PRIVATE).getStringSet("cookie", null);
        // With no stored set, getStringSet returns the null default and the request goes out
        // unchanged.
        if (null != preferences) {
            for (Object cookie : preferences) {
                builder.addHeader("Cookie", cookie.toString());
                Log.v("OkHttp", "Adding Header: Cookie");
            }
        }

        return chain.proceed(builder.build());
    }

}

/*
 * Builds one shared Retrofit on the first call and returns it afterwards. Its Gson converter
 * decodes JSON answers and its callback executor posts results to the main looper. The base URL is
 * read only on that first call, so setting the property later has no effect.
 */
package com.bralebex.stickers.api;

import android.os.Handler;
import android.os.Looper;

import com.bralebex.stickers.atleticomineiro.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is the system property "server.base.url" when set,
 * else BuildConfig.SERVER_BASE_URL; callbacks run on the main thread.
 */
public class ApiRest {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("server.base.url", BuildConfig.SERVER_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}

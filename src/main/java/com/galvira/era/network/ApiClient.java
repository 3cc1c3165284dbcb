package com.galvira.era.network;

import android.os.Handler;
import android.os.Looper;

import com.galvira.era.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the site's REST API once and keeps it until retrofit is cleared.
 */
public class ApiClient {
    /**
     * Computed once, when this class loads. Ends in a slash so that the relative paths in
     * ApiInterface are added after /wp-json/.
     */
    public static String BASE_URL = Config.SITE_URL + "/wp-json/";
    public static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Callbacks reach the main thread, where the screens update their views.
            final Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

/*
 * Holds one process-wide Retrofit ApiService with RxJava2 call adapters and Gson conversion, over
 * an OkHttp client with 10-second connect, read and write timeouts. getApiService builds it lazily
 * through init, and builds it again whenever serverUrl no longer equals the apiServer recorded at
 * the last build, so a changed property takes effect on the next call. The service and server live
 * in static fields shared by all callers; getInstance and getApiService are synchronized on the
 * class, init is not.
 */
package com.norlenor.carservice.http;

import com.norlenor.carservice.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit ApiService. The server is the system property carservice.server when set,
 * else BuildConfig.SERVER_URL; the service is built again when that setting changes.
 */
public class NetworkManager {

    private static NetworkManager instance;
    private static ApiService apiService;
    private static String apiServer;

    private String versionName;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void init(String versionName) {
        this.versionName = versionName;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // Recorded so getApiService can tell when the server setting has moved away from the one
        // this service was built against.
        apiServer = serverUrl();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiServer)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized ApiService getApiService() {
        if (apiService == null || !serverUrl().equals(apiServer)) {
            NetworkManager manager = getInstance();
            // Keeps a versionName given to an earlier init, and falls back to
            // BuildConfig.VERSION_NAME when init has never run.
            manager.init(manager.versionName == null ? BuildConfig.VERSION_NAME : manager.versionName);
        }
        return apiService;
    }

    public static String serverUrl() {
        String url = System.getProperty("carservice.server");
        if (url == null || url.isEmpty()) {
            url = BuildConfig.SERVER_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }
}

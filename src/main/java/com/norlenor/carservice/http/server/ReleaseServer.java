package com.norlenor.carservice.http.server;

import com.hjq.http.config.IRequestServer;
import com.norlenor.carservice.BuildConfig;

/**
 * The EasyHttp host: the system property carservice.server when set, else BuildConfig.SERVER_URL.
 */
public class ReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        String url = System.getProperty("carservice.server");
        if (url == null || url.isEmpty()) {
            return BuildConfig.SERVER_URL;
        }
        return url;
    }
}

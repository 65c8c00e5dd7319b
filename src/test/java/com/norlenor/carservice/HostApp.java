package com.norlenor.carservice;

import com.facebook.soloader.SoLoader;

/** The host's part under Robolectric: Fresco's SoLoader in test mode before MyApplication starts. */
public class HostApp extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

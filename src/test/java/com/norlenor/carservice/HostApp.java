package com.norlenor.carservice;

import android.content.Intent;
import android.content.ServiceConnection;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Fresco's SoLoader in test mode before MyApplication starts; binds answered as
 * Android answers them.
 */
public class HostApp extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }

    /**
     * Android binds only a service that the manifest declares and refuses the rest; Robolectric would connect any
     * (with no component and no binder). The push SDK binds its own services, which a library manifest declares and
     * the app's (no manifest merging here) does not: they are refused, as on a device without them.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return getPackageManager().resolveService(service, 0) != null && super.bindService(service, conn, flags);
    }
}

// Stand-in for RxPermissions 3 (com.tbruyelle.rxpermissions3), written from its callers: a small working replacement of the called members.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;

/**
 * Asks for the permissions through ActivityCompat and emits one combined Permission: granted when
 * all are. Permissions already held are answered at once; otherwise the answer is what the
 * system holds when the activity comes back to the front.
 */
public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    private boolean all(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        String name = String.join(",", permissions);
        if (all(permissions)) return Observable.just(new Permission(name, true));
        ActivityCompat.requestPermissions(activity, permissions, 42);
        return Observable.fromCallable(() -> new Permission(name, all(permissions)));
    }
}

package com.norlenor.carservice.ui.ext

import android.content.Intent
import com.norlenor.carservice.MyApplication

/** Feature keys that MainActivity listens for (broadcast actions). */
object LiveEventKey {
    const val SERVICE = "ACTION_TO_SERVICE"
}

fun postFeatureTypeEvent(key: String) {
    MyApplication.instances.sendBroadcast(Intent(key))
}

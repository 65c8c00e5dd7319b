package com.norlenor.carservice.base

import android.content.Context
import com.norlenor.carservice.MyApplication

/** The application context under the name some screens use. */
object GlobalApp {
    val instance: Context
        get() = MyApplication.instances
}

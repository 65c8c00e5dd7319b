package com.norlenor.carservice.util

import android.content.Context

object NavigationBarInfo {

    /** Height in px of the system navigation bar, 0 when the system has none. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}

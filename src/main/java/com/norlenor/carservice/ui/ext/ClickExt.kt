package com.norlenor.carservice.ui.ext

import android.view.View

/**
 * Click listener in lambda form: view.click { ... }
 */
fun <T : View> T.click(block: (T) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    setOnClickListener { block(it as T) }
}

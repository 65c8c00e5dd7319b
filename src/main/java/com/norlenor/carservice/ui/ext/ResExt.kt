/*
 * Extension helpers for colours and spans. The span helpers mark the whole text and return the
 * same Spannable, so calls can be chained.
 */
package com.norlenor.carservice.ui.ext

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

fun Context.getResColor(id: Int): Int = ContextCompat.getColor(this, id)

/** Colours the whole text. */
fun <T : Spannable> T.colorSpan(color: Int): T {
    // INCLUSIVE_INCLUSIVE lets text typed at either end take the colour too.
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    return this
}

/** Sets the whole text's size in sp. */
fun <T : Spannable> T.textSizeSpan(context: Context, sp: Float): T {
    // Converts sp to px through scaledDensity, truncated; for example, 14 sp at 2.5 gives 35 px.
    val px = (sp * context.resources.displayMetrics.scaledDensity).toInt()
    setSpan(AbsoluteSizeSpan(px), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    return this
}

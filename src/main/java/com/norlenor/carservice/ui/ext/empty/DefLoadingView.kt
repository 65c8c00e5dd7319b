/*
 * Uses a FrameLayout holding one centred TextView whose text also serves as the state: the click
 * handler retries only when the text equals ERROR. Callers register the request once and call
 * onLoad before it. They then call onSuccess or onError afterwards, as PartPresenter.load does for
 * the last two.
 */
package com.norlenor.carservice.ui.ext.empty

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Loading state of a request: "加载中..." while it runs, hidden when it succeeds, and a
 * "加载失败，点击重试" that runs the registered request again when it fails.
 */
class DefLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val text = TextView(context)
    private var request: (() -> Unit)? = null

    init {
        text.gravity = Gravity.CENTER
        text.setTextColor(Color.DKGRAY)
        text.setBackgroundColor(Color.WHITE)
        text.setPadding(24, 12, 24, 12)
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Hidden until onLoad or onError is called.
        visibility = View.GONE
        setOnClickListener {
            // Clicks while loading do nothing, so a retry cannot start twice.
            if (text.text == ERROR) {
                // onLoad runs first, so the text leaves ERROR before the request is made again.
                onLoad()
                request?.invoke()
            }
        }
    }

    fun registerRequest(request: () -> Unit) {
        this.request = request
    }

    fun onLoad() {
        text.text = "加载中..."
        visibility = View.VISIBLE
    }

    fun onSuccess() {
        visibility = View.GONE
    }

    fun onError() {
        text.text = ERROR
        visibility = View.VISIBLE
    }

    private companion object {
        const val ERROR = "加载失败，点击重试"
    }
}

/*
 * Shows a web page in the shared activity_view_doc layout. The title bar text comes from the
 * "title" extra, and the WebView loads the "url" extra. JavaScript and DOM storage are turned on.
 * A plain WebViewClient makes links open inside this WebView instead of a browser.
 */
package com.norlenor.carservice.ui.common

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter

/**
 * Web page of an advert: the extra "url", titled with the extra "title".
 */
class AdviceWebActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_view_doc
    }

    override fun bindViewAndModel() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = intent.getStringExtra("title") ?: ""
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        // Without a "url" extra the page stays blank.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun addListener() {
        // The bar's left button only closes the page.
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
    }
}

package cn.galsalor.classinsdk.classroom.commonview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The classroom's web view: JavaScript and DOM storage on, for the cloud disk and document pages.
 */
@SuppressLint("SetJavaScriptEnabled")
class EOWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /** The page client of a classroom web view: pages open in the view itself. */
    open class WebViewClientBase(val webView: EOWebView) : WebViewClient()
}

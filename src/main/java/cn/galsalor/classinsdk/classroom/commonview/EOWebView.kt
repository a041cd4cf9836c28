package cn.galsalor.classinsdk.classroom.commonview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The classroom's web view: JavaScript and DOM storage on, for the cloud disk and document pages.
 */
@SuppressLint("SetJavaScriptEnabled")
class EOWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}

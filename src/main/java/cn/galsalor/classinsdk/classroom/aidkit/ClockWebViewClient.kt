/*
 * Once the clock page finishes loading, calls window.openClockSeter in aidkit.clockWebView with
 * aidkit.clockTime pasted into the script text.
 */
package cn.galsalor.classinsdk.classroom.aidkit

import android.webkit.WebView
import cn.galsalor.classinsdk.classroom.commonview.EOWebView

internal class ClockWebViewClient(private val aidkit: TeachingAidkitView, view: EOWebView) : EOWebView.WebViewClientBase(view) {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        aidkit.clockWebView!!.evaluateJavascript("window.openClockSeter(" + aidkit.clockTime + ")", null)
    }

}

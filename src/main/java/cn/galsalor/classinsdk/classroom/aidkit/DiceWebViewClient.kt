/*
 * After the dice page loads, passes the current aidkit.dice points to myDicBox.diceBoxNumber, with
 * false as the second argument.
 */
package cn.galsalor.classinsdk.classroom.aidkit

import android.webkit.WebView
import cn.galsalor.classinsdk.classroom.commonview.EOWebView

internal class DiceWebViewClient(private val aidkit: TeachingAidkitView, view: EOWebView) : EOWebView.WebViewClientBase(view) {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        aidkit.diceWebView.evaluateJavascript("myDicBox.diceBoxNumber(${aidkit.dice!!.points},false)", null)
    }
}

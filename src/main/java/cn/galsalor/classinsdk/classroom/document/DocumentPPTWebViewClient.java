/*
 * Web view client for the PPT page. Taps on links and image links are kept from navigating, plain
 * image hits are only logged, and a failed main-page load is passed to the PPT view's onLoadError
 * after the base class has handled the error.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.classroom.commonview.EOWebView;

final class DocumentPPTWebViewClient extends EOWebView.WebViewClientBase {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // The hit-test result describes the element last touched, not the requested URL. Returning
        // true for the two anchor types cancels the load, while images and all other types fall
        // through to the base class.
        WebView.HitTestResult ht = webView.getHitTestResult();
        if (ht.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            EOLogger.i("document", "IMAGE_TYPE");
        } else if (ht.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || ht.getType() ==
                WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            EOLogger.i("document","SRC_IMAGE_ANCHOR_TYPE" + ht.getExtra());
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    DocumentPPTWebViewClient(DocumentPPTView view, EOWebView webView) {
        super(webView);
        pptView = view;
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
            WebResourceError webResourceError) {
        // Only an error of the main page is reported to the PPT view as a load
        // error.
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        EOLogger.i("document", "onReceivedError----->" + webResourceError.toString());
        if (webResourceRequest.isForMainFrame()) {
            pptView.onLoadError();
        }
    }

    final DocumentPPTView pptView;
}

package cn.galsalor.classinsdk.classroom.document;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.classroom.commonview.EOWebView;

/**
 * A web app page that fails to load shows the error layout and is loaded again after 3 s.
 */
class DocumentWebViewClient extends EOWebView.WebViewClientBase {
    final DocumentWebApp webApp;

    DocumentWebViewClient(DocumentWebApp webApp, EOWebView webView) {
        super(webView);
        this.webApp = webApp;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        EOLogger.i("document", "webApp onReceivedError " + error.getDescription());
        if (request.isForMainFrame()) {
            webApp.checkLoadTimeout();
        }
    }
}

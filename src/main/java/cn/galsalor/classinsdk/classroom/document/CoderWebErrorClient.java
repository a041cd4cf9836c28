package cn.galsalor.classinsdk.classroom.document;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cn.galsalor.classinsdk.classroom.commonview.EOWebView;

class CoderWebErrorClient extends EOWebView.WebViewClientBase {
    final DocumentCoderView coderView;

    /**
     * The web view goes to the base client; the coder view receives the error display.
     */
    CoderWebErrorClient(DocumentCoderView coderView, EOWebView wv) {
        super(wv);
        this.coderView = coderView;
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        // Base handling runs first, then the error view is shown after a delay, only when the
        // main page failed.
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            coderView.showErrorDelayed();
        }
    }
}

/*
 * WebView client for the edu view that keeps http and https links inside the WebView and hands any
 * other scheme to the system as a view intent.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
class EduWebViewClient extends NBSWebViewClient {
    final DocumentEduView eduView;

    EduWebViewClient(DocumentEduView eduView) {
        this.eduView = eduView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL returns false, leaving the load to the WebView itself.
        if (url == null) {
            return false;
        }
        try {
            // A tel: link, for example, opens through the system. If no app can handle it, the
            // exception is caught, and returning true still stops the WebView from loading it.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));//第三方协议try catch
                eduView.context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            return true;//调用系统程序打不开intent,选择忽略
        }
        view.loadUrl(url);
        VdsAgent.loadUrl(view, url);
        return true;
    }
}

/*
 * Prepares the PPT page once the web view is ready: hides a shown error layout, runs the view's
 * loadScript in the page, then applies the stored brush type, color and width through the drawing
 * view's configurator. The task does nothing once the web view has been cleared.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

class PPTWebAppLoadTask implements Runnable {

    @Override
    public void run() {
        if (holder.pptView.webView == null) {
            return;
        }
        if (holder.pptView.isErrorLayoutShown()) {
            View errorLayout = holder.pptView.getErrorLayout();
            errorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
        }
        holder.pptView.webView.evaluateJavascript(holder.pptView.loadScript, null);
        holder.pptView.drawingView.getConfigurator().with(holder.pptView.brushType).with(holder.pptView.brushColor).
                with(holder.pptView.brushWidth).apply();
    }

    PPTWebAppLoadTask(DocumentPPTView.PPTViewHandler handler) {
        holder = handler;
    }

    final DocumentPPTView.PPTViewHandler holder;
}

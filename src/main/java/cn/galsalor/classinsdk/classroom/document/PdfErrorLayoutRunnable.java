/*
 * Runnable that shows the PDF error layout unless it is already shown, then always queues message
 * 3 on the PDF view's handler 3 seconds later, so each run schedules one more message.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

class PdfErrorLayoutRunnable implements Runnable {
    final DocumentPDFView pdfView;

    PdfErrorLayoutRunnable(DocumentPDFView pdfView) {
        this.pdfView = pdfView;
    }

    @Override
    public void run() {
        if (!pdfView.isErrorLayoutShown()) {  // 如果没有显示pdf就显示错误界面
            View errorLayout = pdfView.getErrorLayout();
            errorLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
        }
        pdfView.handler.sendEmptyMessageDelayed(3, 3000L);
    }
}

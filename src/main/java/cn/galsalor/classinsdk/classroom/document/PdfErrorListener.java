/*
 * Handles a PDF load failure. It queues message 2 carrying the current pdfFile on the view's
 * handler after 3 seconds, shows the error layout if it is hidden, and logs the error.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.os.Message;
import android.view.View;

import cn.galsalor.classin.logger.EOLogger;

import com.eeoa.eopdf.listener.OnErrorListener;
import com.growingio.android.sdk.autoburry.VdsAgent;

class PdfErrorListener implements OnErrorListener {
    final DocumentPDFView pdfView;

    PdfErrorListener(DocumentPDFView pdfView) {
        super();
        this.pdfView = pdfView;
    }

    @Override
    public void onError(Throwable t) {
        Message message = pdfView.handler.obtainMessage();
        message.what = 2;
        // The file is captured now, so the delayed message carries the file that failed even if
        // pdfFile changes meanwhile.
        message.obj = pdfView.pdfFile;
        pdfView.handler.sendMessageDelayed(message, 3000L);

        //只有没显示pdf 才会展示error
        if (!pdfView.isErrorLayoutShown()) {
            View errorLayout = pdfView.getErrorLayout();
            errorLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
        }
        EOLogger.i("document", "onError  t===" + t.toString());
    }
}

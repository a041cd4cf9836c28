/*
 * Click listener bound to one child view that forwards clicks to the document view's listener only
 * while clickEnabled is set, wrapped in the click instrumentation calls.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DocumentViewClickListener implements View.OnClickListener {
    final DocumentView documentView;
    final View clickedView;

    DocumentViewClickListener(DocumentView documentView, View clickedView) {
        this.documentView = documentView;
        this.clickedView = clickedView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);VdsAgent.onClick(this, v);
        // When clicks are disabled the click is dropped, but the instrumentation exit below still
        // runs; the captured clickedView, not v, is the view reported.
        if (documentView.clickEnabled) {
            documentView.getDocumentViewListener().onChildViewClicked(documentView.documentView, clickedView);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}

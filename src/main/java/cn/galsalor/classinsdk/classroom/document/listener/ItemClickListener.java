/*
 * Handles a click on one row of the document switch list: it reads the holder's current adapter
 * position and passes the item at that position, with the position, to the adapter's item-click
 * listener, inside the analytics enter and exit calls.
 */
package cn.galsalor.classinsdk.classroom.document.listener;

import android.view.View;

import cn.galsalor.classinsdk.classroom.control.DocumentSwitchAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ItemClickListener implements View.OnClickListener {
    final DocumentSwitchAdapter owner;
    final DocumentSwitchAdapter.DocumentViewHolder holder;

    ItemClickListener(DocumentSwitchAdapter owner, DocumentSwitchAdapter.DocumentViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 while the holder is unbound or its layout is pending, so
        // such clicks are dropped instead of indexing the item list.
        if (position >= 0) {
            owner.getListener().onItemClick(owner.getItems().get(position), position);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}

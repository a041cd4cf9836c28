/*
 * Handles a tap on a colour cell in the pen popup. It marks the cell selected in the adapter,
 * passes that colour to the popup's listener, stores the index in the shared PenConfig and saves
 * it.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.galsalor.classinsdk.config.ConfigStore;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PenColorItemClickListener implements AdapterView.OnItemClickListener
{
    final PenColorPopupWindow popup;
    final Context             context;

    PenColorItemClickListener(PenColorPopupWindow popup, Context context)
    {
        this.popup = popup;
        this.context = context;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        NBSActionInstrumentation.onItemClickEnter(view,position,this);
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The position indexes penConfig.colors directly, which holds because the adapter was
        // built from that same list. restoreSelection replays this handler with the saved
        // colorIndex.
        popup.colorAdapter.setSelectedPosition(position);
        // getListener() creates a PenColorSelector on first use if no listener has been set yet.
        popup.getListener().onPageSwitched(popup.penConfig.colors.get(position));
        popup.penConfig.colorIndex = position;
        ConfigStore.savePenConfig(context, popup.penConfig);
        NBSActionInstrumentation.onItemClickExit();
    }
}

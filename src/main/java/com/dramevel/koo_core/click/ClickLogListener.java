/*
 * Base click listener that logs the clicked view's resource entry name at high level; subclasses
 * call super.onClick before their own action.
 */
package com.dramevel.koo_core.click;

import android.view.View;

import com.dramevel.koo_log.KLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ClickLogListener implements View.OnClickListener {
    @Override
    public void onClick(View v){
        String viewName = v.getContext().getResources().getResourceEntryName(v.getId());
        String logText = "click-->  "+viewName;
        KLog.info(logText, KLog.LogLevel.HIGH_LOG);
    }
}

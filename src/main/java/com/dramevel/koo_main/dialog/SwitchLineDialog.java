/*
 * Lists the given line entries in a ListView and forwards a tapped row's position to a listener
 * set by the caller. The constructor creates the adapter from the given list, binds the list view
 * and attaches the click handler, all after super(context). The selected index is kept by the
 * adapter, and a tap does not change it, so the caller must call setSelectLine after acting on the
 * click.
 */
package com.dramevel.koo_main.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.adapter.SwitchLineListViewAdapter;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class SwitchLineDialog extends BaseParentDialog {

    /**
     * This explicit null initializer runs after super(context) returns, so binding the view inside
     * initView would be undone; that is why the constructor binds it and initView stays empty.
     */
    private ListView lineListView = null;
    private SwitchLineListViewAdapter mSwitchLineListViewAdapter;

    private List<SwitchLineModule> switchLineModuleList;

    //线路切换事件监听
    private OnSwitchLineItemClickListener mOnSwitchLineItemClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_switchline;
    }

    public SwitchLineDialog(Context context, List<SwitchLineModule> switchLineModuleList) {
        super(context);
        this.switchLineModuleList = switchLineModuleList;
        mSwitchLineListViewAdapter = new SwitchLineListViewAdapter(mContext, switchLineModuleList, R.layout.item_switchline);
        lineListView = bindViewId(R.id.linelist);
        lineListView.setAdapter(mSwitchLineListViewAdapter);
        initEvent();

    }

    public void setOnSwitchLineItemClickListener(OnSwitchLineItemClickListener onSwitchLineItemClickListener) {
        this.mOnSwitchLineItemClickListener = onSwitchLineItemClickListener;
    }

    private void initEvent() {
        lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                VdsAgent.onItemClick(this, parent, view, position, id);
                //切换线路
                if (mOnSwitchLineItemClickListener != null) {
                    mOnSwitchLineItemClickListener.onLineItemClick(position);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Only passes the index on to the adapter; no range check is done here.
     */
    public void setSelectLine(int selectPosition) {
        mSwitchLineListViewAdapter.setSelectIndex(selectPosition);
    }

    public int getSelectIndex() {
        return mSwitchLineListViewAdapter.getSelectIndex();
    }

    @Override
    protected void initView() {

    }

    //定义接口回调
    public interface OnSwitchLineItemClickListener {
        public void onLineItemClick(int position);
    }
}

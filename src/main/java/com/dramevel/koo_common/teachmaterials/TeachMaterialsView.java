/*
 * Wraps a vertical RecyclerView of teaching materials together with an empty-state layout. Each
 * public method forwards to the TeachMaterialsAdapter created in initView, then calls
 * updateEmptyView. The empty layout is therefore visible exactly when the adapter holds no items.
 */
package com.dramevel.koo_common.teachmaterials;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;

import java.util.List;

/**
 * 课前材料显示控件
 *
 */
public class TeachMaterialsView extends RelativeLayout {
    private TeachMaterialsAdapter adapter;

    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;

    public TeachMaterialsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TeachMaterialsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from both constructors, so adapter, recyclerView and emptyLayout are set before any
     * public method can be called.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_teachmaterias, this);
        emptyLayout = findViewById(AppResources.IdRes.layoutBackMat);
        recyclerView = findViewById(AppResources.IdRes.teachMaterialsRecycle);

        // Init adapter
        adapter = new TeachMaterialsAdapter(context);

        // Init recyclerview parameters
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 设置item点击事件
     */
    public void setMaterialsItemClickListener(ItemClickListener itemClickListener) {
        if (adapter != null) {
            this.adapter.setItemClickListener(itemClickListener);
        }
    }

    /**
     * 给控件添加课前材料
     */
    public void addMaterials(List<TeachMaterialsBean> list) {
        // list must be non-null; each addMaterial already refreshes the adapter, and an empty list
        // still refreshes and shows the empty layout.
        for (int i = 0; i < list.size(); i++) {
            adapter.addMaterial(list.get(i));
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * 给控件添加单个课前材料
     *
     * @param bean 课前材料
     */
    public void addMaterial(TeachMaterialsBean bean) {
        adapter.addMaterial(bean);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * 删除控件中fileID相同的课前材料
     *
     * @param fileId fileID
     */
    public void removeMaterial(String fileId) {
        // An unknown id changes nothing, but the empty state is still rechecked.
        adapter.removeMaterial(fileId);
        updateEmptyView();
    }

    /**
     * 删除控件中所有课前材料
     */
    public void clearMaterials() {
        adapter.clearMaterials();
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (adapter != null) {
            // For example, after clearMaterials the count is 0, so the empty layout shows; adding
            // one item hides it again.
            if (adapter.getItemCount() > 0) {
                emptyLayout.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(emptyLayout, GONE);
            } else {
                emptyLayout.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(emptyLayout, VISIBLE);
            }
        }
    }


}

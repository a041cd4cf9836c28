/*
 * Wraps a vertical RecyclerView of teaching-material rows and an empty placeholder, both inflated
 * from one layout. Each add, remove or clear call goes to the TeachMaterialsAdapter and then
 * re-checks the adapter's item count, so the placeholder shows only when the list is empty. A
 * click listener set here is handed to the adapter, which reports the bean under the clicked row.
 */
package com.dramevel.koo_common.sl_teachmaterials;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.teachmaterials.ItemClickListener;
import com.dramevel.koo_common.teachmaterials.TeachMaterialsBean;

import java.util.List;

public class SLTeachMaterialsView extends RelativeLayout{

    /**
     * Created in init, so it is non-null for any constructed view.
     */
    private TeachMaterialsAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Placeholder that updateEmptyView shows when the adapter holds no items and hides otherwise.
     */
    private RelativeLayout emptyView;

    public SLTeachMaterialsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SLTeachMaterialsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflating with this view as root attaches the layout's children here, which is why the
        // findViewById calls that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.sl_view_teachmaterias,this);
        emptyView=findViewById(R.id.layoutBackMat);
        recyclerView= (RecyclerView) findViewById(R.id.teachMaterialsRecycle);
        adapter=new TeachMaterialsAdapter(context);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * list item被点击事件监听
     */
    public void setMaterialsItemClickListener(ItemClickListener itemClickListener){
        if(adapter!=null){
            adapter.setItemClickListener(itemClickListener);
        }
    }

    /**
     * 批量添加课件item
     * @param materials
     */
    public void addMaterials(List<TeachMaterialsBean> materials){
        // Each bean passes through the adapter's addMaterial, which already notifies per item and
        // may start a size lookup; the final notify and empty check then run once for the batch. A
        // null list throws on size().
        for(int i=0;i<materials.size();i++){
            adapter.addMaterial(materials.get(i));
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * 添加课件item
     * @param materialsBean
     */
    public void addMaterial(TeachMaterialsBean materialsBean){
        adapter.addMaterial(materialsBean);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * 移除指定ID的课件item
     * @param fileId
     */
    public void removeMaterial(String fileId){
        // Only the first bean with a matching id is removed; if none matches, the list stays as it
        // was but the placeholder is still re-checked.
        adapter.removeMaterial(fileId);
        updateEmptyView();
    }

    /**
     * 清空列表所有item
     */
    public void clearMaterials(){
        adapter.clearMaterials();
        updateEmptyView();
    }

    /**
     * 当课件item=0时,显示空试图
     */
    private void updateEmptyView(){
        if(adapter!=null){
            if(adapter.getItemCount()>0){
                emptyView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(emptyView, GONE);
            }else{
                emptyView.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, VISIBLE);
            }
        }
    }
}

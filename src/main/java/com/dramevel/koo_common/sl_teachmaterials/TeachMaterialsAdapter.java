/*
 * Holds the teaching-material beans shown by SLTeachMaterialsView and binds each to a row with a
 * file-name view and a type icon. Adding a bean derives its extension from the file name, and a
 * bean whose size is zero gets the size filled in later through FileDownloader's callback. A row's
 * click looks up the bean at the row's current adapter position and passes it to the
 * ItemClickListener.
 */
package com.dramevel.koo_common.sl_teachmaterials;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.teachmaterials.FileDownloader;
import com.dramevel.koo_common.teachmaterials.FileSizeCallback;
import com.dramevel.koo_common.teachmaterials.ItemClickListener;
import com.dramevel.koo_common.teachmaterials.TeachMaterialsBean;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class TeachMaterialsAdapter extends RecyclerView.Adapter{


    private Context context;

    /**
     * Backing list in display order; getItemCount and binding read it directly.
     */
    private List<TeachMaterialsBean> materials;

    private ItemClickListener itemClickListener;

    private final String supportedExtensions="mp3,wma,avi,rm,rmvb, midi,mpg,mov,mkv,flv";

    public TeachMaterialsAdapter(Context context){
        this.context=context;
        materials=new ArrayList<>();
    }

    /**
     * 添加一个item数据
     * @param bean
     */
    public void addMaterial(final TeachMaterialsBean bean){
        // The extension is stored on the bean before it joins the list, using the same last-dot
        // rule as binding.
        bean.setFileExt(getFileExtension(bean.getFileName()));
        materials.add(bean);
        notifyDataSetChanged();
        // A size of zero is treated as unknown; the callback only sets the size on the bean and
        // does not notify the adapter, so the new value appears on the next rebind.
        if(bean.getFileSize()==0){
            FileDownloader.download(bean.getFileUrl(), new FileSizeCallback() {
                @Override
                public void onFileSize(long fileSize) {
                    bean.setFileSize(fileSize);
                }
            });
        }
    }

    /**
     * 移除指定ID的课件item
     * @param fileId
     */
    public void removeMaterial(String fileId){
        for(int i=0;i<materials.size();i++){
            // Only the first bean with an equal id is removed, and the whole list is then
            // refreshed.
            if(materials.get(i).getFileId().equals(fileId)){
                materials.remove(i);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((MaterialViewHolder) holder,position);
    }

    public MaterialViewHolder createItemHolder(ViewGroup parent,int viewType){
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.sl_item_materials,parent,false);
        return new MaterialViewHolder(itemView);
    }

    public void bindItemHolder(final MaterialViewHolder holder,int position){
        String fileName=materials.get(holder.getAdapterPosition()).getFileName();
        // Keeps as many trailing characters visible as the extension is long, e.g. report.pptx
        // keeps 4, so the extension survives ellipsizing.
        holder.fileNameView.setLastCharsNum(getFileExtension(fileName).length());
        holder.fileNameView.setText(fileName);

        //根据课件类型显示背景样式
        if(getFileExtension(fileName).contains("pdf")){
            // These are substring tests tried in order, so pptx maps to the ppt icon, docx to doc
            // and xlsx to xls; any extension matching none of them gets the default icon.
            holder.iconView.setBackgroundResource(R.drawable.handout_icon_pdf);
        }else if(getFileExtension(fileName).contains("ppt")){
            holder.iconView.setBackgroundResource(R.drawable.handout_icon_ppt);
        }else if(getFileExtension(fileName).contains("doc")){
            holder.iconView.setBackgroundResource(R.drawable.handout_icon_word);
        }else if(getFileExtension(fileName).contains("xls")){
            holder.iconView.setBackgroundResource(R.drawable.handout_icon_excel);
        }else if(getFileExtension(fileName).contains("mp3")){
            holder.iconView.setBackgroundResource(R.drawable.handout_icon_voice);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.handout_icon_default);
        }
        holder.rootView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // Read at click time so rows shifted by later adds or removals still report the
                // right bean; NO_POSITION means the row is no longer tied to data.
                int adapterPosition=holder.getAdapterPosition();
                if(itemClickListener!=null&&adapterPosition!=RecyclerView.NO_POSITION){
                    itemClickListener.onItemClick(materials.get(adapterPosition));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    @Override
    public int getItemCount() {
        return materials.size();
    }

    /**
     * 清空列表所有item
     */
    public void clearMaterials(){
        if(materials!=null){
            materials.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's name view, icon and clickable root, looked up once per inflated row.
     */
    public static class MaterialViewHolder extends RecyclerView.ViewHolder{

        SymbolTextView fileNameView;
        ImageView iconView;
        RelativeLayout rootView;
        public MaterialViewHolder(View itemView) {
            super(itemView);
            fileNameView= (SymbolTextView) itemView.findViewById(R.id.slFileNameTv);
            iconView=itemView.findViewById(R.id.mteriasBackIv);
            rootView= (RelativeLayout) itemView.findViewById(R.id.itemRootView);
        }
    }

    /**
     * 返回文件的扩展名
     * @param fileName
     * @return
     */
    private String getFileExtension(String fileName){
        // Takes everything after the last dot, e.g. notes.v2.pdf gives pdf; with no dot
        // lastIndexOf returns -1, so the whole name comes back.
        int pos = fileName.lastIndexOf(".");
        return fileName.substring(pos + 1);
    }


}

/*
 * Backs a RecyclerView list of TeachMaterialsBean items, each row showing the file name and
 * reporting clicks to an ItemClickListener. addMaterial derives the extension from the file name
 * and appends the bean. When the bean's size is 0, it asks FileDownloader for the size and writes
 * it into the bean when the callback arrives. removeMaterial and clearMaterials edit the same
 * list, and each change calls notifyDataSetChanged to redraw all rows.
 */
package com.dramevel.koo_common.teachmaterials;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class TeachMaterialsAdapter extends RecyclerView.Adapter {
    private List<TeachMaterialsBean> materials;
    private ItemClickListener itemClickListener;
    private Context context;

    public TeachMaterialsAdapter(Context context) {
        this.context = context;
        materials = new ArrayList<>();
    }

    public void addMaterial(TeachMaterialsBean bean) {
        String fileExt = extractExtension(bean.getFileName());
        bean.setFileExt(fileExt);
        materials.add(bean);
        notifyDataSetChanged();
        // A zero size starts a lookup after the row is already listed; the callback writes into
        // the same bean object held in the list.
        if (bean.getFileSize() == 0) {
            //如需获取文件的大小
            FileDownloader.download(bean.getFileUrl(), new FileSizeCallback() {
                @Override
                public void onFileSize(long fileSize) {
                    bean.setFileSize(fileSize);
                }
            });
        }
    }

    /**
     * Removes only the first bean whose id equals fileId; stored beans need non-null ids for
     * equals. An unmatched id leaves the list as it is but still refreshes it.
     */
    public void removeMaterial(String fileId) {
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).getFileId().equals(fileId)) {
                materials.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public MaterialViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // keeps the row's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.item_materials, parent, false);
        return new MaterialViewHolder(view);
    }

    public void bindItemView(final MaterialViewHolder holder, int position) {
        // Uses the holder's current adapter position instead of the position argument.
        int idx = holder.getAdapterPosition();
        holder.fileNameView.setText(materials.get(idx).getFileName());
        holder.rootView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // Read again at click time so a moved row reports the item it shows now;
                // NO_POSITION, as for a row being removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(materials.get(pos));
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

    public void clearMaterials() {
        if (materials != null) {
            materials.clear();
        }
        notifyDataSetChanged();
    }

    public static class MaterialViewHolder extends RecyclerView.ViewHolder {
        TextView fileNameView;
        RelativeLayout rootView;


        public MaterialViewHolder(View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(AppResources.IdRes.fileNameTv);
            rootView = itemView.findViewById(AppResources.IdRes.itemRootView);
        }
    }

    private String extractExtension(String fileName) {
        // No dot gives -1, so substring(0) returns the whole name; "notes.final.pdf" gives "pdf".
        int index = fileName.lastIndexOf(".");
        String fileExt = fileName.substring(index + 1);
        return fileExt;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row comes from createItemViewHolder, so the cast holds.
        MaterialViewHolder viewHolder = (MaterialViewHolder) holder;
        bindItemView(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}

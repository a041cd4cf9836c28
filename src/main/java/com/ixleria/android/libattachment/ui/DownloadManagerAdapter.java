/*
 * Shows download records in a RecyclerView. Each row has an icon picked from the file extension,
 * the file name, a formatted size, and a checkbox that is visible only in edit mode. Selection
 * lives in each record's checked flag rather than in the views. setEditMode, selectAll,
 * isAllSelected and getSelectedItems read or write those flags, and rebinding draws them. Checkbox
 * toggles and row taps are passed to the two listeners, which are called without a null check, so
 * both must be set before the rows are used.
 */
package com.ixleria.android.libattachment.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerAdapter extends RecyclerView.Adapter<DownloadManagerAdapter.DownloadViewHolder> {
    /**
     * Held by reference, not copied. Adapter positions index straight into this list, so a caller
     * that changes it must notify the adapter.
     */
    private List<IxleriaDownLoadInfo> downloadInfos;
    /**
     * While false, binding hides each row's checkbox and clears that record's checked flag.
     */
    private boolean editMode;
    private OnCheckChangeListener checkListener;
    private OnItemClickListener itemClickListener;
    public DownloadManagerAdapter(List<IxleriaDownLoadInfo> list) {
        this.downloadInfos = list;
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.attach_item_download_mgr, parent, false));
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        IxleriaDownLoadInfo info = downloadInfos.get(position);
        String course_file = info.getFileName();
        // If there is no dot, lastIndexOf gives -1 and the whole lowercased name is used. For
        // example, "Notes.PDF" gives "pdf" and the pdf icon, while "readme" gives "readme" and the
        // fallback icon.
        String ext = course_file.substring(course_file.lastIndexOf(".") + 1).toLowerCase();
        switch (ext) {
            case "ppt":
            case "pptx":
                holder.typeIcon.setImageResource(R.drawable.icon_ppt);
                break;
            case "doc":
            case "docx":
                holder.typeIcon.setImageResource(R.drawable.icon_word);
                break;
            case "pdf":
                holder.typeIcon.setImageResource(R.drawable.icon_pdf);
                break;
            case "jpg":
            case "gif":
            case "jpeg":
            case "png":
                holder.typeIcon.setImageResource(R.drawable.icon_image);
                break;
            default:
                holder.typeIcon.setImageResource(R.drawable.icon_otherdata);
                break;
        }
        holder.nameView.setText(course_file);
        holder.subnameView.setText(StorageUtils.formatFileSize(info.getFileSize()));
        // Visibility is set on both branches because recycled holders keep whatever state they had
        // from an earlier row.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
            // Leaving edit mode unchecks each record as it is rebound, so the next edit session
            // starts with nothing selected.
            info.checked = false;
        }
        // Detaching first stops the listener from an earlier binding of this recycled holder
        // firing on setChecked and writing into a different record.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (info.checked) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // The record is updated first so that a later rebind, for example after scrolling,
                // redraws the same state. The position used here is the one captured at bind time.
                info.checked = isChecked;
                checkListener.onCheckChanged(downloadInfos.get(position), isChecked);
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Reports the record and the position captured when this holder was last bound.
                itemClickListener.onItemClick(downloadInfos.get(position), position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadInfos.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so all checkboxes appear or vanish together
     * and, when turning the mode off, their flags are cleared.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as no record is unchecked, which includes an empty list.
     */
    public boolean isAllSelected() {
        for (IxleriaDownLoadInfo downloadInfo : downloadInfos) {
            if (!downloadInfo.checked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the flags are changed here. The refresh at the end is what makes the visible checkboxes
     * show the new state.
     */
    public void selectAll(boolean selectAll) {
        for (IxleriaDownLoadInfo downloadInfo : downloadInfos) {
            if (selectAll) {
                if (!downloadInfo.checked) {
                    downloadInfo.checked = true;
                }
            } else {
                if (downloadInfo.checked) {
                    downloadInfo.checked = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list in adapter order from the checked flags. It is empty, never null, when
     * nothing is checked.
     */
    public List<IxleriaDownLoadInfo> getSelectedItems() {
        List<IxleriaDownLoadInfo> selected = new ArrayList<>();
        for (IxleriaDownLoadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.checked) {
                selected.add(downloadInfo);
            }
        }
        return selected;
    }

    public void setCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkListener = checkChangeListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * content.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;
        CheckBox checkBox;
        TextView nameView;
        TextView subnameView;
        RelativeLayout itemLayout;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            subnameView = (TextView) itemView.findViewById(R.id.tv_subname);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    protected interface OnCheckChangeListener {
        void onCheckChanged(IxleriaDownLoadInfo downloadInfo, boolean isChecked);
    }

    protected interface OnItemClickListener {
        void onItemClick(IxleriaDownLoadInfo downloadInfo, int position);
    }
}

/*
 * Shows a course's attachment tree one folder level at a time in a RecyclerView, with per-file
 * download state and a selection mode for batch downloading. The constructor and enterFolder fill
 * resources with serialized deep copies and record each level in folderCache under a path string,
 * while goUp drops the current level and restores its parent. After each navigation
 * refreshDownloadStates reloads the user's download tasks for courseId, and applyDownloadInfos
 * writes them onto the shown items, with -1 marking an item that has no task. applyDownloadInfo
 * updates single rows through the id-to-position map that binding fills.
 */
package com.ixleria.android.libattachment.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.libattachment.model.AttachmentResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.rx.Accessor;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.internal.Util;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
    /**
     * Items of the folder now on screen; filled with deep copies by the constructor and
     * enterFolder, but with the cached list's own objects by goUp.
     */
    private List<AttachmentResponse.ObjBean.ResourcesBean> resources = new ArrayList<>();
    /**
     * Keys are currentPath values: the separator alone for the constructor's list, plus one per
     * entered folder, so canGoBack can read the depth from its size.
     */
    private Map<String, List<Object>> folderCache = new HashMap<>();  //存放栈结构，目录路径和目录内容
    private String currentPath;

    /**
     * Resource id to the adapter position where it was last bound; bindItem adds or overwrites
     * entries and notifyItemByResourceId reads them.
     */
    private LongSparseArray<Long> positionById = new LongSparseArray<>();
    private long courseId;
    private boolean editMode;
    private SelectionListener selectionListener;
    private ItemActionListener itemActionListener;

    /**
     * The root list itself goes into folderCache while the shown list is a deep copy, so data and
     * each element must be Serializable or deepCopy throws IllegalArgumentException.
     */
    public AttachmentAdapter(List data, long courseId) {
        currentPath = getPathSeparator();
        this.courseId = courseId;
        resources.clear();
        resources.addAll(deepCopy(data));
        folderCache.clear();
        folderCache.put(getPathSeparator(), data);
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attach_item_main, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        bindItem(holder, position, resources.get(position));
    }

    /**
     * Each view property is set on every branch because holders are recycled; a value set for only
     * one kind of row would carry over to the next row bound to the same holder.
     */
    private void bindItem(final AttachmentViewHolder holder, final int position, final AttachmentResponse.ObjBean.ResourcesBean resource) {

        // A null extension shows the bare name; name "notes" with extension "pdf" shows
        // "notes.pdf".
        holder.nameView.setText(resource.getName() + (resource.getFileExt() == null ? "" : "." + resource.getFileExt()));

        // Only rows that have been bound get an entry, so a resource never bound cannot be redrawn
        // by notifyItemByResourceId.
        positionById.put(resource.getId(), (long) position);  //存到一个列表中，方便下载完成后刷新adapter

        // Type 1 items are drawn as folders; only optional folders show the label, and the left
        // margin goes back to 0 otherwise so a recycled holder loses the offset.
        if (resource.isOptional() && resource.getType() == 1) {
            holder.optionalLabel.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams optionalParams = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
            optionalParams.leftMargin = holder.nameView.getContext().getResources().getDimensionPixelSize(R.dimen.x8);
            holder.nameView.setLayoutParams(optionalParams);
        }else{
            holder.optionalLabel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams optionalParams = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
            optionalParams.leftMargin = 0;
            holder.nameView.setLayoutParams(optionalParams);
        }

        if (resource.getType() == 1) {
            holder.subnameView.setText(String.format(holder.subnameView.getContext().getString(R.string.attach_file_num), resource.getChildrenSize()));
            holder.typeIcon.setImageResource(R.drawable.icon_folder);
        } else {
            holder.subnameView.setText(StorageUtils.formatFileSize(resource.getFileSize()));
            // Lower-casing makes "PDF" and "pdf" pick the same icon; a null or unlisted extension
            // falls to the generic icon.
            String fileExt = resource.getFileExt() == null ? "" : resource.getFileExt().toLowerCase();
            switch (fileExt) {
                case "doc":
                case "docx":
                    holder.typeIcon.setImageResource(R.drawable.icon_word);
                    break;
                case "ppt":
                case "pptx":
                    holder.typeIcon.setImageResource(R.drawable.icon_ppt);
                    break;
                case "jpg":
                case "png":
                case "jpeg":
                case "gif":
                    holder.typeIcon.setImageResource(R.drawable.icon_image);
                    break;
                case "mp3":
                case "wma":
                    holder.typeIcon.setImageResource(R.drawable.list_icon_audio);
                    break;
                case "pdf":
                    holder.typeIcon.setImageResource(R.drawable.icon_pdf);
                    break;
                default:
                    holder.typeIcon.setImageResource(R.drawable.icon_otherdata);
                    break;
            }
        }

        // Folders never show download state; for files, the -1 that applyDownloadInfos stores when
        // no task exists matches none of the task states and ends in the default branch.
        if (resource.getType() == 1) {
            holder.stateButton.setVisibility(View.GONE);
            holder.stateLabel.setVisibility(View.GONE);
        } else if (resource.getDownloadStateFromD() == DownLoadTaskState.COMPLETE.value) {
            holder.stateLabel.setVisibility(View.GONE);
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.stateButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
        } else if (resource.getDownloadStateFromD() == DownLoadTaskState.WAIT.value) {
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.stateButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            holder.stateLabel.setVisibility(View.GONE);
        } else if (resource.getDownloadStateFromD() == DownLoadTaskState.STARTED.value) {
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.stateButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
            // Progress is shown only for started and paused rows; its value comes from
            // applyDownloadInfo, since applyDownloadInfos does not set it.
            holder.stateButton.setProgress(resource.getDownloadProgress());
            holder.stateLabel.setVisibility(View.GONE);
        } else if (resource.getDownloadStateFromD() == DownLoadTaskState.PAUSED.value) {
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.stateButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
            holder.stateButton.setProgress(resource.getDownloadProgress());
            holder.stateLabel.setVisibility(View.GONE);
        } else if (resource.getDownloadStateFromD() == DownLoadTaskState.ERROR.value) {
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.stateButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
            holder.stateLabel.setVisibility(View.GONE);
        } else {
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.stateButton.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
            holder.stateLabel.setVisibility(View.GONE);
        }

        // In edit mode folders are always selectable, while files hide the state button and are
        // selectable only when not complete, waiting or started, which leaves paused, failed and
        // not yet downloaded files.
        if (resource.getType() == 1) {
            if (editMode)
                holder.checkBox.setVisibility(View.VISIBLE);
            else
                holder.checkBox.setVisibility(View.GONE);
        } else {
            if (editMode) {
                holder.stateButton.setVisibility(View.GONE);
                if (resource.getDownloadStateFromD() == DownLoadTaskState.COMPLETE.value || resource.getDownloadStateFromD() == DownLoadTaskState.WAIT.value || resource.getDownloadStateFromD() == DownLoadTaskState.STARTED.value) {
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                }
            } else
                holder.checkBox.setVisibility(View.GONE);

        }

        // The checked state is restored before the listener is attached; setChecked does not fire
        // an OnClickListener, so rebinding never toggles isSelect.
        holder.checkBox.setChecked(resource.isSelect);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resource.isSelect = !resource.isSelect;
                // The listener is called directly, so setSelectionListener has to be called before
                // any checkbox can be tapped.
                selectionListener.onSelectionChanged();
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; after a folder change shrinks
                // resources it can be out of range and the click is dropped, otherwise the item
                // now at that index is passed on.
                if (position >= resources.size()) return;
                itemActionListener.onItemClick(resources.get(position), holder);
            }
        });

        holder.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stale-position guard as the row click.
                if (position >= resources.size()) return;
                itemActionListener.onDownloadClick(resources.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every row is rebound because checkbox and state-button visibility both depend on
        // editMode.
        notifyDataSetChanged();
    }

    public boolean canGoBack() {
        // A single entry means only the root remains; enterFolder adds one entry per folder and
        // goUp removes it.
        return folderCache.size() != 1;
    }

    /**
     * Returns the title for the folder that is shown after moving up.
     */
    public String goUp() {
        resources.clear();
        folderCache.remove(currentPath);
        String title = null;
        currentPath = currentPath.substring(0, currentPath.lastIndexOf(getPathSeparator()));
        // A path that was only the separator cuts to the empty string, which is mapped back to the
        // root.
        if ("".equals(currentPath)) currentPath = getPathSeparator();
        List upData = folderCache.get(currentPath);
        // The cached objects are added without copying; refreshDownloadStates then reapplies task
        // states, which the cached copies never received.
        if (upData != null)
            resources.addAll(upData);
        notifyDataSetChanged();
        refreshDownloadStates();
        if (currentPath.equals(getPathSeparator())) {
            // The root has a fixed title instead of one taken from the path.
            title = "讲义下载";
        } else {
            // The title is the text after the first "_" of the last segment. For
            // example, "34_Part_A" gives "Part_A".
            String[] path = currentPath.substring(currentPath.lastIndexOf(getPathSeparator()) + getPathSeparator().length()).split("_", 2);
            title = path.length > 1 ? path[1] : "";
        }
        return title;
    }

    public void refreshDownloadStates() {
        // The accessor's getValue runs the task query for the current user and courseId, and
        // setValue passes the returned list to applyDownloadInfos.
        RxUtils.loadAsync(new Accessor<List<IxleriaDownLoadInfo>>() {
            @Override
            public List<IxleriaDownLoadInfo> getValue() {
                return queryDownloads();
            }

            @Override
            public void setValue(List<IxleriaDownLoadInfo> value) {
                applyDownloadInfos(value);
            }

            public List<IxleriaDownLoadInfo> queryDownloads() {
                return DownloadFacade.queryDownloadedTasks(AppPreferences.getUserId(),courseId);
            }

            public void applyDownloadInfos(List<IxleriaDownLoadInfo> list) {
                AttachmentAdapter.this.applyDownloadInfos(list);
            }
        });
    }

    /**
     * Each shown item is first reset to -1, the marker for having no task, then takes the fields
     * of every task whose resourceId and bizType both match, so with several matches the last one
     * wins.
     */
    public void applyDownloadInfos(List<IxleriaDownLoadInfo> downLoadList) {
        for (AttachmentResponse.ObjBean.ResourcesBean resource : resources) {
            resource.setDownloadStateFromD(-1);
            Iterator downLoadIterator = downLoadList.iterator();
            while (downLoadIterator.hasNext()) {
                IxleriaDownLoadInfo info = (IxleriaDownLoadInfo) downLoadIterator.next();
                if (info.getResourceId() == resource.getId() && info.getBizType() == resource.getBizType()) {
                    resource.setDownloadStateFromD(info.getDownloadState());
                    resource.setDownloadRootDirFromD(info.getDownloadRootDir());
                    resource.setProductIdFromD(info.getProductId());
                    resource.setNameFromD(info.getFileName());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates only items matching the task's resourceId and bizType, leaving the rest as they are,
     * and sets progress as DownloadUtils.calcPercent of downloaded size against the item's
     * fileSize before redrawing just that row.
     */
    public void applyDownloadInfo(IxleriaDownLoadInfo downInfo) {
        Iterator downLoadIterator = resources.iterator();
        while (downLoadIterator.hasNext()) {
            AttachmentResponse.ObjBean.ResourcesBean resource = (AttachmentResponse.ObjBean.ResourcesBean) downLoadIterator.next();
            if (downInfo.getResourceId() == resource.getId() && downInfo.getBizType() == resource.getBizType()) {
                resource.setDownloadStateFromD(downInfo.getDownloadState());
                resource.setDownloadRootDirFromD(downInfo.getDownloadRootDir());
                resource.setProductIdFromD(downInfo.getProductId());
                resource.setNameFromD(downInfo.getFileName());
                resource.setDownloadProgress(DownloadUtils.calcPercent(downInfo.getDownloadedSize(),resource.getFileSize()));
                notifyItemByResourceId(resource.getId());
            }
        }
    }

    public void notifyItemByResourceId(long resourceId) {
        // An id with no bound row returns null from the sparse array and is ignored.
        if (positionById.get(resourceId) == null) {
            return;
        }
        notifyItemChanged((int) (long) positionById.get(resourceId));
    }

    /**
     * Only a ResourcesBean tag changes the level; any other tag still refreshes the current list's
     * states. The shown children and the cached children are two separate deep copies.
     */
    public void enterFolder(Object tag) {
        AttachmentResponse.ObjBean.ResourcesBean resource;
        if (tag instanceof AttachmentResponse.ObjBean.ResourcesBean) {
            resource = (AttachmentResponse.ObjBean.ResourcesBean) tag;
            resources.clear();
            resources.addAll(deepCopy(resource.getChildren()));
            currentPath += getPathSeparator() + resource.getId() + "_" + resource.getName();
            folderCache.put(currentPath, deepCopy(resource.getChildren()));
            notifyDataSetChanged();
        }
        refreshDownloadStates();
    }

    /**
     * Only items with no task (-1) are checked; items with any task state are skipped, so an empty
     * list, or one where every item has a task, returns true.
     */
    public boolean isAllSelected() {
        for (AttachmentResponse.ObjBean.ResourcesBean entity : resources) {
            if (!entity.isSelect && entity.getDownloadStateFromD() == -1)
                return false;
        }
        return true;
    }

    /**
     * Sets isSelect on every item, including ones that already have a task; getSelectedResources
     * filters those out.
     */
    public void selectAll(boolean checked) {
        for (AttachmentResponse.ObjBean.ResourcesBean entity : resources) {
            if (checked) {
                if (!entity.isSelect) entity.isSelect = true;
            } else {
                if (entity.isSelect) entity.isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns selected items that still have no task, folders included.
     */
    public List<AttachmentResponse.ObjBean.ResourcesBean> getSelectedResources() {
        List<AttachmentResponse.ObjBean.ResourcesBean> selected = new ArrayList<>();
        for (AttachmentResponse.ObjBean.ResourcesBean entity : resources) {
            if (entity.isSelect && entity.getDownloadStateFromD() == -1)
                selected.add(entity);
        }
        return selected;
    }

    /**
     * Counts items with no task, a folder adding its child count instead of one; a folder of 5
     * children plus two files gives 7.
     */
    public int getPendingCount() {
        int cnt = 0;
        for (AttachmentResponse.ObjBean.ResourcesBean entity : resources) {
            if (entity.getDownloadStateFromD() == -1) {
                if (entity.getType() == 1)
                    cnt += entity.getChildrenSize();
                else
                    cnt++;
            }
        }
        return cnt;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Called after a checkbox has toggled an item's isSelect.
     */
    protected interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * <p>Interface to listen item clicking.</p>
     */
    protected interface ItemActionListener {
        <T> void onItemClick(T itemType, AttachmentViewHolder holder);

        <T> void onDownloadClick(T itemType);
    }

    /**
     * <p>Recycler item view holder.</p>
     */
    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView typeIcon;
        TextView optionalLabel;
        TextView nameView;
        TextView subnameView;
        CheckBox checkBox;
        KoolDownStateBtn stateButton;
        TextView stateLabel;

        /**
         * <p>Creates a new holder with passed {@code convertView}.</p>
         *
         * @param convertView The view holding attachment item.
         */
        public AttachmentViewHolder(View convertView) {
            super(convertView);

            // All row views are looked up once here so bindItem never repeats findViewById.
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
            optionalLabel = (TextView) convertView.findViewById(R.id.tv_optional_type);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            subnameView = (TextView) convertView.findViewById(R.id.tv_subname);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            stateButton = (KoolDownStateBtn) convertView.findViewById(R.id.iv_state_btn);
            stateLabel = (TextView) convertView.findViewById(R.id.tv_state_btn);
        }
    }

    /**
     * Copies the list by writing it with Java serialization and reading it back, so the list and
     * its elements must be Serializable; stream errors and missing classes are rethrown as
     * IllegalArgumentException, and the streams are closed quietly whether or not the copy
     * succeeds.
     */
    private List deepCopy(List list) {

        ObjectOutputStream oos = null;
        ByteArrayOutputStream bao = null;

        ObjectInputStream ois = null;
        ByteArrayInputStream bis = null;


        try {
            // serialize and pass the object
            bao = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bao);
            oos.writeObject(list);
            // Flushing pushes buffered object data into the byte array before it is read back.
            oos.flush();
            byte[] byteArray = bao.toByteArray();

            bis = new ByteArrayInputStream(byteArray);
            ois = new ObjectInputStream(bis);


            // return the new object
            return (List) ois.readObject();
        } catch (IOException ioe) {
            throw new IllegalArgumentException("Object can't be copied", ioe);
        } catch (ClassNotFoundException cex) {
            throw new IllegalArgumentException(
                    "Unable to reconstruct serialized object due to invalid class definition",
                    cex);
        } finally {
            Util.closeQuietly(oos);
            Util.closeQuietly(bao);
            Util.closeQuietly(bis);
            Util.closeQuietly(ois);
        }
    }


    @NonNull
    private String getPathSeparator() {
        // Serves both as the root path and as the segment separator, so enterFolder, goUp and the
        // title split all depend on this one value.
        return "/*/";
    }


}

/*
 * Binds the rows of a course node tree for batch download and switches each row between browse
 * mode and edit mode, where rows show selection checkboxes. Video leaves and replayable live
 * leaves go through bindLeafView; other leaves hide the checkbox. Parent rows summarise their
 * children and show a checkbox only while some selectable child is not yet downloaded. Checkbox
 * taps are forwarded to the CheckedListener along with the item; subclasses decide what is
 * selectable, where selection is kept and which children a node has. setEditMode and updateItems
 * change the mode and then refresh or replace the data so the rows are rebound.
 */
package com.ixleria.android.batchdownload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.course.adapter.CourseNodeAdapter;
import com.ixleria.android.course.holder.CourseViewHolder;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.KoolDownStateBtn;

import java.util.List;
import java.util.Map;

/**
 * adapter for the node tree of the batch download list
 */
public abstract class NodeDownloadAdapter<T> extends CourseNodeAdapter<T> {
    /**
     * Read on every bind; change it through setEditMode or updateItems so that the rows are
     * rebound.
     */
    protected boolean editMode = false;
    /**
     * May be null; checkbox taps do nothing until a listener is set.
     */
    protected CheckedListener<T> listener;

    @Override
    public void onBindViewHolder(TreeNode treeNode, TreeViewHolder viewHolder, int position) {
        // The cast relies on createNodeHolder, which returns a CourseViewHolder.
        bindItem(treeNode, (CourseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNodeHolder(parent, viewType);
    }

    public NodeDownloadAdapter(Context context, List treeNodes, Map tags) {
        super(context, treeNodes, tags);
    }

    public void setListener(CheckedListener<T> listener) {
        this.listener = listener;
    }


    public abstract boolean isSelectable(T node);

    public abstract SelectModel getSelectModel(T node);

    public abstract List<T> getChildNodes(T node);

    @Override
    public void bindItem(TreeNode treeNode, CourseViewHolder holder, final int position) {
        super.bindItem(treeNode, holder, position);
        final T item = (T) treeNode.getData();
        // A row takes the leaf path only when it has no children, sits below the top level and is
        // not a chapter; an empty chapter or a top-level node goes to the parent branch.
        if (treeNode.isLeaf() && treeNode.getLevel() > 0 && getNodeType(item) != CourseNodeTypeEnum.JIEDIAN.value) {
            if (getNodeType(item) == getVideoNodeType()) {
                bindLeafView(holder, item);
            } else if (getNodeType(item) == CourseNodeTypeEnum.LIVE.value) {
                Attachment a = getAttachment(item);
                // A live node without an attachment returns right after the base binding.
                if (getAttachment(item) == null) {
                    return;
                }
                int state = LiveRoomLauncher.getAttachmentLiveStatus(a);
                // Status 3 with replay support binds like a video leaf; status 3 without replay
                // hides both the button and the checkbox.
                if (state == 3) {
                    if (a.isSupportReplay()) {
                        bindLeafView(holder, item);
                    } else {
                        holder.downloadBtn.setVisibility(View.INVISIBLE);
                        holder.checkboxLayout.setVisibility(View.GONE);
                    }
                } else {
                    // For any other status the checkbox is hidden, and the download button shows
                    // the live state only outside edit mode and only for status 2.
                    if (editMode) {
                        holder.downloadBtn.setVisibility(View.INVISIBLE);
                    } else {
                        if (LiveRoomLauncher.getAttachmentLiveStatus(a) == 2) {
                            holder.downloadBtn.setVisibility(View.VISIBLE);
                            holder.downloadBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_LIVE);
                        } else {
                            holder.downloadBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                    holder.checkboxLayout.setVisibility(View.GONE);
                }
            } else {
                holder.checkboxLayout.setVisibility(View.GONE);
            }
        } else {
            if (editMode) {
                List<T> list = getChildNodes(item);
                boolean noSelectableChild = true;
                boolean hasUndownloaded = false;
                // stop at the first selectable child that is not downloaded yet
                for (T one : list) {
                    if (!isSelectable(one)) {
                        continue;
                    }
                    noSelectableChild = false;
                    if (getDownloadState(one) <= 0) {
                        hasUndownloaded = true;
                        break;
                    }
                }
                // With no selectable child both controls are hidden. If every selectable child has
                // a state above 0, the downloaded label shows; otherwise the checkbox shows the
                // item's selection. For example, children in states 5 and 0 give a checkbox.
                if (noSelectableChild) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.downloadedText.setVisibility(View.GONE);
                } else if (!hasUndownloaded) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.downloadedText.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadedText.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(getSelectModel(item).isSelect);
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCheckedChanged(holder.checkBox.isChecked(), item);
                            }
                        }
                    });
                }
                holder.optionLayout.setVisibility(View.INVISIBLE);
                holder.dongtaiLayout.setVisibility(View.GONE);
            } else {
                // Outside edit mode the dynamic layout is shown only when a dynamic URL exists; it
                // is not hidden here when the URL is empty.
                if (!TextUtils.isEmpty(getDynamicUrl(item))) {
                    holder.dongtaiLayout.setVisibility(View.VISIBLE);
                }
                holder.optionLayout.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.downloadedText.setVisibility(View.GONE);
            }
        }
    }

    private void bindLeafView(final CourseViewHolder holder, final T item) {
        // The download state from which a leaf counts as downloaded is 0 for a video and 1 for a
        // live node. For example, a live node in state 0 still gets a checkbox, while a video in
        // state 0 shows the downloaded label.
        final int min_unselectable_flag;
        if (editMode) {
            holder.downloadBtn.setVisibility(View.INVISIBLE);
            holder.checkboxLayout.setVisibility(View.VISIBLE);
            if (getNodeType(item) == getVideoNodeType()) {
                min_unselectable_flag = 0;
            } else if (getNodeType(item) == CourseNodeTypeEnum.LIVE.value) {
                min_unselectable_flag = 1;
            } else {
                min_unselectable_flag = 0;
            }
            if (getDownloadState(item) >= min_unselectable_flag) {
                // Clearing both listeners keeps a recycled holder from firing a previous item's
                // click handlers.
                holder.checkboxLayout.setOnClickListener(null);
                holder.checkBox.setOnClickListener(null);
                holder.checkBox.setVisibility(View.GONE);
                holder.downloadedText.setVisibility(View.VISIBLE);
            } else {
                holder.downloadedText.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(getSelectModel(item).isSelect);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCheckedChanged(holder.checkBox.isChecked(), item);
                        }
                    }
                });

                holder.checkboxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row toggles the checkbox by hand, and only while
                        // the item is not yet downloaded.
                        if (listener != null && getDownloadState(item) < min_unselectable_flag) {
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());
                            listener.onCheckedChanged(holder.checkBox.isChecked(), item);
                        }
                    }
                });
            }
        } else {
            // In browse mode the download button replaces the checkbox area.
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.checkboxLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public CourseViewHolder createNodeHolder(ViewGroup parent, int viewType) {
        View v = null;
        // viewType 0 inflates the node row layout and viewType 1 inflates the normal leaf row
        // layout.
        if (viewType == 0) {
            v = mInflater.inflate(R.layout.course_node_download_item_layout, parent, false);
        } else if (viewType == 1) {
            v = mInflater.inflate(R.layout.course_node_normal_leaf_download_item_layout, parent, false);
        }
        return new CourseViewHolder(v);
    }


    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Refreshing after the change rebinds every row under the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        super.refresh();
    }

    /**
     * The mode is set before updateData so that the new rows bind in that mode.
     */
    public void updateItems(List<T> list, boolean editMode){
        this.editMode = editMode;
        super.updateData(list);
    }
}

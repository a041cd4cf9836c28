/*
 * Renders a course outline tree in a RecyclerView, styling each lesson row by its node type, live
 * status, play state and download state, while subclasses supply every read and write of node data
 * through the abstract accessors. As a DownloadListener it also receives download callbacks.
 * update finds the matching node in nodeList by node id and product id and writes the new state
 * into it. It then refreshes only that row, using positionArr, which onBindViewHolder fills with
 * the position where each node id was last bound. refreshDownloadNodeState takes a different
 * route: it parks a node in clickedDownloadNode, and the next bind of a row with the same id
 * copies that node's state and clears it.
 */
package com.ixleria.android.player.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;

import java.util.List;

/**
 * 课程树节点简单类型
 */
public abstract class CourseNodeAdapter<T> extends TreeAdapter<CourseNodeViewHolder, T> implements FlexibleDividerDecoration.VisibilityProvider, DownloadListener {

    /**
     * View type values returned by subclasses from getItemViewType and matched in
     * onCreateViewHolder: VIEW_TYPE_TITLE inflates player_list_title and VIEW_TYPE_COURSE inflates
     * player_list_course.
     */
    protected static final int VIEW_TYPE_TITLE = 0;
    protected static final int VIEW_TYPE_COURSE = 1;
    /**
     * The same list object the constructor received, not a copy; update scans it linearly, so
     * nodes the caller adds to that list later are found too.
     */
    protected List<T> nodeList;
    /**
     * Node id to adapter position at the most recent bind of that id; entries are overwritten on
     * each bind and never removed, so a lookup returns the last position seen, not necessarily the
     * current one.
     */
    private LongSparseArray<Long> positionArr = new LongSparseArray<>();
    /**
     * Pending node whose download state is copied into the next bound row with an equal node id;
     * reset to null right after that copy.
     */
    protected T clickedDownloadNode;

    /**
     * Leaf rows whose id equals this value get a green2 title, applied after the type colors; with
     * the live statuses that grey the title, getLiveStatus can still override it.
     */
    public long currentPlayNodeId;
    protected OnPlayDownLoadListener<T> onPlayDownLoadListener;

    public void setOnPlayDownLoadListener(OnPlayDownLoadListener<T> onPlayDownLoadListener) {
        this.onPlayDownLoadListener = onPlayDownLoadListener;
    }

    public interface OnPlayDownLoadListener<T> {
    }

    //视频节点对应的类型值
    protected int getVideoType() {
        // Overridable so a subclass can map video styling and the video download icon to another
        // type value; every other type compares against fixed enum values.
        return CourseNodeTypeEnum.VIDEO.value;
    }

    public CourseNodeAdapter(Context context, List<T> nodeTree) {
        super(context, nodeTree);
        this.nodeList = nodeTree;
    }

    /**
     * Refreshes one row without a full rebind, e.g. id 42 last bound at position 7 gives
     * notifyItemChanged(7); an id never bound since creation is ignored.
     */
    public void notifyNodeItemChanged(long nodeId) {
        if (null == positionArr){
            return;
        }
        if (positionArr.get(nodeId)==null){
            return;
        }
        notifyItemChanged((int) positionArr.get(nodeId).longValue());
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Dividers are shown at every position.
        return false;
    }

    @Override
    public void onBindViewHolder(TreeNode<T> node, final CourseNodeViewHolder holder, final int position) {

        T explodeNode = node.getData();
        // Recorded before any early styling so download callbacks can later refresh this row by
        // node id.
        positionArr.put(getNodeId(explodeNode), (long) position);

        // Matched by id, not by reference, because the parked node may be a different object with
        // the same id; clearing it makes the copy happen only once.
        if (null != clickedDownloadNode && getNodeId(explodeNode) == getNodeId(clickedDownloadNode)) {
            setNodeDownloadState(explodeNode, getDownLoadState(clickedDownloadNode));
            node.setData(explodeNode);

            clickedDownloadNode = null;
        }

        // Only leaves below the root level are styled as lessons; folders and root-level leaves
        // take the half-transparent white title in the else branch.
        if (node.isLeaf() && node.getLevel() > 0) {
            // -1 is opaque white (0xFFFFFFFF); resetting it first matters because holders are
            // recycled and a previous row may have left a grey or green title.
            holder.titleView.setTextColor(-1);

            if (getType(explodeNode) == getVideoType()) {
                holder.tagView.setText(mContext.getString(R.string.course_type_video));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.green3));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_video);
            } else if (getType(explodeNode) == CourseNodeTypeEnum.DOCUMENT.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_doc));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.c_1dd3bb));
                holder.tagView.setBackgroundResource(R.drawable.bg_corner_radius2_26d3bc_stroke);
            } else if (getType(explodeNode) == CourseNodeTypeEnum.EXAM.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_exam));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_test);
            } else if (getType(explodeNode) == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_composition));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_test);
            } else if (getType(explodeNode) == CourseNodeTypeEnum.WORD_WRAP.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_word));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_word);
            } else if (getType(explodeNode) == CourseNodeTypeEnum.SPOKEN_CORRECT.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_kouyu));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
                // Spoken-correction rows, like TPO below, grey the title as well as the tag.
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.gray19));
            } else if (getType(explodeNode) == CourseNodeTypeEnum.COACH_SERVICE.value || getType(explodeNode) == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_fudaofuwu));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_test);
            } else if (getType(explodeNode) == CourseNodeTypeEnum.TPO.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_tpo));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.gray19));
            } else if (getType(explodeNode) == CourseNodeTypeEnum.HTML_PAGE.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_html));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_html);
            } else if (getType(explodeNode) == CourseNodeTypeEnum.LIVE.value) {
                holder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.red1));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_live);
            }

            // Placed after the type branch so the currently playing node's green title wins over
            // type colors.
            if (getNodeId(explodeNode) == currentPlayNodeId) {
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.green2));
            }

            // Read after any parked state was copied in above, so a pending click state is already
            // reflected here.
            int state = getDownLoadState(explodeNode);
            if (getType(explodeNode) == getVideoType()) {
                // Cleared first because a recycled holder may still carry the finished icon from
                // another row.
                showDownloadFinishedImg(holder.titleView, false);

                if (state == DownLoadTaskState.COMPLETE.value) {
                    // 下载完成
                    showDownloadFinishedImg(holder.titleView, true);
                }

            } else if (getType(explodeNode) == CourseNodeTypeEnum.LIVE.value) {

                // With no attachment, getLiveStatus returns at once and the live tag set in the
                // type branch stays.
                Attachment attachment = getAttachment(explodeNode);
                getLiveStatus(attachment, holder, explodeNode);

            } else {
                showDownloadFinishedImg(holder.titleView, false);
            }

        } else {
            // 0x80FFFFFF is white at about half alpha.
            holder.titleView.setTextColor(0x80FFFFFF);


        }

    }

    /**
     * Restyles a live row by the status that LiveRoomLauncher derives from the attachment;
     * statuses other than 1 to 4 keep the tag from the type branch. Only status 3 with replay
     * support can show the finished icon.
     */
    private void getLiveStatus(Attachment attachment, CourseNodeViewHolder holder, T explodeNode) {
        if (attachment == null) {
            return;
        }
        int status = LiveRoomLauncher.getAttachmentLiveStatus(attachment);
        // The finished icon is cleared for every status, so only the replay path can put it back.
        showDownloadFinishedImg(holder.titleView, false);
        if (status == 1) {
            holder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
            holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray19));
            holder.tagView.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.gray19));
        }
        if (status == 2) {
            showDownloadFinishedImg(holder.titleView, false);
            holder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
            holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.c_fe7e00));
            holder.tagView.setBackgroundResource(R.drawable.bg__course_type_test);
        }
        if (status == 3) {// 回放
            // Replay support alone decides between the green tag with a possible download icon and
            // the greyed tag and title.
            if (attachment.isSupportReplay()) {
                holder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.green1));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_video);

                int state = getDownLoadState(explodeNode);
                // Compares the raw state value 5, whereas onBindViewHolder uses
                // DownLoadTaskState.COMPLETE.value for video rows.
                if (state == 5) {
                    // 下载完成
                    showDownloadFinishedImg(holder.titleView, true);
                }

            } else {// 回放未支持
                holder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
                holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray19));
                holder.tagView.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.gray19));
            }
        }
        if (status == 4) {
            holder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
            holder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray19));
            holder.tagView.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.gray19));
        }
    }

    /**
     * 下载完成标识的展示、隐藏
     */
    private void showDownloadFinishedImg(TextView fileNameTxt, boolean flag) {
        // A missing title view is ignored, so layouts without tv_course never get the icon.
        if (fileNameTxt == null) {
            return;
        }
        if (flag) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_down_state_finished);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set here; the
            // icon is an x15-by-x15 square placed at the right of the title.
            drawable.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.x15), mContext.getResources().getDimensionPixelSize(R.dimen.x15));
            fileNameTxt.setCompoundDrawables(null, null, drawable, null);
        } else {
            fileNameTxt.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public CourseNodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only the two view-type constants produce a view; any other value reaches the holder
        // constructor as null.
        if (viewType == VIEW_TYPE_TITLE) {
            //目录
            view = mInflater.inflate(R.layout.player_list_title, null);
        } else if (viewType == VIEW_TYPE_COURSE) {
            // 小节点
            view = mInflater.inflate(R.layout.player_list_course, null);
        }

        return new CourseNodeViewHolder(view);
    }

    /**
     * Parks the node, then rebinds every row so that the row with the same id copies its state
     * during onBindViewHolder.
     */
    public void refreshDownloadNodeState(T clickedDownloadNode) {
        this.clickedDownloadNode = clickedDownloadNode;
        notifyDataSetChanged();
    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo downLoadInfo) {
        // Waiting and started events are not filtered by product type, unlike the callbacks below.
        update(downLoadInfo);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo downLoadInfo) {
        update(downLoadInfo);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo downLoadInfo) {
        // ZILIAO products are skipped by every remaining callback, so their rows never change from
        // download events.
        if (downLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // Progress events force the STARTED state onto the info before it is copied, so the row
        // counts as downloading even if the info held another state.
        downLoadInfo.setDownloadState(DownLoadTaskState.STARTED.value);
        update(downLoadInfo);
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo downLoadInfo, String speed) {
        if (downLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // The speed is stored on the info object only; no row is refreshed.
        downLoadInfo.setSpeed(speed);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo downLoadInfo) {
        if (downLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        update(downLoadInfo);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo downLoadInfo) {
        if (downLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // The state is set to COMPLETE before the copy so video rows show the finished icon on
        // their refresh.
        downLoadInfo.setDownloadState(DownLoadTaskState.COMPLETE.value);
        update(downLoadInfo);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo downLoadInfo, IxleriaDownloadException e) {
        if (downLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        downLoadInfo.setDownloadState(DownLoadTaskState.ERROR.value);
        update(downLoadInfo);
    }

    /**
     * Linear scan that needs both ids to match, e.g. node 42 under product 7 ignores node 42 under
     * product 8; it stops at the first match, so at most one node is updated per event.
     */
    private void update(IxleriaDownLoadInfo downLoadInfo) {
        for (T node : nodeList) {
            if (downLoadInfo.getNodeId() == getNodeId(node) && getProductId(node) == downLoadInfo.getProductId()) {
                setDownLoadState(node, downLoadInfo);
                notifyNodeItemChanged(getNodeId(node));
                break;
            }
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    protected abstract String getName(T node);

    protected abstract long getNodeId(T node);

    protected abstract String getRemark(T node);

    protected abstract int getType(T node);

    protected abstract Attachment getAttachment(T explodeNode);

    /**
     * Read during bind for the finished icon and to copy the state of a parked node.
     */
    public abstract int getDownLoadState(T explodeNode);

    public abstract double getDownLoadProgress(T explodeNode);

    protected abstract long getProductId(T node);

    /**
     * Called from download callbacks with the full info object, whereas setNodeDownloadState below
     * receives only a raw state value from the parked-node path.
     */
    protected abstract void setDownLoadState(T node, IxleriaDownLoadInfo downLoadInfo);

    public abstract void setNodeDownloadState(T explodeNode, int downloadState);

}

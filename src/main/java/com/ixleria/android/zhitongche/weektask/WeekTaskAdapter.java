/*
 * Shows a tree of weekly recorded courses in a RecyclerView on top of TreeAdapter. Root rows show
 * a formatted week label in green, branch rows get grey text, leaves get a finished or unfinished
 * icon, and video courses show a download state button. Data enters through setData, which hands
 * the list to setDates and refreshes everything. The RecyclerView then calls getItemViewType,
 * onCreateViewHolder (which calls inflateViewHolder) and onBindViewHolder (which calls bindNode).
 * bindNode records each node id's adapter position so notifyNodeChanged can later refresh a single
 * row. A highlight id set through setHighlightNodeId takes effect only on rows bound after the
 * call.
 */
package com.ixleria.android.zhitongche.weektask;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.callback.CourseClickCallback;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.treeadapter.divider.FlexibleDividerDecoration;
import com.ixleria.android.view.KoolDownStateBtn;
import com.ixleria.android.zhitongche.model.ZTCWeekLuBoCourse;
import com.ixleria.downLoad.DownLoadTaskState;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class WeekTaskAdapter extends TreeAdapter implements FlexibleDividerDecoration.VisibilityProvider {
    /**
     * viewTypeNode is used for roots, branches and root-leaves; viewTypeLeaf is used only for
     * leaves that are not roots (see getItemViewType).
     */
    private final int viewTypeNode = 0;
    private final int viewTypeLeaf = 1;
    private CourseClickCallback<ZTCWeekLuBoCourse> listener;
    private Point screenPoint = new Point();
    /**
     * Maps a course node id to the adapter position it was last bound at; it is written in
     * bindNode and read in notifyNodeChanged, and an entry is overwritten whenever its node is
     * bound again.
     */
    private LongSparseArray<Long> positionByNodeId = new LongSparseArray<>();
    /**
     * When greater than 0, only the course with this node id shows the last-learn label and each
     * course's own isLastStudy flag is ignored; the default 0 leaves the flag in charge.
     */
    private long highlightNodeId;

    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder holder, int position) {
        bindNode(node, (CourseNodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WeekTaskAdapter(Context context, List rootNodes) {
        super(context, rootNodes, 10);
    }

    /**
     * Refreshes only a row that has been bound at least once; an id that was never bound is
     * ignored. Example: if node 42 was last bound at position 3, notifyItemChanged(3) is called.
     */
    public void notifyNodeChanged(long nodeId) {
        if (positionByNodeId == null) return;
        if (null == positionByNodeId.get(nodeId)) return;
        notifyItemChanged(positionByNodeId.get(nodeId).intValue());
    }

    /**
     * Visible rows do not change until they are rebound, so callers must notify afterwards for the
     * change to show.
     */
    public void setHighlightNodeId(long highlightNodeId) {
        this.highlightNodeId = highlightNodeId;
    }

    public void setOnItemClickListener(CourseClickCallback<ZTCWeekLuBoCourse> listener) {
        this.listener = listener;
    }

    /**
     * The default expand level is the root count plus one, so 4 roots give level 5. For a null
     * list the level is left as it was, but null is still passed to setDates and the view is
     * refreshed.
     */
    public void setData(List<ZTCWeekLuBoCourse> rootCourses) {
        if (rootCourses != null) {
            setDefaultExpandLevel(rootCourses.size() + 1);
        }
        setDates(rootCourses);
        notifyDataSetChanged();
    }

    @Override
    protected boolean clickIsEnable(TreeNode treeNode) {
        if (treeNode == null) return false;
        return treeNode.isLeaf();
    }

    /**
     * Holders are recycled, so each branch below resets what an earlier row could have set:
     * colours go back to black1 on gray0 before the root or branch override, and visibilities and
     * listeners are set again.
     */
    public void bindNode(TreeNode node, CourseNodeViewHolder holder, int position) {
        final ZTCWeekLuBoCourse course = (ZTCWeekLuBoCourse) node.getData();
        // This is the only place positionByNodeId is filled, so notifyNodeChanged can only reach
        // rows that have passed through here.
        positionByNodeId.put(course.getNodeId(), (long) position);
        holder.courseName.setText(node.getName());

        ImageView stateImg = holder.stateIcon;
        // Only leaf rows set the state icon; on other rows the icon is left as the layout or the
        // previous bind left it.
        if ((node.isLeaf()) && (stateImg != null)) {
            if (course.isFinished()) {
                stateImg.setImageResource(R.drawable.class_icon_finish);
            } else {
                stateImg.setImageResource(R.drawable.icon_class_notfinish);
            }
        }
        // Maps the stored download task state to a button state. STARTED and PAUSED also show
        // progress, cast to int so fractions are dropped (for example 37.8 becomes 37). Any other
        // value, including the -1 the presenter stores when a course has no local task, shows
        // DEFAULT.
        if (getCourseType(course) == CourseNodeTypeEnum.VIDEO.value) {
            //下载状态
            Integer downLoadState = course.downLoadState;
            holder.downloadStateBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) holder.downloadStateBtn, View.VISIBLE);
            holder.downloadStateText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) holder.downloadStateText, View.GONE);
            if (downLoadState == DownLoadTaskState.COMPLETE.value) {
                holder.downloadStateBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_FINISHED);
            } else if (downLoadState == DownLoadTaskState.STARTED.value) {
                holder.downloadStateBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_START);
                holder.downloadStateBtn.setProgress((int) course.downloadProgress);
            } else if (downLoadState == DownLoadTaskState.PAUSED.value) {
                holder.downloadStateBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_PAUSE);
                holder.downloadStateBtn.setProgress((int) course.downloadProgress);
            } else if (downLoadState == DownLoadTaskState.ERROR.value) {
                holder.downloadStateBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_ERROR);
            } else if (downLoadState == DownLoadTaskState.WAIT.value) {
                holder.downloadStateBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_WAIT);
            } else {
                holder.downloadStateBtn.setDownloadState(KoolDownStateBtn.DOWNLOAD_STATE_DEFAULT);
            }
            // The listener is replaced on every bind so it captures this row's course. A tap
            // forwards the course to the callback only while its download is not complete; a
            // finished download ignores taps.
            holder.downloadStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TrackEventHelper.trackOnClick(v);
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        if (course.downLoadState != DownLoadTaskState.COMPLETE.value)
                            listener.onCourseClick(course);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {// 非视频节点不展示下载状态
            // Non-video rows hide both download views, but only when the layout has the button.
            // Their long-click listener returns false, so long presses are not consumed.
            if (holder.downloadStateBtn != null) {
                holder.downloadStateBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) holder.downloadStateBtn, View.GONE);
                holder.downloadStateText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) holder.downloadStateText, View.GONE);
                holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        NBSActionInstrumentation.onLongClickEventEnter(v, this);
                        NBSActionInstrumentation.onLongClickEventExit();
                        return false;
                    }
                });
            }
        }

        // Default colours are set before the root and branch overrides below, so a recycled row
        // that was styled as a root does not keep its green.
        holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.black1));
        holder.parentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray0));

        // 最近学习标记：指定的节点 id 优先于课程自身的标记
        if (holder.lastLearnText != null) {
            // Example: with highlightNodeId 7, only the course with node id 7 shows the label,
            // even if another course has isLastStudy true; with 0, each course's isLastStudy
            // decides.
            if (highlightNodeId > 0) {
                if (course.getNodeId() == highlightNodeId) {
                    holder.lastLearnText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) holder.lastLearnText, View.VISIBLE);
                } else {
                    holder.lastLearnText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) holder.lastLearnText, View.GONE);
                }
            } else {
                if (course.isLastStudy()) {
                    holder.lastLearnText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) holder.lastLearnText, View.VISIBLE);
                } else {
                    holder.lastLearnText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) holder.lastLearnText, View.GONE);
                }
            }
        }

        // Root rows replace the plain node name set earlier with week_lubo_level formatted with
        // the course name and time.
        if (node.isRoot()) {
            String name = mContext.getString(R.string.week_lubo_level);
            holder.courseName.setText(String.format(name, course.getName(), course.getTime()));
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.green1));
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green0));
        } else if (!node.isRoot() && !node.isLeaf()) {
            holder.courseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
        }
    }

    private int getCourseType(ZTCWeekLuBoCourse course) {
        return course.getType();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of nodeTree fall back to the node layout instead of indexing out
        // of range.
        if (position >= nodeTree.size()) return viewTypeNode;
        TreeNode node = (TreeNode) nodeTree.get(position);
        // A root with no children still uses the node layout, so it looks like the other roots
        // rather than like a leaf.
        if (node.isLeaf() && node.isRoot()) {
            return viewTypeNode;
        } else if (node.isLeaf()) {
            return viewTypeLeaf;
        } else {
            return viewTypeNode;
        }
    }

    /**
     * viewType is one of the two values returned by getItemViewType, and each selects its own row
     * layout; both are wrapped in the same holder type.
     */
    public CourseNodeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        if (viewType == viewTypeNode) {
            view = mInflater.inflate(R.layout.ztc_week_lubo_course_node_item_layout, null);
        } else if (viewType == viewTypeLeaf) {
            view = mInflater.inflate(R.layout.ztc_week_lubo_course_node_leaf_item_layout, null);
        }
        return new CourseNodeViewHolder(view);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }
}

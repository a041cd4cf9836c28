/*
 * Play-list adapter that shows CGBJ nodes in the CourseNodeAdapter tree. It maps node fields onto
 * the base class hooks and gives live rows their own tag and title styling based on
 * LiveRoomLauncher's computed status. Parent rows and leaf rows get separate view types. Download
 * updates are written straight onto the node objects, which are the same instances held by the
 * activity's nodeList.
 */
package com.ixleria.android.chuguobj.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.player.ui.adapter.CourseNodeAdapter;
import com.ixleria.android.player.ui.adapter.CourseNodeViewHolder;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;

import java.util.List;

public class CGBJNodePlayListAdapter extends CourseNodeAdapter<CGBJNode> {

    public CGBJNodePlayListAdapter(Context context, List<CGBJNode> baseNodes) {
        super(context, baseNodes);
    }

    @Override
    protected void setDownLoadState(CGBJNode leafNode, IxleriaDownLoadInfo downloadInfo) {
        // Same rule as the activity: the state is always stored, but a 0 percent does not
        // overwrite earlier progress.
        leafNode.downLoadState = downloadInfo.getState();
        int percent = DownloadUtils.calcPercent(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
        if (percent != 0) {
            leafNode.downloadProcess = percent;
        }
    }

    @Override
    protected long getProductId(CGBJNode leafNode) {
        return leafNode.getUserProductId();
    }

    @Override
    public void onBindViewHolder(TreeNode treeNode, CourseNodeViewHolder viewHolder, int position) {
        // super runs first, so the title text and the live styling set here replace whatever the
        // base bind applied.
        super.onBindViewHolder(treeNode, viewHolder, position);
        final CGBJNode node = (CGBJNode) treeNode.getData();
        viewHolder.titleView.setText(node.getName());

        if (treeNode.isParent()) {
            if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            }
        }

        if (getType(node) == CourseNodeTypeEnum.LIVE.value) {
            getLiveStatus(viewHolder, node);
        }
    }

    private void getLiveStatus(CourseNodeViewHolder viewHolder, CGBJNode node) {
        // The status is recomputed on every bind from the node's time strings, so it can change
        // between binds.
        int liveStatus = LiveRoomLauncher.computeStatusFromStrings(node.getStartTime(), node.getEndTime(),
                node.getActualEndTime(), node.isSupportReplay());
        // Recycled rows may still carry the finished icon, so it is cleared first; it comes back
        // only for status 3 with download state 5.
        showDownloadFinishedImg(viewHolder.titleView, false);

        // Each of statuses 1 to 4 sets the same tag text but different colours and backgrounds.
        // Other values leave the tag as the base bind left it.
        if (liveStatus == 1) {
            viewHolder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
            viewHolder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            viewHolder.tagView.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
            viewHolder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
        }

        if (liveStatus == 2) {
            viewHolder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
            viewHolder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.orange1));
            viewHolder.tagView.setBackgroundResource(R.drawable.bg__course_type_test);
            viewHolder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.orange1));
        }

        if (liveStatus == 3) {
            int downloadState = node.getDownLoadState();
            viewHolder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            viewHolder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.green1));
            viewHolder.tagView.setBackgroundResource(R.drawable.bg__course_type_video);
            if (downloadState == 5) {
                showDownloadFinishedImg(viewHolder.titleView, true);
            }
        }

        if (liveStatus == 4) {
            viewHolder.tagView.setText(mContext.getString(R.string.course_type_zhibo));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            viewHolder.tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            viewHolder.tagView.setBackgroundResource(R.drawable.bg__course_type_unsupport_gray);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Parent rows get view type 1 and leaf rows get 0.
        TreeNode treeNode = nodeTree.get(position);
        if (treeNode.isParent()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView rvCategory) {
        // Positions past the end hide the divider. Among parent rows, only JIEDIAN types keep it,
        // and all leaf rows keep it.
        if (position >= nodeTree.size()) {
            return true;
        }

        TreeNode parentNode = nodeTree.get(position);
        CGBJNode parentData = (CGBJNode) parentNode.getData();

        if (parentNode.isParent() && parentData.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
            return true;
        }
        return false;
    }

    @Override
    protected long getNodeId(CGBJNode node) {
        // A null node maps to id 0 instead of throwing.
        return node == null ? 0 : node.getNodeId();
    }

    @Override
    protected String getName(CGBJNode node) {
        return node.getName();
    }

    @Override
    public int getDownLoadState(CGBJNode node) {
        return node.downLoadState;
    }

    @Override
    public double getDownLoadProgress(CGBJNode node) {
        return node.getDownloadProcess();
    }

    @Override
    protected int getType(CGBJNode node) {
        return node.getType();
    }

    @Override
    protected Attachment getAttachment(CGBJNode node) {
        try {
            // Copies the end time, start time and live id into the attachment, in that order. If
            // parsing the end time throws, for example for "abc", nothing is copied. The
            // attachment is still returned, unchanged.
            node.getAttachments().setEndTime(Long.valueOf(node.getEndTime()));
            node.getAttachments().setStartTime(Long.valueOf(node.getStartTime()));
            node.getAttachments().setId((int) node.getLiveId());
        } catch (Exception ex) {

        }
        return node.getAttachments();
    }

    @Override
    protected String getRemark(CGBJNode node) {
        // CGBJ rows have no remark text.
        return "";
    }

    @Override
    public void setNodeDownloadState(CGBJNode node, int state) {
        node.setDownLoadState(state);
    }

    /**
     * Shows the finished icon as a square of x15 pixels to the right of the title. Passing false
     * removes every compound drawable, and a null view is ignored.
     */
    private void showDownloadFinishedImg(TextView titleText, boolean isShow) {
        if (titleText != null) {
            if (isShow) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_down_state_finished);
                drawable.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.x15),
                        mContext.getResources().getDimensionPixelSize(R.dimen.x15));
                titleText.setCompoundDrawables(null, null, drawable, null);
            } else {
                titleText.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}

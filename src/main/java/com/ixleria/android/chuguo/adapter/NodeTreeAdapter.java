/*
 * Plugs ChuGuoNode trees into the generic NodeDownloadAdapter: each Object-typed hook from the
 * base casts its argument to ChuGuoNode and forwards it to a typed helper that reads one field,
 * such as remark, progress or attachment. On top of the base row it adds an option-group label, a
 * recommend icon on non-leaf rows and per-node progress from a server response. updateProgress
 * fills nodeProcessMap for this adapter's moduleId and redraws, and getScore then prefers those
 * values over each node's own catalog progress. Leaves that are not of JIEDIAN type get view type
 * 1 and no divider, and JIEDIAN leaves are never enabled.
 */
package com.ixleria.android.chuguo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.NodeDownloadAdapter;
import com.ixleria.android.chuguo.model.ChuGuoProcessResponse;
import com.ixleria.android.course.holder.CourseViewHolder;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.view.floatmenu.Display;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeTreeAdapter extends NodeDownloadAdapter {
    /**
     * Fixed by the constructor; updateProgress keeps only response entries whose module id equals
     * it.
     */
    int moduleId = -1;
    /**
     * Maps a node id, as int, to its progress in text form; rebuilt from scratch on each
     * updateProgress.
     */
    HashMap<Integer, String> nodeProcessMap = new HashMap<>();

    public NodeTreeAdapter(Context context, int moduleId, List<ChuGuoNode> nodes, Map<String, String> selectionMap) {
        super(context, nodes, selectionMap);

        this.moduleId = moduleId;
    }

    public void updateProgress(ChuGuoProcessResponse processResponse) {
        // Cleared before parsing so entries from an earlier response disappear even when the new
        // response is null or empty; every row then falls back to its own catalog progress.
        nodeProcessMap.clear();
        if (null != processResponse && null != processResponse.getObj() && processResponse.getObj().size() > 0) {
            for (ChuGuoProcessResponse.ObjBean objBean : processResponse.getObj()) {

                if (objBean != null && objBean.getModuleId() == moduleId) {
                    if (objBean != null && objBean.getLearningCatalogProgressInfo() != null) {

                        for (ChuGuoProcessResponse.ObjBean.LearningCatalogProgressInfoBean learningCatalogProgressInfoBean : objBean
                                .getLearningCatalogProgressInfo()) {
                            // A process of 75 is stored as "75"; if two entries share a node id,
                            // the later one wins.
                            nodeProcessMap.put(learningCatalogProgressInfoBean.getLearningCatalogNodeId(),
                                    learningCatalogProgressInfoBean.getProcess() + "");

                        }
                    }
                }
            }
        }

        // Runs in every case, including an empty response, so rows redrawn after the clear show
        // the fallback values.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TreeNode treeNode, TreeViewHolder holder, int position) {
        bindItem(treeNode, (CourseViewHolder) holder, position);
    }

    @Override
    public void bindItem(TreeNode treeNode, CourseViewHolder holder, int position) {
        // The base binding runs first; the code below only overrides the option label and the
        // course name's left icon.
        super.bindItem(treeNode, holder, position);
        // 显示选修课标识
        ChuGuoNode node = (ChuGuoNode) treeNode.getData();
        if (node.getOptionGroup() != null) {
            if (holder.optionText != null) {
                holder.optionText.setVisibility(View.VISIBLE);
                if (node.getOptionGroup().getOptions() != null) {
                    // The label starts as the type name, or the group name when the type name is
                    // empty, and is then replaced by the name of the first selected option, if
                    // there is one.
                    OptionGroupModel<ChuGuoNode> optionGroupModel = node.getOptionGroup();
                    holder.optionText.setText(TextUtils.isEmpty(optionGroupModel.getTypeName())
                            ? optionGroupModel.getGroupName() : optionGroupModel.getTypeName());
                    for (OptionGroupModel.OptionsBean option : optionGroupModel.getOptions()) {
                        if (option.isSelected()) {
                            holder.optionText.setText(option.getOptionName());
                            break;
                        }
                    }
                }
            }
        } else {
            if (holder.optionText != null)
                holder.optionText.setVisibility(View.GONE);
        }

        // 推荐的课程名称前显示图标
        if (!treeNode.isLeaf()) {
            if (node.isRecommend()) {
                Drawable nav_up = context.getResources().getDrawable(R.drawable.icon_zhixin);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; the padding is 10 dp converted to pixels.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.courseName.setCompoundDrawables(nav_up, null, null, null);
                holder.courseName.setCompoundDrawablePadding(Display.dip2px(context, 10.0F));
            } else {
                // Clears the icon so that a recycled row which once showed a recommended node does
                // not keep it.
                holder.courseName.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public SelectModel getSelectModel(Object o) {
        return getSelectModel((ChuGuoNode) o);
    }

    @Override
    public int getDownloadState(Object o) {
        return getDownloadState((ChuGuoNode) o);
    }

    @Override
    public int getDownloadProgress(Object o) {
        return getDownloadProgress((ChuGuoNode) o);
    }

    @Override
    public List getChildNodes(Object o) {
        return getJuniors((ChuGuoNode) o);
    }

    @Override
    public boolean isSelectable(Object o) {
        return isPlayableReplay((ChuGuoNode) o);
    }

    @Override
    protected Attachment getAttachment(Object o) {
        return getAttachmentOf((ChuGuoNode) o);
    }

    @Override
    protected int getNodeType(Object o) {
        return getNodeType((ChuGuoNode) o);
    }

    @Override
    protected long getNodeId(Object o) {
        return getNodeId((ChuGuoNode) o);
    }

    /**
     * The base class's passed check is answered by whether the node has an option group.
     */
    @Override
    protected boolean isPassed(Object object) {
        return hasOptionGroup((ChuGuoNode) object);
    }

    @Override
    protected String getDynamicUrl(Object object) {
        // The remark serves as the dynamic URL; getNodeRemark substitutes the selected option's
        // remark for option-group nodes.
        return getNodeRemark((ChuGuoNode) object);
    }

    @Override
    protected String getScore(Object object) {
        // Score text comes from getNodeProgress, so values loaded by updateProgress take priority.
        return getNodeProgress((ChuGuoNode) object);
    }

    @Override
    protected String getProgressPercent(Object o) {
        return getStudyProcessText((ChuGuoNode) o);
    }

    @Override
    protected String getRemark2(Object o) {
        return getProcessDesc((ChuGuoNode) o);
    }

    @Override
    protected String getDescription(Object object) {
        return getVideoLength((ChuGuoNode) object);
    }

    public SelectModel getSelectModel(ChuGuoNode node) {
        return node.selectModel;
    }

    public int getDownloadState(ChuGuoNode node) {
        return node.downLoadState;
    }

    public int getDownloadProgress(ChuGuoNode node) {
        return (int) node.downloadProcess;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of nodeTree are treated as type 0 instead of being read.
        if (position >= nodeTree.size())
            return 0;
        TreeNode treeNode = (TreeNode) nodeTree.get(position);
        ChuGuoNode node = (ChuGuoNode) treeNode.getData();
        // Option-group rows are always type 0. Otherwise an expanded leaf is 0, any other leaf
        // whose type is not JIEDIAN is 1, and the rest, every non-leaf included, are 0; a
        // collapsed VIDEO leaf therefore gets 1.
        if (node.getOptionGroup() != null)
            return 0;
        // 1: 非节点类型的叶子节点, 其余为 0
        return (treeNode.isExpanded() && treeNode.isLeaf())
                ? 0
                : (treeNode.isLeaf() && node.getType() != CourseNodeTypeEnum.JIEDIAN.value
                        ? 1
                        : 0);
    }

    protected int getNodeType(ChuGuoNode node) {
        return node.getType();
    }

    protected long getNodeId(ChuGuoNode node) {
        return node.getNodeId();
    }

    protected boolean hasOptionGroup(ChuGuoNode node) {
        return node.getOptionGroup() != null;
    }

    protected String getNodeRemark(ChuGuoNode node) {

        // For option-group nodes the remark of the first selected option is returned; with no
        // selected option, the node's own remark is used.
        if (node.getOptionGroup() == null) {
            return node.getRemark();
        } else {
            for (int i = 0; i < node.getOptionGroup().getOptions().size(); i++) {
                if (node.getOptionGroup().getOptions().get(i).isSelected()) {
                    return node.getOptionGroup().getOptions().get(i).getRemark();
                }
            }
        }

        return node.getRemark();
    }

    protected String getNodeProgress(ChuGuoNode node) {

        // Node ids are narrowed to int to match the map's keys; a node missing from the latest
        // response uses its catalog progress.
        if (nodeProcessMap.get((int) node.getNodeId()) != null) {
            return nodeProcessMap.get((int) node.getNodeId());
        } else {
            return node.getCatalogProcess();
        }

    }

    @Override
    protected boolean isNodeEnabled(TreeNode treeNode) {
        ChuGuoNode node = (ChuGuoNode) treeNode.getData();
        // A JIEDIAN leaf is never enabled. Outside edit mode and without an option group, this
        // call also passes its remark to the inherited onNodeClickListener, or shows the
        // course_no_refresh toast when the remark is empty.
        if (treeNode.isLeaf() && node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            if (node.getOptionGroup() == null) {
                if (!editMode) {
                    String dynamicUrl = getNodeRemark(node);
                    if (TextUtils.isEmpty(dynamicUrl)) {
                        BaseApplication.toast(R.string.course_no_refresh);
                    } else {
                        onNodeClickListener.onBtnDongTaiClick(dynamicUrl);
                    }
                }
            }
            return false;
        } else if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            return true;
        }
        return !editMode;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Positions past the end hide their divider; otherwise dividers are hidden for exactly the
        // leaves whose type is not JIEDIAN.
        if (position >= nodeTree.size())
            return true;
        TreeNode treeNode = (TreeNode) nodeTree.get(position);
        ChuGuoNode node = (ChuGuoNode) treeNode.getData();
        return treeNode.isLeaf() && node.getType() != CourseNodeTypeEnum.JIEDIAN.value;
    }

    /**
     * 章或节的学习百分比
     */
    protected String getStudyProcessText(ChuGuoNode node) {
        // A null or empty value is shown as "0".
        final String studyProcess = node.studyProcess;
        if (TextUtils.isEmpty(studyProcess))
            return "0";
        else
            return studyProcess;
    }

    protected String getProcessDesc(ChuGuoNode node) {
        // A null or empty description becomes an empty string.
        String processDesc = node.processDesc;
        if (TextUtils.isEmpty(processDesc))
            return "";
        else
            return processDesc;
    }

    /** 章节的时常 */
    protected String getVideoLength(ChuGuoNode node) {
        // Nodes without attachments report an empty duration.
        if (node.getAttachments() != null)
            return node.getAttachments().getVideoLength();
        return "";
    }

    protected Attachment getAttachmentOf(ChuGuoNode node) {
        return node.getAttachments();
    }

    public List<ChuGuoNode> getJuniors(ChuGuoNode data) {
        return data.getJuniors();
    }

    public boolean isPlayableReplay(ChuGuoNode node) {
        // Only two cases count as selectable: any VIDEO node, and a LIVE node whose attachment
        // exists, has live status 3 according to LiveRoomLauncher and supports replay. Every other
        // case returns false.
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            return true;
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = node.getAttachments();
            if (attachment == null)
                return false;
            if (LiveRoomLauncher.getAttachmentLiveStatus(attachment) == 3 && attachment.isSupportReplay()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Binds course node rows in a downloadable tree by answering the hooks of NodeDownloadAdapter from
 * GeneralNode fields: type, id, attachment, download state and progress, remarks, progress text
 * and selection. Rows with an option group show the chosen option's name. getItemViewType and
 * shouldHideDivider treat leaf nodes that are not JIEDIAN as plain item rows. isNodeEnabled does
 * more than answer: for leaf JIEDIAN nodes it handles the click itself, showing a toast or calling
 * onBtnOptionClick or onBtnDongTaiClick, and then returns false.
 */
package com.ixleria.android.course.generalcourse.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.NodeDownloadAdapter;
import com.ixleria.android.course.holder.CourseViewHolder;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.SelectModel;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.TreeViewHolder;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;

import java.util.List;
import java.util.Map;

public class GeneralNodeAdapter extends NodeDownloadAdapter<GeneralNode> {


    public GeneralNodeAdapter(Context context, List<GeneralNode> nodes, Map<String, String> downLoadMap) {
        super(context, nodes, downLoadMap);
    }

    @Override
    public void bindItem(final TreeNode node, CourseViewHolder holder, int position) {
        // The base binding runs first, so the option label and the colors below replace what it
        // set.
        super.bindItem(node, holder, position);
        GeneralNode generalNode = (GeneralNode) node.getData();
        if (generalNode.getOptionGroup() != null) {
            if (holder.optionText != null) {
                holder.optionText.setVisibility(View.VISIBLE);
            }

            OptionGroupModel<GeneralNode> optionGroupModel = generalNode.getOptionGroup();
            if (optionGroupModel.getOptions() != null) {
                // The label defaults to typeName, or to groupName when typeName is empty. The loop
                // then replaces it with the first selected option's name. If no option is
                // selected, the default stays.
                holder.optionText.setText(TextUtils.isEmpty(optionGroupModel.getTypeName()) ? optionGroupModel.getGroupName() : optionGroupModel.getTypeName());
                for (OptionGroupModel.OptionsBean optionsBean : optionGroupModel.getOptions()) {
                    if (optionsBean.isSelected()) {
                        holder.optionText.setText(optionsBean.getOptionName());
                        break;
                    }
                }

            }
        } else {
            if (holder.optionText != null)
                holder.optionText.setVisibility(View.GONE);
        }

        // Leaf JIEDIAN nodes with an option group get a white background and the c_a4aab3 name
        // color, overriding the base styling.
        if (node.isLeaf() && generalNode.getOptionGroup() != null && generalNode.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.courseName.setTextColor(context.getResources().getColor(R.color.c_a4aab3));
        }
    }

    @Override
    public SelectModel getSelectModel(GeneralNode data) {
        // Selection state is kept on each data object's own selectModel field, not in the adapter.
        return data.selectModel;
    }

    @Override
    public int getDownloadState(GeneralNode data) {
        // Only live nodes with an attachment re-read their state from KLiveDownloadManager. The key is the user id
        // string concatenated with the attachment id, so user "12" and attachment 345 give
        // "12345". The result is written back into downLoadState. All other nodes return the
        // stored field.
        if (getNodeType(data) == CourseNodeTypeEnum.LIVE.value && data.getAttachments() != null) {
            data.downLoadState = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getStatus(AppPreferences.getUserId() + data.getAttachments().getId());
            return data.downLoadState;
        } else {
            return data.downLoadState;
        }
    }

    @Override
    public int getDownloadProgress(GeneralNode data) {
        return (int) data.downloadProcess;
    }

    @Override
    public List<GeneralNode> getChildNodes(GeneralNode data) {
        return getJuniors(data);
    }

    @Override
    public boolean isSelectable(GeneralNode data) {
        // A node is selectable exactly when isReplayable accepts it.
        return isReplayable(data);
    }

    @Override
    public void onBindViewHolder(TreeNode node, TreeViewHolder holder, int position) {
        bindItem(node, (CourseViewHolder) holder, position);
    }

    @Override
    protected int getNodeType(GeneralNode data) {
        return data.getType();
    }

    @Override
    protected long getNodeId(GeneralNode data) {
        return data.getNodeId();
    }

    protected boolean hasOptionGroup(GeneralNode data) {
        return data.getOptionGroup() != null;
    }

    /**
     * With an option group, this returns the remark of the first selected option. If no option is
     * selected, or there is no group, it falls back to the node's own remark.
     */
    protected String getRemark4(GeneralNode data) {
        if (data.getOptionGroup() == null) {
            return data.getRemark();
        }
        for (int i = 0; i < data.getOptionGroup().getOptions().size(); i++) {
            if (data.getOptionGroup().getOptions().get(i).isSelected())
                return data.getOptionGroup().getOptions().get(i).getRemark();
        }
        return data.getRemark();
    }

    /**
     * A null or empty studyProcess becomes "0", so getProgressPercent never returns an empty
     * string.
     */
    protected String getStudyProcess(GeneralNode data) {
        {
            String process = data.studyProcess;
            if (TextUtils.isEmpty(process)) {
                return "0";
            } else {
                return process;
            }
        }
    }

    /**
     * A null processDesc becomes "", so callers get a non-null string.
     */
    protected String getProcessDesc(GeneralNode data) {
        {
            String desc = data.processDesc;
            if (TextUtils.isEmpty(desc)) {
                return "";
            } else {
                return desc;
            }
        }
    }

    /**
     * A node without an attachment returns "" rather than null.
     */
    protected String getVideoLength3(GeneralNode data) {
        if (data.getAttachments() != null)
            return data.getAttachments().getVideoLength();
        else
            return "";
    }

    @Override
    protected Attachment getAttachment(GeneralNode data) {
        return data.getAttachments();
    }

    @Override
    protected String getScore(GeneralNode data) {
        {
            // getScore always returns what getEmptyText returns, which is "" here; a subclass can
            // override getEmptyText to change it.
            return getEmptyText(data);
        }
    }

    @Override
    protected boolean isPassed(GeneralNode data) {
        {
            // isPassed reports only whether the node has an option group.
            return hasOptionGroup(data);
        }
    }

    /**
     * These four overrides route base-class hooks to local helpers: description is the video
     * length, remark2 is processDesc, the dynamic URL is getRemark4, and the progress percent is
     * studyProcess.
     */
    @Override
    protected String getDescription(GeneralNode data) {
        return getVideoLength3(data);
    }

    @Override
    protected String getRemark2(GeneralNode data) {
        return getProcessDesc(data);
    }

    @Override
    protected String getDynamicUrl(GeneralNode data) {
        return getRemark4(data);
    }

    @Override
    protected String getProgressPercent(GeneralNode data) {
        return getStudyProcess(data);
    }

    public List<GeneralNode> getJuniors(GeneralNode data) {
        {
            return data.getJuniors();
        }
    }

    /**
     * VIDEO nodes are always replayable. A LIVE node is replayable only when it has an attachment,
     * LiveRoomLauncher reports status 3, and the attachment supports replay. Every other type
     * returns false.
     */
    public boolean isReplayable(GeneralNode data) {
        {
            if (data.getType() == CourseNodeTypeEnum.VIDEO.value)
                return true;
            if (data.getType() == CourseNodeTypeEnum.LIVE.value) {
                Attachment attachment = data.getAttachments();
                if (attachment == null)
                    return false;
                int liveStatus = LiveRoomLauncher.getAttachmentLiveStatus(attachment);
                return liveStatus == 3 && attachment.isSupportReplay();
            }
            return false;
        }
    }

    protected String getEmptyText(GeneralNode data) {
        return "";
    }


    @Override
    public int getItemViewType(int position) {
        // positions beyond the node list
        if (position >= nodeTree.size()) {
            return 0;
        }
        TreeNode node = (TreeNode) nodeTree.get(position);
        GeneralNode generalNode = (GeneralNode) node.getData();
        // An option group forces type 0 even on a leaf. Otherwise a leaf whose type is not JIEDIAN
        // is type 1, for example a leaf VIDEO node, and anything else is type 0.
        if (generalNode.getOptionGroup() != null) {
            return 0;
        } else if (node.isLeaf() && generalNode.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
            return 1;
        }
        return 0;
    }

    @Override
    protected boolean isNodeEnabled(TreeNode node) {
        GeneralNode generalNode = (GeneralNode) node.getData();

        // Tree leafness and getChildren are tested separately. A leaf JIEDIAN node that still has
        // children is simply disabled. Without children, the click is handled in this branch and
        // the method returns false.
        if (node.isLeaf() && (generalNode.getType() == CourseNodeTypeEnum.JIEDIAN.value)) {
            if (generalNode.getChildren() != null && generalNode.getChildren().size() != 0) {
                return false;
            } else {
                if (generalNode.getOptionGroup() != null) {
                    // When an option is already selected, the code finds the option whose name
                    // equals the current selection. If that option has no children, it shows the
                    // course_no_refresh toast, and no callback fires.
                    if (generalNode.getIsCurrentSelectOption()) {
                        for (OptionGroupModel.OptionsBean options : generalNode.getOptionGroup().getOptions()) {
                            if (!TextUtils.isEmpty(options.getOptionName()) && !TextUtils.isEmpty(generalNode.getCurrentSelectOptionName()) && options.getOptionName().equals(generalNode.getCurrentSelectOptionName())) {
                                if (options.getChildren() == null || options.getChildren().size() <= 0) {
                                    BaseApplication.toast(R.string.course_no_refresh);
                                }
                            }
                        }
                    } else {
                        // In edit mode the option click callback is skipped.
                        if (editMode) {
                            return false;
                        }
                        if (onNodeClickListener != null)
                            onNodeClickListener.onBtnOptionClick(generalNode);
                    }
                } else {
                    if (editMode) {
                        return false;
                    }
                    // Without an option group, getRemark4 returns the node's own remark. An empty
                    // remark shows a toast; otherwise the remark is passed to onBtnDongTaiClick.
                    String urlTagName = getRemark4((GeneralNode) node.getData());
                    if (TextUtils.isEmpty(urlTagName)) {
                        BaseApplication.toast(R.string.course_no_refresh);
                    } else {
                        onNodeClickListener.onBtnDongTaiClick(urlTagName);
                    }
                }
                return false;
            }
        } else {
            // All other nodes: JIEDIAN nodes stay enabled, and other types are enabled only
            // outside edit mode.
            if (generalNode.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
                return true;
            }
            return !editMode;
        }

    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView recyclerView) {
        // positions beyond the node list
        if (position >= nodeTree.size()) {
            return true;
        }
        TreeNode node = (TreeNode) nodeTree.get(position);
        GeneralNode generalNode = (GeneralNode) node.getData();
        // Unlike getItemViewType, this does not look at the option group. Any leaf that is not
        // JIEDIAN hides its divider, and so does any position past the end of nodeTree.
        if (node.isLeaf() && generalNode.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
            return true;
        }
        return false;
    }
}

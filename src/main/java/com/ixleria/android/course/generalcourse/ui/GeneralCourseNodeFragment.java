/*
 * Answers the base node fragment's per-node questions about downloading and selection: which nodes
 * can be downloaded or selected, their video size and download state, and their relatives in the
 * tree. Each overridden hook delegates to a public helper with the same meaning. initNodePresenter
 * creates the two presenters and attaches them to this fragment. Leaving select mode and
 * cache-hint updates are forwarded to the download operation listener when one is set.
 */
package com.ixleria.android.course.generalcourse.ui;

import android.os.Bundle;

import com.ixleria.android.course.GeneralBaseCourseNodeFragment;
import com.ixleria.android.course.CourseNodePresenter;
import com.ixleria.android.course.generalcourse.GeneralCourseDownloadPresenter;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.LiveRoomLauncher;

import java.util.List;

public class GeneralCourseNodeFragment extends GeneralBaseCourseNodeFragment {
    public static GeneralCourseNodeFragment newInstance(Bundle bundle) {
        GeneralCourseNodeFragment fragment = new GeneralCourseNodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getProductType() {
        return 20001;
    }

    @Override
    protected void initNodePresenter() {
        // Each presenter is attached to this fragment right after it is created; downLoadPresenter
        // and prsenter are fields of the base class.
        downLoadPresenter = new GeneralCourseDownloadPresenter();
        downLoadPresenter.attachView(this);
        prsenter = new CourseNodePresenter();
        prsenter.attachView(this);
    }

    @Override
    public long getVideoSize(GeneralNode node) {
        return resolveVideoSize(node);

    }

    @Override
    public int getDownLoadState(GeneralNode node) {
        return downloadStateOf(node);

    }

    @Override
    public boolean isResourceDownloadable(GeneralNode node) {
        return isDownloadableNode(node);

    }

    @Override
    public GeneralNode getParent(GeneralNode node) {
        return parentOf(node);

    }

    @Override
    public List getChildren(GeneralNode node) {
        return childrenOf(node);

    }

    @Override
    public List getElders(GeneralNode node) {
        return eldersOf(node);

    }

    @Override
    public List getJuniors(GeneralNode node) {
        return juniorsOf(node);

    }

    @Override
    public boolean isSelect(GeneralNode node) {
        return isNodeSelected(node);

    }

    @Override
    public void setSelect(GeneralNode node, boolean isSelect) {
        applySelect(node, isSelect);
    }

    @Override
    public void exitSelectMode() {
        // Without a listener the call is dropped silently, and updateCountAndSpace behaves the
        // same way.
        if (getDownloadOperationListener() != null) {
            getDownloadOperationListener().exitSelectMode();
        }
    }

    @Override
    public void updateCountAndSpace(int pos, long projectId, long subjectId) {//更新缓存提示
        if (getDownloadOperationListener() != null) {
            getDownloadOperationListener().updateCountAndSpace(pos, projectId, subjectId);
        }
    }

    public long resolveVideoSize(GeneralNode node) {


        // Only a LIVE node whose attachment reports live status 3 and supports replay returns the
        // attachment's size; a LIVE node without an attachment, and every other type, return the
        // node's own size.
        if (getType(node) == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = node.getAttachments();
            if (attachment == null) {
                return node.getVideoSize();
            }

            // live status 3: replay of a finished live session
            if (LiveRoomLauncher.getAttachmentLiveStatus(attachment) == 3 && attachment.isSupportReplay()) {
                return attachment.getVideoSize();
            }
            return node.getVideoSize();
        } else {
            return node.getVideoSize();
        }

    }

    public int downloadStateOf(GeneralNode node) {
        return node.downLoadState;

    }

    public List<GeneralNode> childrenOf(GeneralNode node) {

        return node.getChildren();
    }

    public GeneralNode parentOf(GeneralNode node) {
        return node.getParent();

    }

    public List<GeneralNode> juniorsOf(GeneralNode node) {
        return node.getJuniors();

    }

    public List<GeneralNode> eldersOf(GeneralNode node) {
        return node.getElders();

    }

    /**
     * JIEDIAN nodes always take the new value. A VIDEO node with downLoadState 0 or more, or a
     * LIVE node with 1 or more, is left unchanged. A VIDEO node at -1 falls through to
     * isDownloadableNode, which returns true, so it is selected or cleared.
     */
    public void applySelect(GeneralNode node, boolean isSelect) {
        if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            node.selectModel.isSelect = isSelect;
        } else if (node.getType() == CourseNodeTypeEnum.VIDEO.value && node.downLoadState >= 0) {
            return;
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value && node.downLoadState >= 1) {
            return;
        } else if (isDownloadableNode(node)) {
            node.selectModel.isSelect = isSelect;
        }

    }

    public boolean isNodeSelected(GeneralNode node) {
        // selectModel is dereferenced directly, so it must be non-null for every node passed in.
        return node.selectModel.isSelect;
    }

    public boolean isDownloadableNode(GeneralNode node) {
        // VIDEO and JIEDIAN nodes are always downloadable, LIVE nodes only with a replayable
        // status-3 attachment (the same test as in resolveVideoSize), and all other types never.
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            return true;
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = node.getAttachments();
            if (attachment == null) {
                return false;
            }
            if (LiveRoomLauncher.getAttachmentLiveStatus(attachment) == 3 && attachment.isSupportReplay()) {
                return true;
            }
            return false;
        } else if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            return true;
        } else {
            return false;
        }
    }

}

/*
 * Shows a course's node tree and lets the user select nodes for download. Download work goes to a
 * ZTCNodeDownLoadPresenter and node data to a CourseNodePresenter, and both are attached in
 * initNodePresenter. Tree-access and selection callbacks from the base class are routed to public
 * helpers that read GeneralNode fields directly. Download clicks write the fragment's seasonId and
 * productLine onto the node before the base class handles them. The batch download entry opens a
 * separate activity with a trimmed copy of the current course, and selection and space updates go
 * to an optional download operation listener.
 */
package com.ixleria.android.zhitongche.allcourse.node;

import android.os.Bundle;

import com.ixleria.android.course.CourseNodePresenter;
import com.ixleria.android.course.GeneralBaseCourseNodeFragment;
import com.ixleria.android.download.batchdownload.zhitongche.node.ZhiTongCheCoursNodeDownLoadActivity;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.LiveRoomLauncher;

import java.util.List;

public class ZTCCourseNodeFragment extends GeneralBaseCourseNodeFragment {

    /**
     * Assigns the inherited presenter fields and attaches this fragment as the view of each.
     */
    @Override
    protected void initNodePresenter() {
        downLoadPresenter = new ZTCNodeDownLoadPresenter();
        downLoadPresenter.attachView(this);
        prsenter = new CourseNodePresenter();
        prsenter.attachView(this);
    }

    /**
     * Tree access from the base class is delegated to the helpers below, which return whatever the
     * node's own getters return.
     */
    @Override
    public List getChildren(GeneralNode o) {
        return this.childrenOf(o);
    }

    @Override
    public GeneralNode getParent(GeneralNode o) {
        return this.parentOf(o);
    }

    @Override
    public List getJuniors(GeneralNode o) {
        return this.juniorsOf(o);
    }

    @Override
    public List getElders(GeneralNode o) {
        return this.eldersOf(o);
    }

    @Override
    public boolean isResourceDownloadable(GeneralNode o) {
        return this.isDownloadableNode(o);
    }

    @Override
    public long getVideoSize(GeneralNode o) {
        return this.computeVideoSize(o);
    }

    @Override
    public int getDownLoadState(GeneralNode o) {
        return this.readDownLoadState(o);
    }

    @Override
    public void setSelect(GeneralNode o, boolean b) {
        this.setNodeSelect(o, b);
    }

    @Override
    public boolean isSelect(GeneralNode o) {
        return this.isSelected(o);
    }

    /**
     * Fixed product type code 20005 reported to the base class.
     */
    @Override
    protected int getProductType() {
        return 20005;
    }

    /**
     * A plain download click is handled as a non-cancel click.
     */
    @Override
    public void onBtnDownLoadClick(GeneralNode downLoadNode) {
        onBtnDownLoadClick(downLoadNode, false);
    }

    @Override
    public void onBtnDownLoadClick(GeneralNode downLoadNode, boolean isCancelClick) {
        // seasonId and productLine are written onto the node before the base handling runs, so it
        // sees them already set.
        downLoadNode.seasonId = seasonId;
        downLoadNode.productLine = productLine;
        super.onBtnDownLoadClick(downLoadNode, isCancelClick);
    }

    @Override
    public void onDownLoadClick() {
        // Only five ids are copied into a fresh GeneralCourse. It goes into the bundle as a
        // Serializable for the batch download page, along with seasonId and productLine.
        GeneralCourse tempCourse = new GeneralCourse();
        tempCourse.setUserId(mCurrentCourse.getUserId());
        tempCourse.setUserProductId(mCurrentCourse.getUserProductId());
        tempCourse.setId(mCurrentCourse.getId());
        tempCourse.setCourseId(mCurrentCourse.getCourseId());
        tempCourse.setLearningSubjectId(mCurrentCourse.getLearningSubjectId());

        Bundle bundle = new Bundle();
        bundle.putInt("seasonId", seasonId);
        bundle.putInt("productLine", productLine);
        bundle.putSerializable("current_select_course", tempCourse);
        getCommonPperation().openPageWithExtras(ZhiTongCheCoursNodeDownLoadActivity.class, bundle);
    }


    /**
     * Forwarded only when a download operation listener is present; otherwise nothing happens.
     * updateCountAndSpace below follows the same rule.
     */
    @Override
    public void exitSelectMode() {
        if (getDownloadOperationListener() != null) {
            getDownloadOperationListener().exitSelectMode();
        }
    }

    /**
     * VIDEO and JIEDIAN nodes always qualify. A LIVE node qualifies only if it has an attachment
     * with live status 3 that supports replay. Any other type, or a LIVE node failing those
     * checks, is not downloadable.
     */
    public boolean isDownloadableNode(GeneralNode courseNode) {
        if (courseNode.getType() == CourseNodeTypeEnum.VIDEO.value) {
            return true;
        } else if (courseNode.getType() == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = courseNode.getAttachments();
            if (null == attachment) {
                return false;
            }
            int status = LiveRoomLauncher.getAttachmentLiveStatus(attachment);
            if (status == 3 && attachment.isSupportReplay()) {
                return true;
            }
        } else if (courseNode.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            return true;
        }
        return false;
    }

    @Override
    public void updateCountAndSpace(int count, long sizeOfNeedToDownLoad, long freeSpace) {
        if (getDownloadOperationListener() != null) {
            getDownloadOperationListener().updateCountAndSpace(count, sizeOfNeedToDownLoad, freeSpace);
        }
    }

    public boolean isSelected(GeneralNode courseNode) {
        return courseNode.selectModel.isSelect;
    }

    public int readDownLoadState(GeneralNode courseNode) {
        return courseNode.downLoadState;
    }


    /**
     * For a LIVE node whose attachment has live status 3 and supports replay, the attachment's
     * size is used. Every other case, including a LIVE node without an attachment, uses the node's
     * own video size.
     */
    public long computeVideoSize(GeneralNode courseNode) {
        if (getType(courseNode) == CourseNodeTypeEnum.LIVE.value) {

            Attachment attachment = courseNode.getAttachments();
            if (null == attachment) {
                return courseNode.getVideoSize();
            }
            int status = LiveRoomLauncher.getAttachmentLiveStatus(attachment);
            if (status == 3 && attachment.isSupportReplay()) {
                return attachment.getVideoSize();
            }
        }
        return courseNode.getVideoSize();
    }

    /**
     * JIEDIAN nodes always take the new value, then reach the final assignment again with the same
     * value. A VIDEO node with downLoadState 0 or more, a LIVE node with downLoadState 1 or more,
     * and any node isDownloadableNode rejects are left unchanged. For example, a VIDEO node at -1
     * is set, but the same node at 0 is not.
     */
    public void setNodeSelect(GeneralNode courseNode, boolean isSelect) {
        if (courseNode.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            courseNode.selectModel.isSelect = isSelect;
        } else if (courseNode.getType() == CourseNodeTypeEnum.VIDEO.value && courseNode.downLoadState >= 0) {
            return;
        } else if (courseNode.getType() == CourseNodeTypeEnum.LIVE.value && courseNode.downLoadState >= 1) {
            return;
        } else if (!isDownloadableNode(courseNode)) {
            return;
        }
        courseNode.selectModel.isSelect = isSelect;
    }

    public List<GeneralNode> childrenOf(GeneralNode courseNode) {
        return courseNode.getChildren();
    }

    public GeneralNode parentOf(GeneralNode courseNode) {
        return courseNode.getParent();
    }

    public List<GeneralNode> juniorsOf(GeneralNode courseNode) {
        return courseNode.getJuniors();
    }

    public List<GeneralNode> eldersOf(GeneralNode courseNode) {
        return courseNode.getElders();
    }

    /**
     * Factory that attaches the bundle as the fragment's arguments.
     */
    public static ZTCCourseNodeFragment newInstance(Bundle bundle) {
        ZTCCourseNodeFragment fragment = new ZTCCourseNodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}

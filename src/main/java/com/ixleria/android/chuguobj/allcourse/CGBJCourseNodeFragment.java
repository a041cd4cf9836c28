/*
 * Specialises the general course node fragment for one product type. It decides which nodes may be
 * selected and downloaded, where their download size comes from, and forwards selection events to
 * the activity's DownloadOperationListener. VIDEO and JIEDIAN nodes are always downloadable, and
 * LIVE nodes only when their attachment reports status 3 and supports replay; the same replay test
 * picks the attachment's size over the node's. Download clicks are tagged with the fragment's
 * seasonId and productLine before reaching the base class, and the batch download page is opened
 * with a reduced course copy.
 */
package com.ixleria.android.chuguobj.allcourse;

import android.os.Bundle;

import com.ixleria.android.course.CourseNodePresenter;
import com.ixleria.android.course.GeneralBaseCourseNodeFragment;
import com.ixleria.android.download.batchdownload.zhitongche.node.ZhiTongCheCoursNodeDownLoadActivity;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.List;

public class CGBJCourseNodeFragment extends GeneralBaseCourseNodeFragment {


    @Override
    protected int getProductType() {
        // Product type code; CGBJLuboCourseFragment passes the same 20011 when it fetches course
        // data.
        return 20011;
    }

    @Override
    public void exitSelectMode() {
        // This and updateCountAndSpace do nothing until the activity has set a listener.
        if (getDownloadOperationListener() != null) {
            getDownloadOperationListener().exitSelectMode();
        }
    }

    @Override
    public boolean isResourceDownloadable(GeneralNode generalNode) {

        // Any node type other than VIDEO, LIVE or JIEDIAN falls through to false.
        if (generalNode.getType() == CourseNodeTypeEnum.VIDEO.value) {
            return true;//录播
        } else if (generalNode.getType() == CourseNodeTypeEnum.LIVE.value) {
            //直播回放
            Attachment attachment = generalNode.getAttachments();
            if (attachment == null) {
                return false;
            }
            // Only status 3 together with replay support qualifies; a LIVE node without an
            // attachment is never downloadable.
            int status = LiveRoomLauncher.getAttachmentLiveStatus(attachment);
            // 状态为 3 且支持回放时可下载
            if (status == 3) {
                if (attachment.isSupportReplay()) {
                    return true; //直播回放
                }
            }
        } else if (generalNode.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            return true;
        }
        return false;
    }

    @Override
    public void updateCountAndSpace(int selectCount, long selectVideoSize, long availableSize) {
        if (getDownloadOperationListener() != null) {
            getDownloadOperationListener().updateCountAndSpace(selectCount, selectVideoSize, availableSize);
        }
    }

    @Override
    public long getVideoSize(GeneralNode generalNode) {
        // A downloadable live replay reports its attachment's size; every other node, including a
        // LIVE node without an attachment, reports its own size.
        if (getType(generalNode) == CourseNodeTypeEnum.LIVE.value) {
            //直播回放
            Attachment attachment = generalNode.getAttachments();
            if (attachment == null) {
                return generalNode.getVideoSize();
            }
            int status = LiveRoomLauncher.getAttachmentLiveStatus(attachment);
            if (status == 3) {
                if (attachment.isSupportReplay()) {
                    return attachment.getVideoSize(); //直播回放
                }
            }
        }
        return generalNode.getVideoSize();
    }

    @Override
    public int getDownLoadState(GeneralNode generalNode) {
        return generalNode.downLoadState;
    }

    @Override
    public List<GeneralNode> getChildren(GeneralNode generalNode) {
        return generalNode.getChildren();
    }

    @Override
    public GeneralNode getParent(GeneralNode generalNode) {
        return generalNode.getParent();
    }

    @Override
    public List<GeneralNode> getJuniors(GeneralNode generalNode) {
        return generalNode.getJuniors();
    }

    @Override
    public List<GeneralNode> getElders(GeneralNode generalNode) {
        return generalNode.getElders();
    }

    @Override
    public void setSelect(GeneralNode generalNode, boolean isSelect) {
        // JIEDIAN nodes change freely. A VIDEO node at downLoadState 0 or above and a LIVE node at
        // 1 or above are left unchanged, so a LIVE node at 0 can still be toggled while a VIDEO
        // node at 0 cannot. Nodes failing isResourceDownloadable are also left as they are.
        if (generalNode.getType() == CourseNodeTypeEnum.JIEDIAN.value) { //章节直接全选
            generalNode.selectModel.isSelect = isSelect;
        } else {
            if (generalNode.getType() == CourseNodeTypeEnum.VIDEO.value && generalNode.downLoadState >= 0) {
                return;
            } else if (generalNode.getType() == CourseNodeTypeEnum.LIVE.value && generalNode.downLoadState >= 1) {
                return;
            }
            if (!isResourceDownloadable(generalNode)) {
                return;
            }
            generalNode.selectModel.isSelect = isSelect;
        }
    }

    @Override
    public boolean isSelect(GeneralNode generalNode) {
        return generalNode.selectModel.isSelect;
    }

    public static CGBJCourseNodeFragment newInstance(Bundle bundle) {

        // The arguments are the activity's intent extras; creating the fragment through this
        // factory ensures they are set.
        CGBJCourseNodeFragment fragment = new CGBJCourseNodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initNodePresenter() {
        // Creates two presenters, one for downloads and one for course node data, and attaches
        // this fragment as the view of each.
        downLoadPresenter = new CGBJNodeDownloadPresenterImpl();
        downLoadPresenter.attachView(this);
        prsenter = new CourseNodePresenter();
        prsenter.attachView(this);
    }

    @Override
    protected LiveDownloadEntity getGKEntity(GeneralNode generalNode) {
        return LiveRoomLauncher.generalNodeToDownloadItem(generalNode);
    }

    @Override
    public void onBtnDownLoadClick(GeneralNode generalNode) {
        onBtnDownLoadClick(generalNode, false);
    }

    @Override
    public void onBtnDownLoadClick(GeneralNode generalNode, boolean autoStart) {
        // Stamps the fragment's season and product line onto the node before the base class
        // handles the download; the single-argument overload gets the same tagging with autoStart
        // false.
        generalNode.seasonId = seasonId;
        generalNode.productLine = productLine;
        super.onBtnDownLoadClick(generalNode, autoStart);
    }

    @Override
    public void onDownLoadClick() {

        // Copies five identifiers from mCurrentCourse into a new GeneralCourse, which is sent with
        // seasonId and productLine to the batch download page.
        GeneralCourse course = new GeneralCourse();
        course.setUserId(mCurrentCourse.getUserId());
        course.setUserProductId(mCurrentCourse.getUserProductId());
        course.setId(mCurrentCourse.getId());
        course.setCourseId(mCurrentCourse.getCourseId());
        course.setLearningSubjectId(mCurrentCourse.getLearningSubjectId());
        Bundle bundle = new Bundle();
        bundle.putInt("seasonId", seasonId);
        bundle.putInt("productLine", productLine);
        bundle.putSerializable("current_select_course", course);
        getCommonPperation().openPageWithExtras(ZhiTongCheCoursNodeDownLoadActivity.class, bundle);

    }

}

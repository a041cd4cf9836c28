/*
 * Abstract presenter for a course screen bound to an MvpView, generic over a course type TCourse
 * and a node type TNode so each subclass fixes its own models. It only declares the operations a
 * concrete presenter must supply, covering node lists, play URLs and play lists, live parameters,
 * download state, local option replacement and last-learning-node upload.
 */
package com.ixleria.android.course;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.SharkModel;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;
import java.util.Map;

public abstract class CoursePresenter<TCourse, TNode> extends BasePresenter2<MvpView> {

    /**
     * Declared here so that subclasses extending this presenter raw still get an MvpView.
     */
    @Override
    public MvpView getView() {
        return super.getView();
    }

    public abstract void refushWapNodeState(String url, String nodeId);

    public abstract void getPlayList(TNode node, Map<Long, IxleriaDownLoadInfo> downloadInfo);

    public abstract void getNodeDownLoadState(String userKey, long userProductId, long nodeId);

    public abstract void getPlayUrl(TNode node);

    public abstract void getLivePlayParam(long userProductId, int courseType, int liveBeanType, int liveType, TNode node, SharkModel roomId, long courseId);

    public abstract void refushCourseState(TCourse node, List<TNode> testSubjectList);

    public abstract void courseOptions(long userProductId, long courseId, long goodId);


    public abstract void getNodeList(TCourse node, List<TNode> children, boolean fromCache, boolean isRefresh);

    /**
     * Overloaded: this form takes a courseId and the form below omits it; the KaoYan and ChuGuo
     * variants share the same leading parameters.
     */
    public abstract void replaceLocalOption(String userKey, long userProductId, long courseId, TNode node, long nodeId);

    public abstract void replaceKaoYanLocalOption(String userKey, long userProductId, long courseId, TNode node, boolean isCourseConfig);

    public abstract void replaceChuGuoLocalOption(String userKey, long userProductId, long courseId, TNode node, long nodeId);

    public abstract void replaceLocalOption(String userKey, long userProductId, TNode node, long nodeId);

    public abstract void uploadLastLearningNode(String url, boolean requestAcitivity, String userProductId);
}

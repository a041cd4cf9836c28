/*
 * Presenter for the week-course player, and getPlayUrl is its only override that does work.
 * getPlayUrl casts the node and calls loadPlayUrl, which builds a Video on the io thread and
 * dispatches it as message 10004 on the main thread. ZTCFullScreenActivity.handleMessage then
 * plays that Video. The other CoursePresenter overrides either have empty bodies, or cast their
 * Object node to ZTCWeekLuBoCourse and forward it to a typed method with an empty body. The date
 * range copied into every Video is fixed when the presenter is constructed.
 */
package com.ixleria.android.zhitongche.player;

import com.ixleria.android.course.CoursePresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.zhitongche.model.ZTCWeekLuBoCourse;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class ZTCPlayPresenter extends CoursePresenter {
    private String beginDate = "";
    private String endDate = "";
    private String productName = "";

    /**
     * The arguments replace the "" defaults as given, so a null argument stays null.
     */
    public ZTCPlayPresenter(String beginDate, String endDate, String productName) {
        super();
        this.productName = productName;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public void loadPlayUrl(final ZTCWeekLuBoCourse bean) {
        // The subscription is handed to addSubscrebe; the network and preference work below runs
        // on Schedulers.io().
        addSubscrebe(Observable.create(new ObservableOnSubscribe<Video>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Video> e) throws Exception {
                ResponseTimeStamp obj = new ResponseTimeStamp();
                // The timestamp is fetched inside subscribe, so it runs on Schedulers.io() and not
                // on the caller's thread.
                obj.syncGetTimeStamp();

                // Unlike the initial URL that ZTCFullScreenActivity builds, this one uses the
                // server timestamp. The video id here comes from getVideoID, while videoId below
                // comes from getItemId.
                String playUrl = PlayUrlBuilder.buildPlayUrl(obj.getObj(), 0l, 0l, bean.getVideoID
                        (), bean.getHlsType(), 0, false, true);

                Video videoInfo = new Video();
                videoInfo.url = playUrl;
                // A finished download replaces the network URL with a local m3u8 path and is
                // marked as a native video.
                if (bean.downLoadState == DownLoadTaskState.COMPLETE.value) {
                    videoInfo.isNativeVideo = true;
                    videoInfo.url = PlayUrlBuilder.buildLocalM3u8Path(bean
                            .downloadRootPath, AppPreferences.getUserId(), bean
                            .getUserProductId(), bean.getCourseId(), bean.getNodeId());
                } else {
                    videoInfo.isNativeVideo = false;
                }

                videoInfo.name = bean.getName();
                videoInfo.videoId = bean.getItemId();
                videoInfo.nodeId = bean.getNodeId();
                videoInfo.userId = AppPreferences.getUserId();
                videoInfo.learningSubjectId = bean.getLearningSubjectId();
                videoInfo.productId = bean.getUserProductId();
                videoInfo.courseId = bean.getCourseId();
                videoInfo.subjectId = bean.getSubjectId();
                videoInfo.hlsType = bean.getHlsType();
                videoInfo.beginDate = beginDate;
                videoInfo.endDate = endDate;
                // isChuGuo is set to false explicitly, which the activity's own Video builder does
                // not do.
                videoInfo.isChuGuo = false;
                videoInfo.productId = bean.getUserProductId();

                // The Video is emitted only once; no completion is signalled.
                if (e != null) {
                    e.onNext(videoInfo);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Video>() {
                    @Override
                    public void accept(@NonNull Video video) throws Exception {
                        deliverVideo(video);
                    }

                    public void deliverVideo(@NonNull Video video) throws Exception {

                        // The view receives code 10004 with the Video, and
                        // ZTCFullScreenActivity.handleMessage turns that into playVideo or an
                        // offline toast.
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10004;
                        message2.obj = video;
                        message2.dispatch();
                    }
                }));
    }

    @Override
    public void replaceKaoYanLocalOption(String code, long nodeId, long courseId, Object node, boolean isBJ) {
        // The cast runs before the call is forwarded, so a node of any other type throws
        // ClassCastException even though the typed method does nothing.
        applyKaoYanLocalOption(code, nodeId, courseId, (ZTCWeekLuBoCourse) node, isBJ);
    }
    public void applyKaoYanLocalOption(String code, long nodeId, long courseId, ZTCWeekLuBoCourse node, boolean isBJ) {
    }

    @Override
    public void replaceChuGuoLocalOption(String code, long nodeId, long objectId, Object node, long courseId) {
        applyChuGuoLocalOption(code, nodeId, objectId, (ZTCWeekLuBoCourse) node, courseId);
    }
    public void applyChuGuoLocalOption(String code, long nodeId, long objectId, ZTCWeekLuBoCourse node, long courseId) {
    }

    @Override
    public void replaceLocalOption(String code, long nodeId, long liveCourseId, Object node, long courseId) {
        applyLocalOption(code, nodeId, liveCourseId, (ZTCWeekLuBoCourse) node, courseId);
    }
    public void applyLocalOption(String code, long nodeId, long liveCourseId, ZTCWeekLuBoCourse node, long courseId) {
    }

    /**
     * Overrides with empty bodies, such as this one, getNodeDownLoadState, refushWapNodeState and
     * uploadLastLearningNode, have no effect in this presenter.
     */
    @Override
    public void courseOptions(long productId, long userProductId, long courseId) {
    }

    @Override
    public void getPlayList(Object data, Map aviTask) {
        // The raw Map is passed on as Map<Long, IxleriaDownLoadInfo> without any check.
        applyPlayList((ZTCWeekLuBoCourse) data, aviTask);
    }
    public void applyPlayList(ZTCWeekLuBoCourse data, Map<Long, IxleriaDownLoadInfo> aviTask) {
    }

    @Override
    public void getNodeList(Object data, List nodes, boolean fromDownload, boolean isSelectNode) {
        applyNodeList((ZTCWeekLuBoCourse) data, nodes, fromDownload, isSelectNode);
    }
    public void applyNodeList(ZTCWeekLuBoCourse data, List<ZTCWeekLuBoCourse> nodes, boolean fromDownload, boolean isSelectNode) {
    }

    @Override
    public void getNodeDownLoadState(String code, long nodeId, long schoolId) {
    }

    @Override
    public void refushCourseState(Object courseType, List nodes) {
        applyRefreshedCourseState((ZTCWeekLuBoCourse) courseType, nodes);
    }
    public void applyRefreshedCourseState(ZTCWeekLuBoCourse courseType, List<ZTCWeekLuBoCourse> nodes) {
    }




    @Override
    public void refushWapNodeState(String nodeId, String nodeUrl) {
    }

    @Override
    public void getLivePlayParam(long userId, int productId, int liveCourseId, int type, Object node, SharkModel sharkInfo, long courseId) {
        applyLivePlayParam(userId, productId, liveCourseId, type, (ZTCWeekLuBoCourse) node, sharkInfo, courseId);
    }
    public void applyLivePlayParam(long userId, int productId, int liveCourseId, int type, ZTCWeekLuBoCourse node, SharkModel sharkInfo, long courseId) {
    }

    @Override
    public void getPlayUrl(Object node) {
        // This is the path ZTCFullScreenActivity relies on: the cast node goes to loadPlayUrl,
        // whose result returns as message 10004.
        loadPlayUrl((ZTCWeekLuBoCourse) node);
    }

    @Override
    public void replaceLocalOption(String nodeId, long localType, Object node, long courseId) {
        applyShortLocalOption(nodeId, localType, (ZTCWeekLuBoCourse) node, courseId);
    }
    public void applyShortLocalOption(String nodeId, long localType, ZTCWeekLuBoCourse node, long courseId) {
    }
    @Override
    public void uploadLastLearningNode(String nodeId, boolean success, String courseType) {
    }
}

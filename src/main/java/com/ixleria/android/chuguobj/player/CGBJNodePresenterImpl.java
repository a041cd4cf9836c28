/*
 * Presenter for CGBJ nodes. getPlayUrl and refushWapNodeState do real work; every other override
 * shown is empty. getPlayUrl builds a Video on an io thread and delivers it on the main thread as
 * Message2 what 10004. refushWapNodeState requests one node's progress and dispatches its obj as
 * what 10075. Both address their message to getView(), so the view has to be attached first.
 */
package com.ixleria.android.chuguobj.player;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.CoursePresenter;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CGBJNodePresenterImpl extends CoursePresenter<CGBJModule, CGBJNode> {
    /**
     * Obtained once in the constructor and reused for each request.
     */
    private CourseApiProvider.CourseApi apiService;
    private String productName;

    public CGBJNodePresenterImpl(String productName) {
        this.productName = productName;
        apiService = CourseApiProvider.getCourseApi();
    }

    @Override
    public void getPlayList(CGBJNode leafNode, Map<Long, IxleriaDownLoadInfo> mNodeDownLoadInfos) {
        //出国班忽略该方法、
    }

    @Override
    public void getNodeList(CGBJModule courseInfo, List<CGBJNode> treeNodes, boolean reNew, boolean saveDb) {
        //出国班忽略该方法、
    }

    @Override
    public void replaceLocalOption(String orderNo, long productId, CGBJNode node, long courseId) {
        //出国班忽略该方法、
    }

    @Override
    public void replaceChuGuoLocalOption(String orderNo, long productId, long courseId, CGBJNode node, long uploadLastNodeId) {
        //出国班忽略该方法、
    }

    @Override
    public void replaceKaoYanLocalOption(String orderNo, final long productId, final long courseId, CGBJNode item, boolean showError) {
        //出国班忽略该方法

    }

    @Override
    public void replaceLocalOption(String orderNo, final long productId, final long courseId, CGBJNode item, long uploadLastNodeId) {

    }

    @Override
    public void refushWapNodeState(String orderNo, String nodeId) {
        // The orderNo argument is sent under the "courseId" key, together with the stored sid and
        // the node id.
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("courseId", orderNo);
        map.put("nodeId", nodeId);
        Observable<WapNodeProcessResponse> courseWrapper = apiService.getSingleNodeProcess(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(courseWrapper, new BaseRequestCallback<WapNodeProcessResponse>() {
            @Override
            public void requestSuccess(WapNodeProcessResponse response) {
                // A message is sent only for code 0 with an attached view and a non-null obj. Any
                // other result, and every error, ends silently, since the remaining callbacks are
                // empty.
                if (null != response && response.getCode() == 0 && CGBJNodePresenterImpl.this.getView() != null) {
                    final Message2 message = Message2.obtain(CGBJNodePresenterImpl.this.getView());
                    if (response.getObj() != null) {
                        message.obj = response.getObj();
                        message.what = 10075;
                        message.dispatch();
                    }
                }
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException e) {

            }

            @Override
            public void onRequestPre() {

            }
        });
    }

    @Override
    public void getPlayUrl(CGBJNode cgbjNode) {
        Observable<Video> videoObservable = Observable.create(new ObservableOnSubscribe<Video>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Video> subscriber) throws Exception {
                // syncGetTimeStamp is a blocking call. It runs inside subscribe, which is moved to
                // Schedulers.io, so the main thread does not wait. Its value feeds buildPlayUrl.
                ResponseTimeStamp responseTimeStamp = new ResponseTimeStamp();
                responseTimeStamp.syncGetTimeStamp();
                // The item id is narrowed to int for the URL, while videoId below keeps the full
                // value as a string.
                String playUrl = PlayUrlBuilder.buildPlayUrl(responseTimeStamp.getObj(), cgbjNode.getCourseId(), cgbjNode.getNodeId(), cgbjNode.getItemId().intValue(), cgbjNode.getHlsType()
                        , cgbjNode.getIsFree(), false, true);

                Video video = new Video(cgbjNode.getName(), playUrl, cgbjNode.getNodeId());
                video.userId = AppPreferences.getUserId();
                video.productId = cgbjNode.getUserProductId();
                video.courseId = cgbjNode.getCourseId();
                video.isRecommend = false;
                video.hlsType = cgbjNode.getHlsType();
                video.cwCode = cgbjNode.getCwCode();
                video.videoId = cgbjNode.getItemId() + "";
                video.isChuGuo = false;
                // Emits exactly one Video. An exception thrown inside subscribe goes to the error
                // consumer instead of reaching the view.
                if (subscriber != null) {
                    subscriber.onNext(video);
                }
            }
        });

        // The URL work runs on Schedulers.io and the result is delivered on the main thread. The
        // subscription is handed to addSubscrebe.
        addSubscrebe(videoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Video>() {
                    @Override
                    public void accept(@NonNull Video video) throws Exception {
                        // 10004 is the code that CGBJFullPlayActivity.handleMessage plays from.
                        Message2 message2 = Message2.obtain(CGBJNodePresenterImpl.this.getView());
                        message2.what = 10004;
                        message2.obj = video;
                        message2.dispatch();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures, such as the timestamp request throwing, are only printed, and
                        // the view receives no message.
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void getNodeDownLoadState(String sid, long productId, long courseId) {
        //出国班忽略该方法、
    }

    @Override
    public void getLivePlayParam(long liveStreamId, int isFree, int scale, int ownerId, CGBJNode item, SharkModel model, long productId) {
        //出国班忽略该方法、
    }

    @Override
    public void uploadLastLearningNode(String productId, boolean isCurrentUserFree, String mysqlId) {
        //出国班忽略该方法、
    }

    @Override
    public void courseOptions(long totalWatchTime, long endPoint, long nodeId) {
        //出国班忽略该方法、
    }

    @Override
    public void refushCourseState(CGBJModule courseInfo, List<CGBJNode> treeNodes) {
        //出国班忽略该方法、
    }
}

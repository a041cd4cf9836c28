/*
 * Supplies playback for a single LivePart. getPlayUrl builds a Video from the part's fields off
 * the main thread and delivers it to the view as a Message2 with what set to 10004. Every other
 * presenter override has an empty body, so node lists, download state, option replacement and
 * progress upload do nothing in this presenter. Callers that wait on those callbacks get no
 * message back.
 */
package com.ixleria.android.fudaofuwu;

import android.support.annotation.NonNull;

import com.ixleria.android.course.CoursePresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.bean.LivePart;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.player.model.Video;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class Mp4NodePresenterImpl extends CoursePresenter<ChuGuoModule,LivePart> {


    @Override
    public void courseOptions(long productId, long courseId, long userId) {

    }

    @Override
    public void getPlayList(LivePart item, Map<Long, IxleriaDownLoadInfo> liveMap) {

    }

    @Override
    public void getNodeList(ChuGuoModule option, List<LivePart> parts, boolean force, boolean cacheFirst) {

    }

    @Override
    public void getPlayUrl(final LivePart livePart) {
        // The whole chain's Disposable goes to addSubscrebe. The subscribe body runs on an io
        // thread and the consumer runs on the main thread.
        addSubscrebe(Observable.create(new ObservableOnSubscribe<Video>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Video> e) throws Exception {
                // Its result is not used; it runs on the io thread before the Video is built.
                new ResponseTimeStamp().syncGetTimeStamp();
                String url = livePart.videoUrl;
                //创建video
                Video video = new Video(livePart.videoName, url, livePart.livePartIndex);
                video.userId = livePart.userId;
                video.productId = livePart.productId;
                video.courseId = livePart.lessonId;
                video.isRecommend = false;
                // hlsType, isRecommend and cwCode are fixed for every video this presenter builds.
                video.hlsType = 2;
                video.cwCode = "";
                video.videoId = String.valueOf(livePart.liveId);
                if (e != null) {
                    // Exactly one Video is emitted per call.
                    e.onNext(video);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Video>() {
                    @Override
                    public void accept(@NonNull Video video) throws Exception {
                        // Message2 is obtained for the current view and dispatched with the Video
                        // as obj; the view must handle what 10004 to receive it.
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10004;
                        message2.obj = video;
                        message2.dispatch();
                    }
                }));
    }

    @Override
    public void refushCourseState(ChuGuoModule courseOption, List<LivePart> parts) {

    }

    @Override
    public void uploadLastLearningNode(String courseId, boolean uploadServer, String nodeId) {

    }

    @Override
    public void replaceLocalOption(String productId, long courseId, LivePart item, long userId) {

    }

    @Override
    public void replaceKaoYanLocalOption(String productId, long courseId, long resLessonId, LivePart item, boolean isMobile) {

    }

    @Override
    public void replaceChuGuoLocalOption(String productId, long courseId, long resLessonId, LivePart item, long userId) {

    }

    @Override
    public void refushWapNodeState(String productId, String courseId) {

    }

    @Override
    public void replaceLocalOption(String productId, long resLessId, long userId, LivePart item, long courseId) {

    }


    @Override
    public void getNodeDownLoadState(String productId, long resLessId, long userId) {

    }

    @Override
    public void getLivePlayParam(long resLessonId, int playType, int playSource, int downloadStatus, LivePart item, SharkModel shark, long userId) {

    }
}

/*
 * Starts, pauses and deletes downloads of recorded week courses, either one course at a time or in
 * a batch. Each operation builds an IxleriaDownLoadInfo from the course and the user's
 * preferences, hands it to DownloadFacade and, for start and pause, to DownloadQueueManager. All
 * of this runs off the main thread through an RxJava Observable, and the result is observed on the
 * main thread. Every subscription is registered through addSubscrebe. Batch start and delete
 * notify the view by dispatching Message2 with what codes 10020 and 10008.
 */
package com.ixleria.android.zhitongche.weektask;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.course.DownLoadPresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.zhitongche.model.ZTCWeekLuBoCourse;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ZtcWeekDownloadPresenter extends DownLoadPresenter {
    /**
     * The three overrides cast the generic Object to ZTCWeekLuBoCourse, so passing any other type
     * throws ClassCastException.
     */
    @Override
    public void pauseDownLoad(Object o) {
        pauseCourse((ZTCWeekLuBoCourse) o);
    }

    @Override
    public void removeDownLoad(Object o) {
        deleteCourse((ZTCWeekLuBoCourse) o);
    }

    @Override
    public void startDownLoad(Object o) {
        downloadCourse((ZTCWeekLuBoCourse) o);
    }

    /**
     * Adds a task for each course in the list that can be downloaded and has no task yet, then
     * tells the view once with message 10020.
     */
    public void startBatchDownload(List<ZTCWeekLuBoCourse> courses){
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                //本范围内所有课程
                if (courses == null || courses.size() == 0) {
                    return;
                }

                //当前范围内下载的课程
                List<IxleriaDownLoadInfo> downloadInfos = DownloadFacade.queryTasksByUser(AppPreferences.getUserId(), courses.get(0).getUserProductId());
                List<Long> downloadingCourseIds = new ArrayList<>();
                for (IxleriaDownLoadInfo downloadInfo : downloadInfos) {
                    downloadingCourseIds.add(downloadInfo.getNodeId());
                }

                // One timestamp is shared by every play URL built in this run.
                long localTime = System.currentTimeMillis();
                //判断是否下载过
                for (ZTCWeekLuBoCourse course : courses) {
                    // Only video nodes get a task. Each must also have a positive video id, no
                    // existing task for its node id, and a play URL that can be built; a course
                    // that fails any check is skipped.
                    if (course != null && course.getType() == CourseNodeTypeEnum.VIDEO.value) {
                        if (course.getVideoID() <= 0) {
                            continue;
                        }

                        if (downloadingCourseIds.contains(course.getNodeId())) {
                            continue;
                        }
                        //录播课，直接下载
                        String playUrl = PlayUrlBuilder.buildPlayUrl(localTime, course.getCourseId(), course.getNodeId(), course.getVideoID(), course.getHlsType(), 0, false,false);
                        if (playUrl == null) {
                            continue;
                        }

                        IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), course.getUserProductId(), course.getCourseId(), course.getLearningSubjectId(),
                                course.getNodeId(), course.getVideoID(), course.getName(), playUrl, AppPreferences.getDownloadRootPath(), course.getVideoSize(), IxleriaDownLoadProductType.ZHITONGCHE);

                        // Each new task is registered with DownloadFacade first and then queued.
                        DownloadFacade.addDownloadTask(downLoadInfo);

                        DownloadQueueManager.getInstance().enqueue((Object) downLoadInfo);
                    }

                }

                if (null != subscriber && !subscriber.isDisposed()) {
                    subscriber.onNext(true); //最总其实没有自己的处理，只会onNext
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                        // Runs on the main thread after the whole list has been processed; the
                        // emitted value itself is not read.
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10020;
                        message2.dispatch();
                    }
                });
    }


    /**
     * 单个课程下载
     */
    public void downloadCourse(final ZTCWeekLuBoCourse course) {
        // The video id is checked on the calling thread, so the toast appears before any
        // background work starts.
        if(course.getVideoID() <= 0){
            BaseApplication.toast(R.string.videoId_is_null);
            return;
        }
        // Builds the URL and registers the task on the computation scheduler; the emitted value is
        // ignored.
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                long localTime = System.currentTimeMillis();
                String playUrl = PlayUrlBuilder.buildPlayUrl(localTime, course.getCourseId(), course.getNodeId(), course.getVideoID(), course.getHlsType(), 0, false,false);
                if (playUrl == null) {
                    return;
                }

                IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), course.getUserProductId(), course.getCourseId(), course.getLearningSubjectId(),
                        course.getNodeId(), course.getVideoID(), course.getName(), playUrl, AppPreferences.getDownloadRootPath(), course.getVideoSize(), IxleriaDownLoadProductType.ZHITONGCHE);

                DownloadFacade.addDownloadTask(downLoadInfo);

                DownloadQueueManager.getInstance().enqueue((Object) downLoadInfo);

                if (null != subscriber && !subscriber.isDisposed()) {
                    subscriber.onNext(true); //最总其实没有自己的处理，只会onNext
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                    }
                });
    }


    /**
     * 暂停单门课程下载
     */
    public void pauseCourse(final ZTCWeekLuBoCourse course) {
        // Rebuilds the course's download info with a fresh play URL, pauses it through
        // DownloadFacade and passes it to DownloadQueueManager again. When no play URL can be
        // built, nothing is paused. Nothing is emitted, so the empty consumer never runs.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                long localTime = System.currentTimeMillis();

                String playUrl = PlayUrlBuilder.buildPlayUrl(localTime, course.getCourseId(), course.getNodeId(), course.getVideoID(), course.getHlsType(), 0, false,false);
                if (playUrl == null) {
                    return;
                }

                IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), course.getUserProductId(), course.getCourseId(), course.getLearningSubjectId(),
                        course.getNodeId(), course.getVideoID(), course.getName(), playUrl, AppPreferences.getDownloadRootPath(), course.getVideoSize(), IxleriaDownLoadProductType.ZHITONGCHE);

                DownloadFacade.pauseTask(downLoadInfo);

                DownloadQueueManager.getInstance().enqueue(downLoadInfo);

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                    }
                });
    }

    /**
     * 删除单门课程
     */
    public void deleteCourse(final ZTCWeekLuBoCourse course) {
        // Removes the course's download task on the io scheduler, then reports the result to the
        // view on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), course.getUserProductId(), course.getUserProductId(), course.getLearningSubjectId(),
                        course.getNodeId(), course.getVideoID(), course.getName(), "", AppPreferences.getDownloadRootPath(), course.getVideoSize(), IxleriaDownLoadProductType.ZHITONGCHE);
                // The course id is set on the info after construction; the play URL is left empty
                // for removal.
                downLoadInfo.setCourseId(course.getCourseId());

                // Removal takes a list, so the single task is wrapped in a one-item list.
                DownloadFacade.removeTasks(java.util.Collections.singletonList(downLoadInfo));

                if (null != subscriber && !subscriber.isDisposed()) {
                    subscriber.onNext(true); //最总其实没有自己的处理，只会onNext
                }

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                        // The loading indicator is hidden and the success toast shown only when a
                        // view is attached. Message 10008, carrying the course as obj, is
                        // dispatched either way.
                        if (getView() != null) {
                            getView().hideLoading();
                            getView().toast(getView().getContext().getString(R.string.del_success));
                        }

                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10008;
                        msg.obj = course;
                        msg.dispatch();

                    }
                });
    }

}

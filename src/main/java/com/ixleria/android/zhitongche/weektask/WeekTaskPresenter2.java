/*
 * Loads a week's recorded (lubo) and live course lists through callback-based loaders, enriches
 * them with locally stored data, and sends the results to the view as Message2 with what codes
 * 10018 and 10019. Each load wraps its loader in Observable.create. Success emits one onNext.
 * Failure is reported straight to the view on the main thread by hiding loading and showing a
 * toast, and no error is emitted into the stream. The recorded path merges download task state and
 * root path into each course, shows active tasks as paused when nothing is downloading, and when
 * offline resolves the last-learned node from local records. The live path merges local study
 * progress into each live. Both streams hand their disposable to addSubscrebe.
 */
package com.ixleria.android.zhitongche.weektask;

import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.event.Message2;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.zhitongche.model.ZTCLiveCourseResponse;
import com.ixleria.android.zhitongche.model.ZTCLuBoCourseResponse;
import com.ixleria.android.zhitongche.model.ZTCWeekLuBoCourse;
import com.ixleria.android.zhitongche.weektask.data.ZTCLiveCourseLoader;
import com.ixleria.android.zhitongche.weektask.data.ZTCLuBoCourseLoader;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

public class WeekTaskPresenter2 extends WeekTaskPresenter {

    @Override
    public void loadLuBoCourses(final long productId, final String productName, final long subjectId, final String beginDate, final String endDate, final boolean isRefresh) {
        // The loader is created outside the Observable so the first map stage can call
        // prepareCourses on the same instance that did the load.
        final ZTCLuBoCourseLoader loader = new ZTCLuBoCourseLoader(productId, productName, subjectId, beginDate, endDate);
        // Each subscription starts a new load; the stream emits at most one response and never
        // completes on its own.
        Observable.create(new ObservableOnSubscribe<ZTCLuBoCourseResponse>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<ZTCLuBoCourseResponse> emitter) throws Exception {
                        loader.load(new LoadCallback<ZTCLuBoCourseResponse>() {
                            @Override
                            public void onLoadSuccess(ZTCLuBoCourseResponse response) {
                                emitResponse(response);
                            }

                            private void emitResponse(ZTCLuBoCourseResponse response) {
                                // A response that arrives after the subscription was disposed is
                                // dropped instead of being pushed downstream.
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onNext(response);
                                }
                            }

                            @Override
                            public void onLoadFail(final IxleriaException e) {
                                // The failure is posted to the main thread because it updates the
                                // view. Since it does not go through the emitter, the error
                                // consumer at the end of the chain never sees load failures.
                                AndroidSchedulers
                                        .mainThread()
                                        .createWorker()
                                        .schedule(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The view may already be detached when the posted
                                                // task runs.
                                                if (getView() == null) {
                                                    return;
                                                }
                                                getView().hideLoading();
                                                getView().toast(e.getErrorMessage());
                                            }
                                        });
                            }
                        }, isRefresh);
                    }
                }).map(new Function<ZTCLuBoCourseResponse, ZTCLuBoCourseResponse>() {
                    @Override
                    public ZTCLuBoCourseResponse apply(@NonNull ZTCLuBoCourseResponse response) throws Exception {
                        // A null response, or one without obj, passes through this stage
                        // unchanged.
                        if (response != null && response.getObj() != null) {
                            List<ZTCWeekLuBoCourse> rootCourses = loader.prepareCourses(response.getObj().getNodes(),
                                    response.getObj().getUserProductId(),
                                    response.getObj().getCourseId());
                            // Local download tasks are looked up by the stored user id and the
                            // response's userProductId and courseId.
                            List<IxleriaDownLoadInfo> downLoadInfoList = DownloadFacade.queryTasks(AppPreferences.getUserId(),
                                    response.getObj().getUserProductId(),
                                    response.getObj().getCourseId());
                            // Both maps are keyed by knowledge id, which is matched against course
                            // node ids below; if two tasks share an id, the later one in the list
                            // wins.
                            Map<Long, Integer> downloadStateMap = new HashMap<>();
                            Map<Long, String> downloadRootPathMap = new HashMap<>();
                            for (IxleriaDownLoadInfo downLoadInfo : downLoadInfoList) {
                                downloadStateMap.put(downLoadInfo.getKnowledgeId(), downLoadInfo.getDownloadState());
                                downloadRootPathMap.put(downLoadInfo.getKnowledgeId(), downLoadInfo.getRootPath());
                            }
                            for (ZTCWeekLuBoCourse course : rootCourses) {
                                Integer downloadState = downloadStateMap.get(course.getNodeId());
                                // A course with no matching task gets state -1 and an empty root
                                // path.
                                course.downLoadState = downloadState == null ? -1 : downloadState;
                                String path = downloadRootPathMap.get(course.getNodeId());
                                course.downloadRootPath = (path == null ? "" : path);
                                // 没有正在进行的下载时，进行中/等待的任务显示为暂停
                                if (DownloadQueueManager.getInstance().isQueueEmpty() && !DownloadFacade.hasRunningTasks()
                                        && (course.downLoadState == DownLoadTaskState.STARTED.value
                                        || course.downLoadState == DownLoadTaskState.WAIT.value)) {
                                    course.downLoadState = DownLoadTaskState.PAUSED.value;
                                }
                            }
                            // The prepared and enriched list replaces the response's nodes, so the
                            // view receives the merged state.
                            response.getObj().setNodes(rootCourses);
                            return response;
                        }
                        return response;
                    }
                }).map(new Function<ZTCLuBoCourseResponse, ZTCLuBoCourseResponse>() {
                    @Override
                    public ZTCLuBoCourseResponse apply(ZTCLuBoCourseResponse response) throws Exception {
                        if (response != null && response.getObj() != null) {
                            // When the network is available the response passes through and
                            // lastLearningNodeId is not touched. Only offline is the last-learned
                            // node read from local storage, matched by user, product, course,
                            // subject and date range.
                            if (AppUtils.isNetworkAvailable()) {
                                return response;
                            }
                            LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(),
                                    response.getObj().getUserProductId(),
                                    response.getObj().getCourseId());
                            lastLearning.setSubjectId(subjectId);
                            lastLearning.setBeginDate(beginDate);
                            lastLearning.setEndDate(endDate);
                            lastLearning = lastLearning.queryLastLearing();
                            response.lastLearningNodeId = lastLearning.getNodeId();
                            return response;
                        }
                        return response;
                    }
                }).subscribeOn(Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The disposable goes to the base presenter's addSubscrebe.
                        addSubscrebe(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ZTCLuBoCourseResponse>() {
                            @Override
                            public void accept(@NonNull ZTCLuBoCourseResponse response) throws Exception {
                                if (getView() == null) return;
                                Message2 message = Message2.obtain(getView());
                                // 10018 marks a recorded-course response for the view's message
                                // handler.
                                message.what = 10018;
                                message.obj = response;
                                message.dispatch();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Exceptions thrown in the map stages, such as from the local
                                // queries, end here and are shown to the user as a toast with the
                                // throwable's message.
                                if (getView() == null) {
                                    return;
                                }
                                getView().hideLoading();
                                getView().toast(throwable.getMessage());
                            }
                        }
                );
    }

    @Override
    public void loadLiveCourses(final long productId, final long userId, final String productName, final long subjectId, final String beginDate, final String endDate, final boolean isRefresh) {
        Observable.create(new ObservableOnSubscribe<ZTCLiveCourseResponse>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<ZTCLiveCourseResponse> emitter) throws Exception {
                        // Unlike the recorded path, the loader is built inside subscribe because
                        // no later stage needs it.
                        ZTCLiveCourseLoader loader = new ZTCLiveCourseLoader(userId, productName, subjectId, beginDate, endDate);
                        loader.load(new LoadCallback<ZTCLiveCourseResponse>() {
                            @Override
                            public void onLoadSuccess(ZTCLiveCourseResponse response) {
                                emitResponse(response);
                            }

                            private void emitResponse(ZTCLiveCourseResponse response) {
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onNext(response);
                                }
                            }

                            @Override
                            public void onLoadFail(final IxleriaException e) {
                                AndroidSchedulers
                                        .mainThread()
                                        .createWorker()
                                        .schedule(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getView() == null) {
                                                    return;
                                                }
                                                getView().hideLoading();
                                                getView().toast(e.getErrorMessage());
                                            }
                                        });
                            }
                        }, isRefresh);
                    }
                }).map(new Function<ZTCLiveCourseResponse, ZTCLiveCourseResponse>() {
                    @Override
                    public ZTCLiveCourseResponse apply(ZTCLiveCourseResponse response) throws Exception {
                        // Study records are looked up by the user id stored in AppPreferences and
                        // productId, while the loader was given the userId argument.
                        List<StudyRecord_Live> records = new StudyRecordDataSource_Live().queryStudyRecord(AppPreferences.getUserId(), productId);
                        if (records != null && records.size() > 0) {
                            // Keys are live ids as strings, and a later record for the same live
                            // overwrites an earlier one. Example: a record for live 12 with
                            // progress "0.5" sets progress "0.5" on the live whose id is 12.
                            HashMap<String, String> recordMaps = new HashMap<>();
                            for (StudyRecord_Live studyRecord : records) {
                                recordMaps.put(studyRecord.getLiveId() + "", studyRecord.getProcess());
                            }
                            // Lives without a record keep the progress they were loaded with, and
                            // with no records at all the response is returned unchanged.
                            if (response != null && response.getLives() != null) {
                                for (LiveBean course : response.getLives()) {
                                    if (recordMaps.containsKey(course.getId() + "")) {
                                        course.setStudyProgress(recordMaps.get(course.getId() + ""));
                                    }
                                }
                            }
                        }
                        return response;
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(
                        new Consumer<ZTCLiveCourseResponse>() {
                            @Override
                            public void accept(@NonNull ZTCLiveCourseResponse response) throws Exception {
                                if (getView() == null) return;
                                Message2 message = Message2.obtain(getView());
                                // 10019 marks a live-course response for the view's message
                                // handler.
                                message.what = 10019;
                                message.obj = response;
                                message.dispatch();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // The view may have detached before an error from the map stage
                                // arrives; then nothing is shown.
                                if (getView() == null) {
                                    return;
                                }
                                getView().hideLoading();
                                getView().toast(throwable.getMessage());
                            }
                        }

                );
    }
}

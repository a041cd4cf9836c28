/*
 * Presenter that turns course-node actions into download-manager operations: creating, pausing and
 * deleting a node's video download. Each operation runs in an RxJava Observable on a background
 * scheduler and builds an IxleriaDownLoadInfo from the node, the current user id and the download
 * root. It then calls DownloadFacade and, for create and pause, DownloadQueueManager. Only create
 * and remove can emit a value to the main thread. Every subscription is registered with
 * addSubscrebe in doOnSubscribe, and after a delete the view is told through a 10008 Message2
 * carrying the node.
 */
package com.ixleria.android.course.generalcourse;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.R;
import com.ixleria.android.course.DownLoadPresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the DownLoadPresenter actions onto GeneralNode. pauseDownLoad runs updateDownload, which
 * calls DownloadFacade.pauseTask. removeDownLoad runs removeDownload, which calls
 * DownloadFacade.removeTasks. Each argument must be a GeneralNode, or the cast throws.
 */
public class GeneralCourseDownloadPresenter extends DownLoadPresenter {

    @Override
    public void pauseDownLoad(Object v) {
        updateDownload((GeneralNode) v);
    }

    @Override
    public void removeDownLoad(Object v) {
        removeDownload((GeneralNode) v);
    }

    @Override
    public void startDownLoad(Object v) {
        // startDownLoad maps to createDownload, with the same GeneralNode cast.
        createDownload((GeneralNode) v);
    }

    public void createDownload(final GeneralNode generalNode) {
        // A node without a positive video id is rejected on the calling thread with a toast,
        // before any background work starts.
        if (generalNode.getVideoID() <= 0) {
            BaseApplication.toast(R.string.videoId_is_null);
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> s) throws Exception {
                // The play URL is built from the current time and the node's ids, with the node id
                // passed twice; a null URL ends the subscription without emitting or registering
                // any task.
                String url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), generalNode.getCourseId(), generalNode.getNodeId(), generalNode.getNodeId(), generalNode.getHlsType(), generalNode.getIsFree(), generalNode.getIsRecommend(), false);
                if (url == null) {
                    return;
                }
                // The node's int downLoadProductType is matched against the enum values: for
                // example, a node holding KAOYAN_2019.value gets KAOYAN_2019, and any value
                // matching neither listed type falls back to TONGYONG.
                IxleriaDownLoadProductType downLoadProductType = IxleriaDownLoadProductType.TONGYONG;
                if (generalNode.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2020.value) {
                    downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2020;
                } else if (generalNode.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2019.value) {
                    downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2019;
                }
                // Size, name and ids come from the node, while the user id and root path are read
                // from AppPreferences when the task is created.
                IxleriaDownLoadInfo downloadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), generalNode.getUserProductId(), generalNode.getCourseId(), generalNode.getLearningSubjectId(), generalNode.getNodeId(), generalNode.getVideoID(), generalNode.getName(), url, AppPreferences.getDownloadRootPath(), generalNode.getVideoSize(), downLoadProductType);
                // The node is copied and only the copy's parent is cleared, so the serialized
                // payload leaves out the parent while the original node keeps its place in the
                // tree.
                GeneralNode paramGeneralNode = generalNode.copyObject();
                paramGeneralNode.setParent(null);
                downloadInfo.obj = AppUtils.serialize(paramGeneralNode);
                List<IxleriaDownLoadInfo> downloadInfoList = new ArrayList<IxleriaDownLoadInfo>();
                downloadInfoList.add(downloadInfo);
                // The task is registered with DownloadFacade under the resolved product type and
                // then also enqueued in DownloadQueueManager.
                DownloadFacade.addDownloadTasks(downloadInfoList, downLoadProductType);
                DownloadQueueManager.getInstance().enqueue(downloadInfo);
                // true is emitted only while the subscriber is still attached; the main-thread
                // consumer ignores it.
                if (s != null && !s.isDisposed()) {
                    s.onNext(true);
                }
            }
            // 1、在子线程请求数据
        }).subscribeOn(Schedulers.computation())
                // 2、在主线程更新数据
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // doOnSubscribe registers the disposable as soon as the chain is subscribed,
                    // so it is tracked even though the return value of subscribe is discarded.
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
     * Rebuilds the same IxleriaDownLoadInfo as createDownload, including the play URL and product
     * type, then pauses it in DownloadFacade and removes it from DownloadQueueManager; nothing is
     * emitted, so the consumer never runs.
     */
    public void updateDownload(final GeneralNode generalNode) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> s) throws Exception {
                String url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), generalNode.getCourseId(), generalNode.getNodeId(), generalNode.getNodeId(), generalNode.getHlsType(), generalNode.getIsFree(), generalNode.getIsRecommend(), false);
                // If the URL cannot be built, the pause is skipped entirely.
                if (url == null) {
                    return;
                }

                IxleriaDownLoadProductType downLoadProductType = IxleriaDownLoadProductType.TONGYONG;
                if (generalNode.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2020.value) {
                    downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2020;
                } else if (generalNode.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2019.value) {
                    downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2019;
                }
                IxleriaDownLoadInfo downPlatFormInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), generalNode.getUserProductId(), generalNode.getCourseId(), generalNode.getLearningSubjectId(), generalNode.getNodeId(), generalNode.getVideoID(), generalNode.getName(), url, AppPreferences.getDownloadRootPath(), generalNode.getVideoSize(), downLoadProductType);

                DownloadFacade.pauseTask(downPlatFormInfo);
                DownloadQueueManager.getInstance().removeVideo(downPlatFormInfo);
            }
            // 1、在子线程请求数据
        }).subscribeOn(Schedulers.computation())
                // 2、在主线程更新数据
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

    public void removeDownload(final GeneralNode generalNode) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> s) throws Exception {
                // The info is built with an empty URL and the TONGYONG type whatever the node's
                // own type; the course id slot is then set from the node by setCourseId.
                IxleriaDownLoadInfo downPlatFormInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), generalNode.getUserProductId(), generalNode.getUserProductId(), generalNode.getLearningSubjectId(), generalNode.getNodeId(), generalNode.getVideoID(), generalNode.getName(), "", AppPreferences.getDownloadRootPath(), generalNode.getVideoSize(), IxleriaDownLoadProductType.TONGYONG);
                downPlatFormInfo.setCourseId(generalNode.getCourseId());
                // Removal goes through DownloadFacade.removeTasks as a one-element list, and true
                // is emitted afterwards if the subscriber is still attached.
                DownloadFacade.removeTasks(java.util.Collections.singletonList(downPlatFormInfo));
                if (s != null && !s.isDisposed()) {
                    s.onNext(true);
                }
            }
            // 1、在子线程请求数据
        }).subscribeOn(Schedulers.io())
                // 2、在主线程更新数据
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
                        // view is attached.
                        if (getView()!= null) {
                            getView().hideLoading();
                            getView().toast(getView().getContext().getString(R.string.del_success));
                        }
                        // The 10008 message carrying the removed node is dispatched after the
                        // toast, outside the view check.
                        Message2 message = Message2.obtain(getView());
                        message.what = 10008;
                        message.obj = generalNode;
                        message.dispatch();
                    }
                });
    }
}

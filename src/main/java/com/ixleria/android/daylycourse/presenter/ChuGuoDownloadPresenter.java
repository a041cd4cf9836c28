/*
 * Turns ChuGuoNode video nodes into download tasks and reads a user's existing download tasks for
 * the view. Each task is an IxleriaDownLoadInfo built from the node, the stored user id, the
 * download root path and a freshly built play URL. It is then handed to DownloadFacade and
 * enqueued on the DownloadQueueManager instance. The two asynchronous methods do their work on an
 * RxJava background scheduler, move back to the main thread, and register their subscription with
 * the base presenter through addSubscrebe.
 */
package com.ixleria.android.daylycourse.presenter;

import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.utils.AppPreferences;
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

import java.util.List;

/**
 * 下载相关处理
 */

public class ChuGuoDownloadPresenter extends BaseNodePresenter<ChuGuoNode> {

    /**
     * Queries the tasks stored for this user and product on the computation scheduler. The list is
     * delivered on the main thread as a Message2 with what 70025 and the list as obj.
     */
    public void loadDownloadList(final String userId, final long productId) {
        Observable.create(new ObservableOnSubscribe<List<IxleriaDownLoadInfo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<IxleriaDownLoadInfo>> e) throws Exception {

                List<IxleriaDownLoadInfo> ixleriaDownLoadInfos = DownloadFacade.queryTasksByUser(userId, productId);
                if (e != null) {
                    e.onNext(ixleriaDownLoadInfos);
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override

                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Handing the disposable to the base presenter lets it track this
                        // subscription along with the others it holds.
                        addSubscrebe(disposable);
                    }

                })
                .subscribe(new Consumer<List<IxleriaDownLoadInfo>>() {

                               @Override

                               public void accept(@NonNull List<IxleriaDownLoadInfo> result) throws Exception {
                                   Message2 msg = Message2.obtain(getView());
                                   msg.what = 70025;
                                   msg.obj = result;
                                   msg.dispatch();
                               }

                           }
                );
    }


    /**
     * Runs on the caller's thread. The play URL is built with the current time; if the builder
     * returns null, no task is created or queued. Otherwise the task goes to
     * DownloadFacade.resumeTask and is then enqueued.
     */
    public void downloadVideo(ChuGuoNode DisplayNode) {

        String url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), DisplayNode.getCourseId(),DisplayNode.getNodeId(),DisplayNode.getVideoID(),DisplayNode.getHlsType(),DisplayNode.getIsFree(),DisplayNode.isRecommend(),false);

        if (url==null) {
            return;
        }


        IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(AppPreferences.getUserId(), DisplayNode.getUserProductId(), DisplayNode.getCourseId(),
                DisplayNode.getNodeId(), DisplayNode.getVideoID(), DisplayNode.getName(), url, AppPreferences.getDownloadRootPath(), DisplayNode.getVideoSize(), IxleriaDownLoadProductType.CHUGUO);
        // The recommend flag is stored as an int: 1 when the node is recommended, else 0.
        info.setRecommend(DisplayNode.isRecommend() ? 1 : 0);
        DownloadFacade.resumeTask(info);

        DownloadQueueManager.getInstance().enqueue(info);

    }


    /**
     * Builds the task the same way as downloadVideo, but on the io scheduler, and passes it to
     * DownloadFacade.addDownloadTask rather than resumeTask.
     */
    public void downloadVideoAsync(final ChuGuoNode node, final boolean isFree) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                String url;
                long nowtime = System.currentTimeMillis();
                // Only video-type nodes with a positive video id produce a task; a null node,
                // another node type or a video id of 0 does nothing.
                if (node != null && node.getType() == CourseNodeTypeEnum.VIDEO.value &&
                        node.getVideoID() > 0) {

                    url = PlayUrlBuilder.buildPlayUrl(nowtime, node.getCourseId(),node.getNodeId(),node.getVideoID(),node.getHlsType(),node.getIsFree(),node.isRecommend(),false);
                    if (url == null) {
                        return;
                    }

                    IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(
                            AppPreferences.getUserId(), node.getUserProductId(), node.getCourseId(), node
                            .getNodeId(),
                            node.getVideoID(), node.getName(), url,
                            AppPreferences.getDownloadRootPath(), node.getVideoSize(), IxleriaDownLoadProductType.CHUGUO
                    );
                    info.setRecommend(node.isRecommend() ? 1 : 0);
                    DownloadFacade.addDownloadTask(info);
                    DownloadQueueManager.getInstance().enqueue(info);

                }

            }
        })
                .subscribeOn(Schedulers.io())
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

                           }
                );
    }
}

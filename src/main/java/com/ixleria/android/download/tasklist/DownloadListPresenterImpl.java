/*
 * Presenter for the download queue that runs storage work off the main thread and reports each
 * result as a message to the attached view. loadTasks builds one mixed list of unfinished course
 * and live tasks. The four course deletion methods all go through delete, and live deletion goes
 * to the live download manager; each answers with the removed list. The pause, update and start
 * methods call DownloadFacade directly on the calling thread and send no message.
 */
package com.ixleria.android.download.tasklist;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the queue's storage work on the io thread and answers the view on the main thread.
 */
public class DownloadListPresenterImpl extends BasePresenter2<MvpView> implements DownloadListPresenter {

    private static final int MSG_LOADED = 10010;
    private static final int MSG_DELETED = 10008;
    /**
     * Live tasks whose status equals this value are left out of the loaded queue.
     */
    private static final int LIVE_DONE = 5;

    @Override
    public void loadTasks(final String userId, boolean refresh) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                // Course tasks come first, then live tasks in the manager's order; a null result
                // from either source adds nothing.
                List<Object> items = new ArrayList<>();
                List<IxleriaDownLoadInfo> tasks = DownloadFacade.queryUnfinishedTasks(userId);
                if (tasks != null) {
                    items.addAll(tasks);
                }
                List<LiveDownloadEntity> lives = KLiveDownloadManager.getInstance(BaseApplication.getBaseApplication()).getAllTasks();
                if (lives != null) {
                    for (LiveDownloadEntity entity : lives) {
                        if (entity.getDownStatus() != LIVE_DONE) {
                            items.add(entity);
                        }
                    }
                }
                return items;
            }
        }, MSG_LOADED);
    }

    @Override
    public void saveProgress(List<IxleriaDownLoadInfo> tasks) {
        // Same removal as saveState, markFinished and removeTasks; the view gets MSG_DELETED with
        // the same list.
        delete(tasks);
    }

    @Override
    public void saveState(List<IxleriaDownLoadInfo> tasks) {
        delete(tasks);
    }

    @Override
    public void markFinished(List<IxleriaDownLoadInfo> tasks) {
        delete(tasks);
    }

    @Override
    public void removeTasks(List<IxleriaDownLoadInfo> tasks) {
        delete(tasks);
    }

    @Override
    public void saveProducts(final List<LiveDownloadEntity> entities) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                KLiveDownloadManager.getInstance(BaseApplication.getBaseApplication()).removeAll(entities);
                // Returning the list tells the view which entities were removed.
                return entities;
            }
        }, MSG_DELETED);
    }

    @Override
    public void resetTasks(List<IxleriaDownLoadInfo> tasks) {
        // Runs synchronously on the caller's thread: the tasks are paused first, then updateTasks
        // receives the same list.
        DownloadFacade.pauseTasks(tasks);
        DownloadFacade.updateTasks(tasks);
    }

    @Override
    public void deleteTasks(List<IxleriaDownLoadInfo> tasks) {
        DownloadFacade.startTasks(tasks);
    }

    @Override
    public void updateTask(IxleriaDownLoadInfo task) {
        DownloadFacade.pauseTask(task);
        // singletonList wraps the one task so that the list-based updateTasks can be reused.
        DownloadFacade.updateTasks(Collections.singletonList(task));
    }

    @Override
    public void deleteTask(IxleriaDownLoadInfo task) {
        DownloadFacade.startTask(task);
    }

    private void delete(final List<IxleriaDownLoadInfo> tasks) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                DownloadFacade.removeTasks(tasks);
                return tasks;
            }
        }, MSG_DELETED);
    }

    private void run(Callable<Object> work, final int what) {
        // fromCallable runs the work on an io thread and the result is delivered on the main
        // thread; the base presenter is handed the subscription. RxJava treats a null return from
        // the work as an error.
        addSubscrebe(Observable.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        // The view is read when the result arrives; the message carries the given
                        // code as what and the work's return value as obj.
                        Message2 message = Message2.obtain(getView());
                        message.what = what;
                        message.obj = result;
                        message.dispatch();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Failures are only printed; the view receives no message for them.
                        e.printStackTrace();
                    }
                }));
    }
}

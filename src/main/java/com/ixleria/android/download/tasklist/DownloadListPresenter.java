package com.ixleria.android.download.tasklist;

import com.ixleria.android.event.MvpView;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import java.util.List;

/**
 * The download queue's data: loads the unfinished tasks (message 10010), deletes tasks by kind (message 10008),
 * stores paused states and starts document downloads.
 */
public interface DownloadListPresenter {

    void attachView(MvpView view);

    void loadTasks(String userId, boolean refresh);

    /** Deletes handout downloads. */
    void saveProgress(List<IxleriaDownLoadInfo> tasks);

    /** Deletes exam-paper downloads. */
    void saveState(List<IxleriaDownLoadInfo> tasks);

    /** Deletes classroom replay downloads. */
    void markFinished(List<IxleriaDownLoadInfo> tasks);

    /** Deletes video downloads. */
    void removeTasks(List<IxleriaDownLoadInfo> tasks);

    /** Deletes live replay downloads. */
    void saveProducts(List<LiveDownloadEntity> entities);

    /** Stores the states of paused tasks. */
    void resetTasks(List<IxleriaDownLoadInfo> tasks);

    /** Starts document downloads. */
    void deleteTasks(List<IxleriaDownLoadInfo> tasks);

    /** Stores one task's state. */
    void updateTask(IxleriaDownLoadInfo task);

    /** Starts one document download. */
    void deleteTask(IxleriaDownLoadInfo task);
}

/*
 * Declares an abstract presenter for downloads: load courses by user id, and delete a list of
 * download records, returning a boolean.
 */
package com.ixleria.android.download.downloadmanager;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

public abstract class DownloadPresenter extends BasePresenter2<MvpView> {
    public abstract void loadDownloadedCourses(String userId);
    public abstract boolean deleteDownloads(List<IxleriaDownLoadInfo> infos);
}

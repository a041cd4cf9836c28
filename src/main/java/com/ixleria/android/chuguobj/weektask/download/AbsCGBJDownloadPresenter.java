/*
 * Declares the download contract for study-plan nodes: batch downloads for a list of modules or a
 * flat list of nodes, plus starting, pausing and removing one node's download, all on a presenter
 * bound to a generic MvpView.
 */
package com.ixleria.android.chuguobj.weektask.download;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;

import java.util.List;

public abstract class AbsCGBJDownloadPresenter extends BasePresenter2<MvpView> {

    public abstract void startDownloadSubjectAll(List<CGBJModule> data);

    public abstract void startDownloadCourseAll(List<CGBJNode> data);

    public abstract void startDownload(CGBJNode node);

    public abstract void pauseDownLoad(CGBJNode node);

    public abstract void removeDownLoad(CGBJNode node);

}

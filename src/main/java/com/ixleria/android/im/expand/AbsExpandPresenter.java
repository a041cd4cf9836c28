/*
 * Declares the homework and study-file requests that a presenter bound to an MvpView offers;
 * ExpandPresenterImpl sends each one and reports back through the view.
 */
package com.ixleria.android.im.expand;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;
import com.ixleria.xrichtext.AudioEntity;

public abstract class AbsExpandPresenter extends BasePresenter2<MvpView> {

    public abstract void updateDownLoadCount(String accid, String fileId, String tid);

    public abstract void submitHomework(String accid, String tid, String content, int homeworkId);

    public abstract void uploadHomeworkImg(String accid, String tid, String imgPath);

    public abstract void uploadHomeworkFile(String accid, String tid, AudioEntity entity);

    public abstract void getHomeworkDetail(String accid, String tid, int homeworkId);


    /**
     * Unlike the other requests, this one takes no accid or tid and is keyed by a numeric class
     * id.
     */
    public abstract void getExamHomeworkDetail(int homeworkId, long classId);




}

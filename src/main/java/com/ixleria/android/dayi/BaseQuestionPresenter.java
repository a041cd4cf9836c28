/*
 * Declares the abstract operations a question presenter offers to question screens, bound to an
 * MvpView through BasePresenter2: paged question lists, subject lists, question detail, image and
 * video uploads, asking, deleting and resetting. No behaviour is defined here. The shown list
 * screen creates a DayiPresenter, attaches itself with attachView, calls loadProblemList and
 * loadSubjects, and reads the results in its handleMessage.
 */
package com.ixleria.android.dayi;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

import java.util.ArrayList;

public abstract class BaseQuestionPresenter extends BasePresenter2<MvpView> {
    /**
     * In the shown caller, pageIndex is 1-based and a subjectId of -1 means all subjects.
     */
    public abstract void loadProblemList(String orderNo,
                                         long productId, int pageIndex,
                                         int subjectId);

    public abstract void requestData(String qid);

    /**
     * 上传图片
     */
    public abstract void
    uploadImages(String title, ArrayList<String> paths, String content);
    /**
     * 发起提问
     */
    public abstract void submitPublishQuestion(String orderNo,
                                               String title,
                                               long productId,
                                               int subjectId,
                                               ArrayList<String> picPaths,
                                               Long duration,
                                               String videoUrl,
                                               Long currentTime,
                                               String content,
                                               String fromTag);
    public abstract void
    uploadVideoQuestion(String orderNo,
                        long productId, String title, String content,
                        long currentTime, int followTeacher, String videoUrl,
                        String fromTag);
    public abstract void loadSubjects(String productId);

    public abstract void deleteQuestion(long qid);

    /**
     * Question images are passed both as one string and as a list of local paths, and questionId
     * and nodeId are nullable.
     */
    public abstract void submitQuestion(int teacherId, String content,
                                            String questionImages, long productId,
                                            int subjectId, ArrayList<String> picPaths, Long questionId,
                                            String videoName, Long nodeId, String orderNo,
                                            String fromTag
    );
    public abstract void loadQuestionPage(int page, int qId);
    public abstract void reset();
}

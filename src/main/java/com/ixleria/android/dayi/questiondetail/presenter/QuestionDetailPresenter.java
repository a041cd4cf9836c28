/*
 * Declares the three operations, bound to an MvpView, that load a question's details, delete an
 * entry chosen by list position and post a scored comment.
 */
package com.ixleria.android.dayi.questiondetail.presenter;

import com.ixleria.android.dayi.model.QuestionDetailResponse;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class QuestionDetailPresenter extends BasePresenter2<MvpView> {

    public abstract void loadQuestionDetail(String questionId, long productId);
    public abstract void deleteItem(QuestionDetailResponse.ObjBean obj, int position);
    public abstract void submitComment(String answerId, String msg, int star);
}

/*
 * Connects the student answer window with its presenter. The presenter holds the answer model and
 * reports whether submit and reset worked. The view gets the model to show, countdown ticks,
 * close, end, reset and answer reveal.
 */
package com.baijiayun.groupclassui.window.toolbox.answerer;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.models.LPAnswerModel;

public interface StudentAnswererContract {
    interface View {
        void setPresenter(Presenter presenter);

        void initView(LPAnswerModel answerModel);

        void timeDown(long remainTime);

        void timeDownClose(long remainTime);

        void doOnClose();

        void endAnswer();

        void onReset(LPAnswerModel answerModel);

        void onShowAnswer(LPAnswerModel answerModel);
    }

    interface Presenter extends BasePresenter {
        void closeWindow();

        void setAnswererDatas(LPAnswerModel answerModel);

        LPAnswerModel getAnswerDatas();

        boolean submitAnswers();

        boolean reset();
    }
}

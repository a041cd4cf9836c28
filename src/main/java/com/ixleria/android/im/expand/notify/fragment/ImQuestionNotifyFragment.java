/*
 * Shows question-and-answer notifications in the shared paged list fragment with notice type 2,
 * and opens the question detail screen when a row is clicked. The click receives the parsed
 * extension that the question adapter stored as the row's tag. From it, the question id and
 * product id are passed along with the fixed value 3.
 */
package com.ixleria.android.im.expand.notify.fragment;

import android.os.Bundle;

import com.ixleria.android.dayi.questiondetail.QuestionDetailActivity;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.im.expand.notify.adapter.ImNotifyBaseAdapter;
import com.ixleria.android.im.expand.notify.adapter.ImQuestionNotifyAdapter;
import com.ixleria.android.im.expand.notify.model.QuestionCustomExtension;

/**
 * 答疑通知
 */
public class ImQuestionNotifyFragment extends ImNotifyBaseFragment
        implements MvpView, ImNotifyBaseAdapter.OnItemClickListener {

    public static ImQuestionNotifyFragment newInstance() {
        ImQuestionNotifyFragment fragment = new ImQuestionNotifyFragment();

        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public ImNotifyBaseAdapter getAdapter() throws NullPointerException {
        // When detached this returns null, which makes the base fragment stop before any request.
        return getActivity()==null?null:new ImQuestionNotifyAdapter(getActivity());
    }

    @Override
    public void onItemClick(Object content) {

        if(content instanceof QuestionCustomExtension){
            QuestionCustomExtension questionCustomExtension = (QuestionCustomExtension)content;

            // Without the qa parameters there is no question id, so the click is ignored.
            if(questionCustomExtension != null && questionCustomExtension.getImNoticeContent() != null
                    && questionCustomExtension.getImNoticeContent().getQaParms() != null) {
                // The question id comes from the qa parameters, but the product id comes from the
                // top level of the extension.
                QuestionDetailActivity.start(getContext(),
                        questionCustomExtension.getImNoticeContent().getQaParms().getQuestionId(), 3, questionCustomExtension.getProductId());
            }
        }

    }


    @Override
    public int initNotifyType() {
        // Type 2 is sent with every page request made for this list.
        return 2;
    }
}

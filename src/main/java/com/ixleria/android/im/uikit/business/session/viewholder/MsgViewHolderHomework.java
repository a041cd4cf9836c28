/*
 * Shows a homework chat message as a title line and a body line, both read from the message's
 * HomeWorkAttachment, and opens a homework detail when the item is tapped. inflateContentView
 * looks up the two TextViews and bindContentView fills them, so inflation has to happen first.
 * Both text getters fall back to the message's raw content when the attachment or its payload is
 * missing. A tap checks the network first, then branches on the attachment's message type: type
 * 310 uses a lazily created ExamHomeworkDetailView, type 3 starts HomeworkDetailActivity, and any
 * other type does nothing.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.widget.TextView;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.homework.ExamHomeworkDetailView;
import com.ixleria.android.im.expand.homework.ui.HomeworkDetailActivity;
import com.ixleria.android.im.session.extension.HomeWorkAttachment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;

/**
 * 自定义作业BaseViewHolder
 */
public class MsgViewHolderHomework extends MsgViewHolderBase {

    protected TextView mTvTitle;
    protected TextView mTvContent;
    /**
     * Created on the first type-310 tap and reused for later taps on the same holder.
     */
    private ExamHomeworkDetailView mExamHomeworkDetailView;

    public MsgViewHolderHomework(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvTitle = findViewById(R.id.nim_message_item_homework_title);
        mTvContent = findViewById(R.id.nim_message_item_homework_content);

    }

    @Override
    protected void bindContentView() {
        // Both fields are null until inflateContentView has run, so setText would fail if binding
        // came first.
        mTvTitle.setText(getTitleText());
        mTvContent.setText(getDisplayText());
    }

    protected String getDisplayText() {
        // A null attachment passes this cast and is handled below, but an attachment of any other
        // class throws ClassCastException.
        HomeWorkAttachment HomeWorkAttachment = (HomeWorkAttachment) message.getAttachment();
        if (HomeWorkAttachment == null || HomeWorkAttachment.getImMessageContent() == null) {
            return message.getContent();
        } else {
            return HomeWorkAttachment.getImMessageContent().getContent();
        }
    }

    protected String getTitleText() {
        HomeWorkAttachment HomeWorkAttachment = (HomeWorkAttachment) message.getAttachment();
        if (HomeWorkAttachment == null || HomeWorkAttachment.getImMessageContent() == null) {
            // Without a payload the title falls back to the same raw content as the body, so both
            // lines show identical text.
            return message.getContent();
        } else {
            return HomeWorkAttachment.getImMessageContent().getTitle();
        }
    }

    @Override
    protected void onItemClick() {
        // The base click handling runs before any guard, so it still happens when the message or
        // attachment is unusable.
        super.onItemClick();
        if (message == null) {
            return;
        }
        HomeWorkAttachment homeWorkAttachment = (HomeWorkAttachment) message.getAttachment();
        // Each missing piece ends the tap silently; no toast is shown in these cases.
        if (homeWorkAttachment == null || context == null || homeWorkAttachment.getImMessageContent() == null) {
            return;
        }
        if (NetworkUtil.isNetAvailable(context)) {

            if (homeWorkAttachment.getImMessageType() == 310) {
                //考试作业，打开考试作业详情
                if (mExamHomeworkDetailView == null) {
                    mExamHomeworkDetailView = new ExamHomeworkDetailView(context);
                }
                // The exam view receives both the homework id and the class id from the payload.
                mExamHomeworkDetailView.getExamHomeworkDetail(homeWorkAttachment.getImMessageContent().getHomeworkId(), homeWorkAttachment.getImMessageContent().getClassId());
            } else if (homeWorkAttachment.getImMessageType() == 3) {
                // Type 3 passes this message's own session id, whereas the comment and remind
                // holders take the tid from the payload.
                HomeworkDetailActivity.start(context, NimUIKit.getAccount(), message.getSessionId(), homeWorkAttachment.getImMessageContent().getHomeworkId());
            }
        } else {
            // When the network check fails, no navigation is attempted and only the error toast
            // appears.
            IxleriaApp.toast(context.getString(R.string.net_error));
        }
    }


    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_homework;
    }

}

/*
 * Shows a homework reminder chat message as a title and a body read from its
 * HomeWorkRemindAttachment, using the same layout and view ids as the homework holder.
 * inflateContentView must run before bindContentView fills the two views, and both getters fall
 * back to the raw message content when there is no attachment or payload. A tap checks the network
 * and then branches on the reminder's message type: type 311 goes to a lazily created
 * ExamHomeworkDetailView, type 300 starts HomeworkDetailActivity, and any other type is ignored.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.widget.TextView;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.homework.ExamHomeworkDetailView;
import com.ixleria.android.im.expand.homework.ui.HomeworkDetailActivity;
import com.ixleria.android.im.session.extension.HomeWorkRemindAttachment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;

/**
 * 我的作业消息窗口
 */
public class MsgViewHolderHomeworkRemind extends MsgViewHolderBase {

    protected TextView mTvTitle;
    protected TextView mTvContent;
    /**
     * Created on the first type-311 tap and kept for later taps on this holder.
     */
    private ExamHomeworkDetailView mExamHomeworkDetailView;

    public MsgViewHolderHomeworkRemind(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvTitle = findViewById(R.id.nim_message_item_homework_title);
        mTvContent = findViewById(R.id.nim_message_item_homework_content);

    }

    @Override
    protected void bindContentView() {
        // Title and body come from separate payload fields but share one fallback source.
        mTvTitle.setText(getTitleText());
        mTvContent.setText(getDisplayText());
    }

    protected String getDisplayText() {
        // A null attachment passes the cast, but a different attachment class makes it throw
        // ClassCastException.
        HomeWorkRemindAttachment HomeWorkAttachment = (HomeWorkRemindAttachment) message.getAttachment();
        if (HomeWorkAttachment == null || HomeWorkAttachment.getImMessageContent() == null) {
            return message.getContent();
        } else {
            return HomeWorkAttachment.getImMessageContent().getContent();
        }
    }

    protected String getTitleText() {
        HomeWorkRemindAttachment HomeWorkAttachment = (HomeWorkRemindAttachment) message.getAttachment();
        if (HomeWorkAttachment == null || HomeWorkAttachment.getImMessageContent() == null) {
            // With no payload, the title repeats the raw message content that the body also shows.
            return message.getContent();
        } else {
            return HomeWorkAttachment.getImMessageContent().getTitle();
        }
    }

    @Override
    protected void onItemClick() {
        // The base behaviour runs before the guards, even for messages that are then ignored.
        super.onItemClick();
        if (message == null) {
            return;
        }
        HomeWorkRemindAttachment homeWorkAttachment = (HomeWorkRemindAttachment) message.getAttachment();
        // Any missing piece makes the tap a silent no-op.
        if (homeWorkAttachment == null || context == null || homeWorkAttachment.getImMessageContent() == null) {
            return;
        }
        if (NetworkUtil.isNetAvailable(context)) {
            if (homeWorkAttachment.getImMessageType() == 311) {
                //考试作业提醒，打开考试作业详情
                if (mExamHomeworkDetailView == null) {
                    mExamHomeworkDetailView = new ExamHomeworkDetailView(context);
                }
                // The exam view is given the payload's homework id and class id.
                mExamHomeworkDetailView.getExamHomeworkDetail(homeWorkAttachment.getImMessageContent().getHomeworkId(), homeWorkAttachment.getImMessageContent().getClassId());
            } else if (homeWorkAttachment.getImMessageType() == 300) {
                // Type 300 opens the detail screen for the payload's tid and homework id under the
                // current account.
                HomeworkDetailActivity.start(context, NimUIKit.getAccount(), homeWorkAttachment.getImMessageContent().getTid(), homeWorkAttachment.getImMessageContent().getHomeworkId());
            }
        } else {
            // When there is no network, no branch runs and only the error toast appears.
            IxleriaApp.toast(context.getString(R.string.net_error));
        }
    }


    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_homework;
    }
}

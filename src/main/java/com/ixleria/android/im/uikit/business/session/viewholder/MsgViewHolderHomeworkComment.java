/*
 * Shows a homework-comment chat message as a title and a body read from its
 * HomeWorkCommentAttachment, and opens HomeworkDetailActivity on tap. The layout, the view lookups
 * and the text fallbacks match the homework holder: when the attachment or its payload is null,
 * the raw message content is used for both lines. The tap handler does not branch on any message
 * type. Every valid tap with the network available goes to the same detail screen.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.widget.TextView;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.homework.ui.HomeworkDetailActivity;
import com.ixleria.android.im.session.extension.HomeWorkCommentAttachment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;

/**
 * 自定义作业评论BaseViewHolder
 */
public class MsgViewHolderHomeworkComment extends MsgViewHolderBase {

    protected TextView mTvTitle;
    protected TextView mTvContent;

    public MsgViewHolderHomeworkComment(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvTitle = findViewById(R.id.nim_message_item_homework_title);
        mTvContent = findViewById(R.id.nim_message_item_homework_content);

    }

    @Override
    protected void bindContentView() {
        mTvTitle.setText(getTitleText());
        mTvContent.setText(getDisplayText());
    }

    protected String getDisplayText() {
        // A null attachment passes the cast, but an attachment of another class throws
        // ClassCastException.
        HomeWorkCommentAttachment HomeWorkAttachment = (HomeWorkCommentAttachment) message.getAttachment();
        if (HomeWorkAttachment == null || HomeWorkAttachment.getImMessageContent() == null) {
            return message.getContent();
        } else {
            return HomeWorkAttachment.getImMessageContent().getContent();
        }
    }

    protected String getTitleText() {
        HomeWorkCommentAttachment HomeWorkAttachment = (HomeWorkCommentAttachment) message.getAttachment();
        if (HomeWorkAttachment == null || HomeWorkAttachment.getImMessageContent() == null) {
            // The title falls back to the raw content as well, so a message without a payload
            // shows the same text twice.
            return message.getContent();
        } else {
            return HomeWorkAttachment.getImMessageContent().getTitle();
        }
    }

    @Override
    protected void onItemClick() {
        // Base click handling runs first, before the null checks below.
        super.onItemClick();
        if (message == null) {
            return;
        }
        HomeWorkCommentAttachment homeWorkCommentAttachment = (HomeWorkCommentAttachment) message.getAttachment();
        // A missing attachment, context or payload ends the tap without any feedback.
        if (homeWorkCommentAttachment == null || context == null || homeWorkCommentAttachment.getImMessageContent() == null) {
            return;
        }
        if (NetworkUtil.isNetAvailable(context)) {
            // The session passed is the tid from the comment payload, not this message's session
            // id, together with the payload's homework id and the current account.
            HomeworkDetailActivity.start(context, NimUIKit.getAccount(), homeWorkCommentAttachment.getImMessageContent().getTid(),homeWorkCommentAttachment.getImMessageContent().getHomeworkId());
        } else {
            // When offline, only the error toast is shown.
            IxleriaApp.toast(context.getString(R.string.net_error));
        }
    }


    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_homework;
    }
}

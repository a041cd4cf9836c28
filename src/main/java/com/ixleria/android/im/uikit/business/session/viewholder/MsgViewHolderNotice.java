/*
 * Shows a team notice chat message, with the title set as plain text and the content passed
 * through MoonUtil, which applies emoji image spans aligned to the text bottom. bindContentView
 * sets click listeners on both the container and the content view, and both route to onItemClick.
 * onItemClick opens ImTeamNoticeDetailFragment with the notice payload and the account of the
 * adapter's container. Each click listener wraps onItemClick in the analytics calls from the
 * imported NBS, TrackEventHelper and VdsAgent libraries. The long-press listener from the base
 * class goes on the container only.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment;
import com.ixleria.android.im.session.extension.NoticeAttachment;
import com.ixleria.android.im.uikit.business.session.emoji.MoonUtil;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.util.sys.ScreenUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class MsgViewHolderNotice extends MsgViewHolderBase {

    protected TextView titleTextView;
    protected TextView contentTextView;
    protected LinearLayout llNoticeItemView;

    public MsgViewHolderNotice(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        titleTextView = findViewById(R.id.nim_message_item_notice_title);
        contentTextView = findViewById(R.id.nim_message_item_notice_content);
        llNoticeItemView = findViewById(R.id.nim_message_item_notice);
    }

    @Override
    protected void bindContentView() {
        // A new listener is set on every bind, replacing the previous one, so a recycled holder
        // acts on its current message.
        llNoticeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The enter call and the matching exit call bracket onItemClick, so the exit must
                // stay after it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                onItemClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The content goes through MoonUtil instead of setText so that emoji text in the notice
        // shows as image spans aligned to the bottom of the line.
        MoonUtil.identifyFaceExpression(IxleriaApp.getInstance(), contentTextView, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
        titleTextView.setText(getTitleText());
        // With a movement method set, the TextView handles its own touches so that link spans
        // respond, which means taps on the content no longer reach the container's listener.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        llNoticeItemView.setOnLongClickListener(longClickListener);
        // This second listener brings taps on the content's plain text back to the same
        // onItemClick as the container.
        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                onItemClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    private void layoutDirection() {
        if (isReceivedMessage()) {
            llNoticeItemView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));

        } else {
            llNoticeItemView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));

        }
    }

    protected String getDisplayText() {
        NoticeAttachment noticeAttachment = (NoticeAttachment) message.getAttachment();
        if (noticeAttachment == null || noticeAttachment.getImMessageContent() == null) {
            // When the attachment or its payload is missing, both title and content fall back to
            // the raw message content.
            return message.getContent();
        } else {
            return noticeAttachment.getImMessageContent().getNoticeContent();
        }
    }

    protected String getTitleText() {
        NoticeAttachment noticeAttachment = (NoticeAttachment) message.getAttachment();
        if (noticeAttachment == null || noticeAttachment.getImMessageContent() == null) {
            return message.getContent();
        } else {
            // The notice payload keeps its title and body in separate fields from those used by
            // the homework payloads.
            return noticeAttachment.getImMessageContent().getNoticeTitle();
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Only a null attachment is screened out here; no network, context or payload check is
        // made before opening the detail.
        NoticeAttachment noticeAttachment = (NoticeAttachment) message.getAttachment();
        if (noticeAttachment != null) {
            // The account comes from the adapter's container rather than from NimUIKit, which the
            // homework holders use.
            ImTeamNoticeDetailFragment.startImTeamNoticeDetailFragment(context, noticeAttachment.getImMessageContent(), getMsgAdapter().getContainer().account);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notice;
    }
}

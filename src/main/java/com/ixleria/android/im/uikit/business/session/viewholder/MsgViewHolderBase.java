/*
 * Binds the parts every chat bubble shares and leaves the inner content to subclasses. On a
 * holder's first convert, it inflates the subclass layout from getContentResId into the content
 * frame, lets inflateContentView find its views and attaches the click and long-click handlers.
 * Later binds of the reused holder skip that step. Each convert then sets time, nickname, avatar,
 * alignment and background for the current message and calls bindContentView last, so subclasses
 * can rely on view, context and message being set.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.session.module.list.MsgAdapter;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.ixleria.android.im.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.ixleria.android.im.uikit.common.ui.imageview.HeadImageView;
import com.ixleria.android.im.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 会话消息项的基类：时间、昵称、头像与气泡背景；子类填充气泡内容（getContentResId）
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {
    protected View view;
    protected Context context;
    protected IMMessage message;
    private FrameLayout contentContainer;
    /** Long press on a bubble: handed to the adapter's event listener, if any. */
    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MsgAdapter.ViewHolderEventListener listener = getMsgAdapter().getEventListener();
            // Returns false when the adapter has no listener, so the long press is not consumed.
            return listener != null && listener.onViewHolderLongClick(v, view, message);
        }
    };

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /**
     * Runs when the content frame is tapped; it does nothing unless a subclass overrides it.
     */
    protected void onItemClick() {
    }

    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected boolean isSendedMessage() {
        return message.getDirect() == MsgDirectionEnum.Out;
    }

    protected void downloadAttachment() {
        NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }

    protected MsgAdapter getMsgAdapter() {
        return (MsgAdapter) getAdapter();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Searches inside the currently bound item view, so convert must have set view first. If
        // the id belongs to a different view type, the unchecked cast fails at the caller.
        return (T) view.findViewById(id);
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        // The holder is reused across messages, so these fields are reset on every bind and the
        // handlers read message when clicked.
        view = holder.getConvertView();
        context = view.getContext();
        message = data;
        // A non-null content frame marks that the content was already inflated and the handlers
        // attached for this holder.
        if (contentContainer == null) {
            contentContainer = findViewById(R.id.message_item_content);
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
            inflateContentView();
            contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });
            contentContainer.setOnLongClickListener(longClickListener);
        }
        boolean received = isReceivedMessage();
        TextView time = findViewById(R.id.message_item_time);
        time.setVisibility(getMsgAdapter().needShowTime(message) ? View.VISIBLE : View.GONE);
        time.setText(TimeUtil.getTimeShowString(message.getTime(), false));
        TextView nick = findViewById(R.id.message_item_nickname);
        nick.setVisibility(received ? View.VISIBLE : View.GONE);
        nick.setText(message.getFromNick());
        HeadImageView left = findViewById(R.id.message_item_portrait_left);
        HeadImageView right = findViewById(R.id.message_item_portrait_right);
        // Received messages use the left avatar and sent ones the right. When isShowHeadImage is
        // false, both are hidden, yet the avatar is still loaded into the matching view.
        left.setVisibility(received && isShowHeadImage() ? View.VISIBLE : View.GONE);
        right.setVisibility(!received && isShowHeadImage() ? View.VISIBLE : View.GONE);
        (received ? left : right).loadBuddyAvatar(message.getFromAccount());
        LinearLayout body = findViewById(R.id.message_item_body);
        body.setGravity(received ? Gravity.START : Gravity.END);
        // Subclasses change the bubble background by overriding leftBackground and
        // rightBackground.
        contentContainer.setBackgroundResource(received ? leftBackground() : rightBackground());
        bindContentView();
    }
}

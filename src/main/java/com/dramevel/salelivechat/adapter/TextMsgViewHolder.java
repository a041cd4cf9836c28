/*
 * Holds the header, bubble and content views of a text-message row, each found by id once.
 * ChatMessageAdapter sets the header through its shared header method and puts the spanned text,
 * with its clickable tags and emoji, into content.
 */
package com.dramevel.salelivechat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevel.koo_common.AppResources;
import com.dramevel.salelivechat.ui.ChatBubbleLayout;

public class TextMsgViewHolder extends RecyclerView.ViewHolder {

    ImageView headImage;

    TextView chatName;

    TextView roleName;

    TextView messageTime;

    /**
     * Receives the spanned message; its text size sets the emoji size.
     */
    TextView content;

    ChatBubbleLayout bubbleLayout;

    public TextMsgViewHolder(View itemView) {
        super(itemView);
        headImage = (ImageView) itemView.findViewById(AppResources.IdRes.roleHeadImage);
        chatName = (TextView) itemView.findViewById(AppResources.IdRes.slChatName);
        roleName = (TextView) itemView.findViewById(AppResources.IdRes.slChatRole);
        messageTime = (TextView) itemView.findViewById(AppResources.IdRes.slMessageTime);
        content = (TextView) itemView.findViewById(AppResources.IdRes.slChatContent);
        bubbleLayout = (ChatBubbleLayout) itemView.findViewById(AppResources.IdRes.slBubbleLayout);
    }
}

package com.dramevel.salelivechat.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dramevel.chat.widget.BubbleLayout;

/**
 * The message bubble of the sales-room chat; it draws like the live chat's bubble.
 */
public class ChatBubbleLayout extends BubbleLayout {

    public ChatBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

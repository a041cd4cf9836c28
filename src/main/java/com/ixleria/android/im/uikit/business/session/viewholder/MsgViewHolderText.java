/*
 * Draws a text message bubble. The text layout and its body view are set up once per holder, and
 * each bind writes getDisplayText into that view.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 文本消息
 */
public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setText(getDisplayText());
    }

    /**
     * Returns the raw message content; a subclass can override it to show other text.
     */
    protected String getDisplayText() {
        return message.getContent();
    }
}

/*
 * Shows a text banner within an allowed visibility. show always updates the text but sets the view
 * only to the allowed visibility. changeJustLookManagerStatus sets that allowance and hides the
 * banner at once when it is not VISIBLE, but never shows it again by itself.
 */
package com.ixleria.android.im.uikit.business.session.module.list;

import android.view.View;
import android.widget.TextView;

/**
 * 列表未滚到底时的新消息提示；“只看老师”时不显示
 */
public class IncomingMsgPrompt {
    private final TextView promptView;
    private int allowedVisibility = View.VISIBLE;

    public IncomingMsgPrompt(TextView promptView) {
        this.promptView = promptView;
    }

    public void show(String text) {
        promptView.setText(text);
        promptView.setVisibility(allowedVisibility);
    }

    public void hide() {
        promptView.setVisibility(View.GONE);
    }

    public void changeJustLookManagerStatus(int visibility) {
        allowedVisibility = visibility;
        if (visibility != View.VISIBLE) {
            hide();
        }
    }
}

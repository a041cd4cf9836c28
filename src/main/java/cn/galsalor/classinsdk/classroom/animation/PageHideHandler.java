/*
 * Hides BlackboardController's page label when message 1 arrives, which is the message showPage
 * posts with a two-second delay.
 */
package cn.galsalor.classinsdk.classroom.animation;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 隐藏页码（延时）
 */
class PageHideHandler extends Handler {

    final BlackboardController owner;

    PageHideHandler(BlackboardController blackboardController) {
        super();
        this.owner = blackboardController;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Other message codes are ignored. The label is read when the message runs, and release
        // removes pending messages before clearing it.
        if (msg.what == 1) {
            TextView pageLabel = owner.pageLabel;
            pageLabel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(pageLabel, View.GONE);
        }
    }
}

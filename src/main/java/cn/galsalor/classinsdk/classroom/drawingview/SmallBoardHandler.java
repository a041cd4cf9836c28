/*
 * A main-thread handler tied to one SmallBlackBoardFl; sending or delaying message 1 from any
 * thread is how that board's reminder gets hidden.
 */
package cn.galsalor.classinsdk.classroom.drawingview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 1 hides the page reminder of the small blackboard.
 */
class SmallBoardHandler extends Handler {
    final SmallBlackBoardFl board;

    SmallBoardHandler(SmallBlackBoardFl board) {
        super(Looper.getMainLooper());
        this.board = board;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other codes are ignored.
        if (msg.what == 1) {
            board.reminderText.setVisibility(View.GONE);
        }
    }
}

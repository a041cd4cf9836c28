package cn.galsalor.classinsdk.classroom.drawingview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches that reach an editor page (the board no longer intercepts them) focus it for typing and are
 * left to the page.
 */
class TouchPassListener implements View.OnTouchListener {
    final EoTextSmallBlackBoardRl board;

    TouchPassListener(EoTextSmallBlackBoardRl board) {
        this.board = board;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        return false;
    }
}

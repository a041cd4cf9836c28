/*
 * Touch listener that requests focus for the edu view's WebView when it lacks it and returns
 * false, leaving the touch unconsumed.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.MotionEvent;
import android.view.View;

class EduTouchFocusListener implements View.OnTouchListener {
    final DocumentEduView eduView;

    EduTouchFocusListener(DocumentEduView eduView) {
        this.eduView = eduView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!eduView.webView.hasFocus()) {//如果没有焦点就申请焦点
            eduView.webView.requestFocus();
        }
        return false;
    }
}

/*
 * Touch listener that requests focus for the coder view's WebView when it has none, then returns
 * false so the touch is not consumed and still reaches the WebView.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.MotionEvent;
import android.view.View;

class CoderTouchFocusListener implements View.OnTouchListener {
    final DocumentCoderView coderView;

    CoderTouchFocusListener(DocumentCoderView coderView) {
        this.coderView = coderView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!coderView.webView.hasFocus()) {//如果没有焦点就申请焦点
            coderView.webView.requestFocus();
        }
        return false;
    }
}

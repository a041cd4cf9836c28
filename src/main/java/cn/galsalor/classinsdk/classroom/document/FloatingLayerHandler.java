/*
 * Handler for the floating layer in which message 1 hides the layout root with an animation only
 * if it is visible, so repeated messages don't restart the hide; other messages are ignored.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FloatingLayerHandler extends Handler {
    final DocumentFloatingLayerView layer;

    FloatingLayerHandler(DocumentFloatingLayerView layer) {
        this.layer = layer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (layer.layoutRoot.getVisibility() == View.VISIBLE) {
                layer.animateVisibility(layer.layoutRoot, View.GONE);
            }
        }
    }
}

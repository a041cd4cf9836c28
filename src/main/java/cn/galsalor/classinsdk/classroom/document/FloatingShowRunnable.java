/*
 * Runnable that shows the floating layer's layout root at once, without animation, and does
 * nothing while layoutRoot is null.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

class FloatingShowRunnable implements Runnable {
    final DocumentFloatingLayerView layer;

    FloatingShowRunnable(DocumentFloatingLayerView layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        if (layer.layoutRoot != null) {
            View layoutRoot = layer.layoutRoot;
            layoutRoot.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layoutRoot, View.VISIBLE);
        }
    }
}

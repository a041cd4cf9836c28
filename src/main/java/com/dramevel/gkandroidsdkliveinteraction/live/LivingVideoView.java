/*
 * A TXCloudVideoView whose rendering surfaces can be raised above other surfaces in the window.
 * The engine uses it for the local preview with overlay set to true, and for remote video with
 * overlay set to false.
 */
package com.dramevel.gkandroidsdkliveinteraction.live;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivingVideoView extends TXCloudVideoView {

    /**
     * Defaults to false, so views made with the two standard constructors, including inflation
     * from XML attributes, never change surface Z-order.
     */
    private boolean overlay = false;

    public LivingVideoView(Context context) {
        super(context);
    }

    public LivingVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LivingVideoView(Context context, boolean overlay) {
        this(context);
        this.overlay = overlay;
    }

    @Override
    public void addVideoView(TXCGLSurfaceView view) {
        super.addVideoView(view);
        // The flags are set after super has attached the surface, and only for views built with
        // overlay set to true.
        if (overlay) {
            view.setZOrderOnTop(true);
            view.setZOrderMediaOverlay(true);
        }
    }
}

package com.talrebex.jmedia.utils;

import android.graphics.SurfaceTexture;

/**
 * The video surface became available or was destroyed.
 */
public interface OnSurfaceListener {
    void onSurfaceAvailable(SurfaceTexture surfaceTexture);
}

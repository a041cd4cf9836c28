// Stand-in for Tencent LiteAV's old TXCGLSurfaceView (not served): the GL surface video is drawn on.
package com.tencent.liteav.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class TXCGLSurfaceView extends GLSurfaceView {

    public TXCGLSurfaceView(Context context) {
        super(context);
    }
}

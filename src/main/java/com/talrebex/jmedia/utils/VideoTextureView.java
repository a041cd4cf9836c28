package com.talrebex.jmedia.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The surface the player draws on: it tells its listener when the surface is ready, and keeps
 * the picture's aspect ratio inside its parent.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private OnSurfaceListener onSurfaceListener;

    public VideoTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setOnSurfaceListener(OnSurfaceListener onSurfaceListener) {
        this.onSurfaceListener = onSurfaceListener;
    }

    /** Puts the view, centred, into parent (out of its old parent first). */
    public void addTextureView(ViewGroup parent, VideoTextureView view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(view, 0, lp);
    }

    /** Sizes the view to the video's aspect ratio within the parent. */
    public void adaptVideoSize(int videoWidth, int videoHeight) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int pw = parent.getWidth();
        int ph = parent.getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if ((float) pw / ph > (float) videoWidth / videoHeight) {
            lp.height = ph;
            lp.width = ph * videoWidth / videoHeight;
        } else {
            lp.width = pw;
            lp.height = pw * videoHeight / videoWidth;
        }
        setLayoutParams(lp);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceAvailable(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

package com.talrebex.jmedia.laifeng.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The student's own camera in a mini class: a preview surface for the front or back camera, and
 * whether the user's audio and video are being published. Plain stand-in: it previews the camera,
 * no encoder is attached.
 */
public class CameraLivingView extends SurfaceView {
    private Camera camera;
    private boolean front = true;
    private boolean pushAudio;
    private boolean pushVideo;
    private boolean paused;

    public CameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPushAudio() {
        return pushAudio;
    }

    public boolean isPushVideo() {
        return pushVideo;
    }

    public void setPushState(boolean video, boolean audio) {
        pushVideo = video;
        pushAudio = audio;
        updateSurface();
    }

    public void setFrontCamera(boolean front) {
        this.front = front;
        releaseCamera();
        updateSurface();
    }

    /** Starts or stops the preview to match the video state. */
    public void updateSurface() {
        if (!pushVideo || paused) {
            releaseCamera();
            return;
        }
        if (camera != null) return;
        try {
            int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null) return;
            SurfaceHolder holder = getHolder();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    public void pause() {
        paused = true;
        releaseCamera();
    }

    public void resume() {
        paused = false;
        updateSurface();
    }

    public void stop() {
        pushAudio = false;
        pushVideo = false;
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

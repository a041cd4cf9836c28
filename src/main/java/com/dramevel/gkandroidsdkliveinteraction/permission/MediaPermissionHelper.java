/*
 * Runs the runtime permission checks in a chain: first the microphone, then the camera in live
 * mode. The result is reported once through InteractResultCallback.onResult(liveMode, granted).
 * request stores the mode and callback on the shared instance, so a later call replaces them. When
 * a system dialog is needed, the chain pauses until the host Activity passes the result to
 * onRequestPermissionsResult, which continues with the camera or reports the outcome. On Android M
 * and above, a granted permission is checked again by actually opening the microphone or camera,
 * and a failed check asks again. Below M, nothing is requested and success is reported.
 */
package com.dramevel.gkandroidsdkliveinteraction.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.dramevel.gkandroidsdkliveinteraction.callback.InteractResultCallback;
import com.dramevel.koo_core.e.toast.ToastUtil;

import java.lang.reflect.Field;

public class MediaPermissionHelper {

    /**
     * Replaced on every getInstance call. It must be an Activity when a request or rationale check
     * runs.
     */
    private Context context;
    private boolean liveMode;
    private InteractResultCallback callback;

    private static MediaPermissionHelper instance;

    /**
     * Lazily created singleton. The context from the latest call replaces any earlier one. It
     * must be an Activity, since permission requests cast it to one.
     */
    public static MediaPermissionHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaPermissionHelper.class) {
                if (instance == null) {
                    instance = new MediaPermissionHelper(context);
                }
            }
        }
        // Runs on every call, outside the lock, so the latest caller's context is used for all
        // later requests.
        instance.context = context;
        return instance;
    }

    public MediaPermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Overwrites any earlier mode and callback, so only the latest request is reported.
     */
    public void request(boolean liveMode, InteractResultCallback callback) {
        this.liveMode = liveMode;
        this.callback = callback;
        requestAudio();
    }

    private void requestAudio() {
        // With no callback nothing is checked or requested, because every outcome would have
        // nowhere to go.
        if (callback == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing, the code asks with request code 1191, the code
            // onRequestPermissionsResult matches for audio. The chain then waits for that
            // callback.
            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1191);
            } else {
                // The permission is granted but the microphone would not start recording, so the
                // same request is made again.
                if (!canRecordAudio()) {
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1191);
                } else {
                    if (liveMode) {
                        requestCamera();
                    } else {
                        // In non-live mode the microphone alone is enough to report success.
                        callback.onResult(liveMode, true);
                    }
                }
            }
        } else {
            // Below M, permissions are granted at install time, so no check is made.
            if (liveMode) {
                requestCamera();
            } else {
                callback.onResult(liveMode, true);
            }
        }
    }

    private void requestCamera() {
        if (callback == null) {
            return;
        }
        // Same pattern as for audio, with request code 1291.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 1291);
            } else {
                boolean canOpen = canOpenCamera();
                boolean hasPermission = hasCameraPermission();
                // requestCamera is reached only when liveMode is true, so the inner check always
                // passes. Each probe opens the camera separately.
                if (canOpen && hasPermission) {
                    if (liveMode) {
                        callback.onResult(liveMode, true);
                    }
                } else {
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 1291);
                }
            }
        } else {
            // Below M, the camera is assumed to be available.
            callback.onResult(liveMode, true);
        }
    }

    /**
     * The host Activity must forward its permission results here, or a chain paused on a dialog
     * never reports. Only the first permission entry is examined, and other request codes are
     * ignored. For example, audio granted in live mode moves on to requestCamera. A denial with no
     * rationale left (such as "don't ask again") shows a toast, then reports false.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1191 && permissions.length > 0) {
            if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (liveMode) {
                    requestCamera();
                } else {
                    callback.onResult(liveMode, true);
                }

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0])) {
                ToastUtil.showToast(context, "访问权限已禁用，可在设置中开启");

                callback.onResult(liveMode, false);
            } else {
                callback.onResult(liveMode, false);
            }
        }
        // A camera grant is the last step, so it reports success directly.
        if (requestCode == 1291 && permissions.length > 0) {
            if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onResult(liveMode, true);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0])) {
                ToastUtil.showToast(context, "访问权限已禁用，可在设置中开启");
                callback.onResult(liveMode, false);
            } else {
                callback.onResult(liveMode, false);
            }
        }
    }

    private boolean canRecordAudio() {
        // Probes with a 44100 Hz stereo 16-bit recorder. The result is true only if startRecording
        // puts it into the recording state, and the recorder is released on every path.
        int bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            record.release();
            return false;
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            return false;
        } else {
            record.release();
            return true;
        }
    }

    private boolean canOpenCamera() {
        // The result stays true unless opening the camera, or writing its parameters back, throws.
        // If Camera.open returns null because there is no back-facing camera, getParameters throws
        // and the result is false.
        boolean result = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            if (camera != null) {
                camera.release();
            }
        }
        try {
            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the camera's private mHasPermission field by reflection. Any exception, including a
     * missing field or a null camera, falls through to true, so only a field that reads false
     * makes the camera check fail.
     */
    private boolean hasCameraPermission() {
        Camera camera = null;
        try {
            camera = Camera.open();
            Field filed = camera.getClass().getDeclaredField("mHasPermission");
            filed.setAccessible(true);
            Boolean result = (Boolean) filed.get(camera);
            camera.release();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
            }
        }
        return true;
    }
}

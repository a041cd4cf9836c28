/*
 * Checks and requests camera and microphone access, using type 1 for audio and 2 for camera
 * throughout. requestPermission stores the listener in a static field, then either asks it to open
 * the permission flow when the runtime check fails, or confirms access by actually opening the
 * camera or starting a recording. requestSystemPermission and onRequestPermissionsResult report to
 * that same stored listener, so requestPermission has to run first and the Activity has to forward
 * its permission results here.
 */
package com.dramevel.koo_common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dramevel.koo_log.KLog;

import java.lang.reflect.Field;

public class PermissionHelper {

    /**
     * Written only in onRequestPermissionsResult, where they are logged; both start as true.
     */
    private static boolean audioPermissionGranted = true;// 音频权限默认
    private static boolean cameraPermissionGranted = true;// 相机权限默认
    private static PermissionStateListener callback;

    public static void requestPermission(Context context, int type, PermissionStateListener callback) {
        PermissionHelper.callback = callback;
        // A granted runtime permission is not taken as proof; the hardware probe below decides
        // which listener callback fires.
        if (!hasPermission(context, type)) {
            PermissionHelper.callback.openPermission(type);
        } else {
            if (type == 1) {
                checkAudioPermission(callback);
            } else if (type == 2) {
                checkCameraPermission(callback);

            }
        }
    }

    // 判断相机/音频权限
    // true：有权限
    public static boolean hasPermission(Context mContext, int type) {
        String permission = "";
        if (type == 2) {// 相机权限
            permission = Manifest.permission.CAMERA;
        } else if (type == 1) {// 音频权限
            permission = Manifest.permission.RECORD_AUDIO;
        }
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mContext, permission)) {
            return false;
        } else {
            return true;
        }
    }

    // 请求系统相机/音频权限
    public static void requestSystemPermission(Activity activity, int result) {
        // Below API 23 there is no runtime request, so the listener gets an error instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (result == 1) {
                // Both permissions use request code 1, so results are told apart by the permission
                // name, not by the code.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else if (result == 2) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            }
        } else {
            if (callback != null) {
                callback.error("打开权限失败");
            }
        }
    }

    public static void openSettings(Context mActivity, int result) {
        PermissionSettings.open(mActivity,
                result);

    }

    // 判断相机权限
    private static void checkCameraPermission(PermissionStateListener callback) {
        Camera camera = null;
        try {
            // Opening the camera and round-tripping its parameters forces real access; a failure
            // here leads to openPermission(2) rather than showSetting(2).
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            // The camera is released on every exit path, including the exception branch, so a
            // failed probe does not keep hold of the device.
            if (!isCameraPermitted(camera)) {
                callback.showSetting(2);
                if (camera != null) {
                    camera.release();
                }
                return;
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            callback.openPermission(2);
            return;
        }
        if (camera != null) {
            camera.release();
        }
        callback.hasPermision(2);

    }
    //权限请求回调
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is not consulted and only the first permission and first grant result are
        // read; an empty array returns without any callback.
        if (permissions.length == 0) {
            return;
        }
        if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                audioPermissionGranted = true;
                callback.hasPermision(1);
            } else {// 取消授权状态
                callback.showSetting(1);
                audioPermissionGranted = false;
            }
            KLog.info("isHasAudioPermission  = " + audioPermissionGranted);
        } else if (permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPermissionGranted = true;
                callback.hasPermision(2);
            } else {
                cameraPermissionGranted = false;
                callback.showSetting(2);

            }
            KLog.info("isHasCameraPermission  = " + cameraPermissionGranted);
        }

    }

    /**
     * Reads a declared field of the Camera's runtime class by reflection; if the field is missing
     * or unreadable, the camera counts as permitted.
     */
    private static Boolean isCameraPermitted(Camera mCamera) {
        try {
            //noinspection JavaReflectionMemberAccess
            Field field = mCamera.getClass().getDeclaredField("mHasPermission");
            field.setAccessible(true);
            return (Boolean) field.get(mCamera);
        } catch (Exception ex) {
            return true;
        }
    }

    // 判断系统录音权限
    private static void checkAudioPermission(PermissionStateListener callback) {
        // Probes the microphone with 44.1 kHz stereo 16-bit PCM and the minimum buffer size for
        // that format.
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Two failure signals: startRecording throwing leads to openPermission(1), while a
        // recorder that starts but is not in the recording state leads to showSetting(1); each
        // path releases the recorder.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            audioRecord.release();
            callback.openPermission(1);
            return;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            callback.showSetting(1);
            audioRecord.stop();
            audioRecord.release();
            return;
        }
        audioRecord.stop();
        audioRecord.release();
        callback.hasPermision(1);

    }
}

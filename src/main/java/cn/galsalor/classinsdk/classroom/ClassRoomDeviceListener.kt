/*
 * Applies the settings popup's device toggles to the activity's video layout manager and reports
 * the changes through the activity. Each handler reads the manager from the activity at call time.
 * Every handler except the camera-open path skips its manager call when the manager is null.
 */
package cn.galsalor.classinsdk.classroom

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.classinsdk.classroom.clouddisk.SettingsPopupWindow

class ClassRoomDeviceListener(val activity: ClassRoomActivity) : SettingsPopupWindow.SettingsListener {
    override fun onMirrorChanged(isMirror: Boolean) {
        val videoLayoutManager = activity.videoLayoutManager
        if (videoLayoutManager != null) {
            videoLayoutManager.setMirror(isMirror)
        }
    }
    override fun onCameraChanged(isOpenCamera: Boolean): Boolean {
        // Starts as the requested state, so a close always returns false, while an open returns
        // the result of openCamera.
        var isSuccess = isOpenCamera
        if (isOpenCamera) {
            val videoLayoutManager = activity.videoLayoutManager;
            isSuccess = videoLayoutManager!!.openCamera()
        } else {
            val videoLayoutManager = activity.videoLayoutManager;
            if (videoLayoutManager != null) {
                videoLayoutManager.closeCamera()
            }
        }
        EOLogger.i(activity.TAG, "onCameraOpen [ $isOpenCamera] ")
        // Camera and mic changes both report code 5; a facing change reports code 2.
        activity.reportDevice(5, null)
        return isSuccess
    }
    override fun onMicChanged(isOpenMic: Boolean) {
        val videoLayoutManager = activity.videoLayoutManager
        if(videoLayoutManager != null) {
            videoLayoutManager.setMicEnabled(isOpenMic)
        }
        EOLogger.i(activity.TAG,"onMicOpen [ $isOpenMic] ")
        activity.reportDevice(5, null)
    }

    override fun onDirectionChanged(isFrontCamera: Boolean) {
        val videoLayoutManager =  activity.videoLayoutManager;
        if (videoLayoutManager != null) {
            // The front camera maps to facing value 1 and the back camera to 0.
            videoLayoutManager.setCameraFacing(if (isFrontCamera) 1 else 0)
        }
        activity.reportDevice(2, null)
    }

    override fun onExitRequested(isTeacher: Boolean) {
        activity.exitRoom(0)
    }
}

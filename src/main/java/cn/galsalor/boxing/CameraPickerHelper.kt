/*
 * Starts the camera or the album picker with fixed request codes. In onActivityResult it turns the
 * result into a file path and reports it to the callback. For the camera, the path is chosen
 * before launching, so the same helper, or one rebuilt from a Bundle, must receive the result. For
 * the album, the path is read back from the returned URI. The host must forward its activity
 * results to onActivityResult and call onDestroy to drop the callback.
 */
package cn.galsalor.boxing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import java.io.File

/**
 * Takes a photo with the camera app or picks one from the album, and hands the file's path to its callback.
 */
class CameraPickerHelper(savedInstanceState: Bundle?) {
    /**
     * Restored from a SavedState under STATE_KEY when the Bundle holds one, else empty. An empty
     * path is reported as cancelled.
     */
    var path: String = savedInstanceState?.getParcelable<SavedState>(STATE_KEY)?.path ?: ""
        private set
    private var callback: Callback? = null

    interface Callback {
        fun onCaptured(helper: CameraPickerHelper)

        fun onCancelled(helper: CameraPickerHelper)
    }

    object RequestCodes {
        @JvmStatic
        fun camera() = 0x2001

        @JvmStatic
        fun album() = 0x2002
    }

    class SavedState(val path: String) : Parcelable {
        constructor(source: Parcel) : this(source.readString() ?: "")

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(path)

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator()
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun startCamera(activity: Activity, fragment: Any?, subFolder: String) {
        val dir = File(activity.cacheDir, "classin$subFolder")
        dir.mkdirs()
        path = File(dir, "camera_${System.currentTimeMillis()}.jpg").absolutePath
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(File(path)))
        activity.startActivityForResult(intent, RequestCodes.camera())
    }

    fun pickFromAlbum(activity: Activity, fragment: Any?) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RequestCodes.album())
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCodes.album()) {
            val uri = data?.data
            // For an album result the path comes from the media DATA column, then the URI's own
            // path, then empty. When the picker returns no Intent data, the path becomes empty.
            path = uri?.let { u ->
                activity.contentResolver.query(u, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) it.getString(0) else null
                }
            } ?: uri?.path ?: ""
        }
        // A camera result keeps the path set by startCamera, so only resultCode decides between
        // captured and cancelled.
        if (resultCode == Activity.RESULT_OK && path.isNotEmpty()) callback?.onCaptured(this) else callback?.onCancelled(this)
    }

    fun onDestroy() {
        callback = null
    }

    companion object {
        private const val STATE_KEY = "camera_picker_state"
    }
}

package cn.galsalor.classinsdk.classroom.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtil {
    /** The image the bytes encode, or null. */
    @JvmStatic
    fun fromBytes(data: ByteArray?): Bitmap? = if (data == null || data.isEmpty()) null else BitmapFactory.decodeByteArray(data, 0, data.size)
}

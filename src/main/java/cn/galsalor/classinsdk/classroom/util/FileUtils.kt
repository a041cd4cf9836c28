package cn.galsalor.classinsdk.classroom.util

import android.content.Context
import java.io.File

/**
 * Files of the classroom under the app's cache directories.
 */
object FileUtils {
    /** The named directory in the external cache (or the internal one when there is none), created. */
    @JvmStatic
    fun getDir(context: Context, name: String): File? = File(context.externalCacheDir ?: context.cacheDir, name).takeIf { it.isDirectory || it.mkdirs() }

    @JvmStatic
    fun getCacheDir(context: Context?, name: String): File = File(context!!.cacheDir, name).also { it.mkdirs() }

    @JvmStatic
    fun getFile(path: String): File = File(path).also { it.parentFile?.mkdirs() }

    @JvmStatic
    fun copy(from: String, to: File): Boolean = File(from).let { it.isFile && it.copyTo(to, true).exists() }

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).delete()
}

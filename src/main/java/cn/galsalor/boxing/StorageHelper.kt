/*
 * Resolves and creates directories for media and cache files. getExternalDcimDir only builds a
 * path string under the public DCIM folder and does not create it. getCacheDirPath builds a path
 * under the app cache folder and calls ensureDirectory to create it. isValidFile checks a file
 * before it is used.
 */
package cn.galsalor.boxing

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.Logging
import cn.galsalor.classin.logger.debug
import java.io.File
import java.util.concurrent.ExecutionException

/**
 * Android外部存储和内部存储辅助类
 */
object StorageHelper {

    /**
     * Appended directly to an absolute path, so it must start with a slash.
     */
    private const val ROOT_DIR = "/eeo/classin"

    private val logger: DuckLogger = Logging.DuckLogger(StorageHelper::class.java)

    /**
     * Returns true if anything already exists at path, even a plain file. Otherwise it returns the
     * result of mkdirs, which also creates missing parents. An empty path returns false.
     */
    @Throws(ExecutionException::class, InterruptedException::class)
    fun ensureDirectory(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val pathEntity = File(path)
        if (pathEntity.exists()) {
            return true
        }
        return pathEntity.mkdirs()
    }

    /**
     * 获取sd卡下的DCIM路径，[path]为空时使用 [ROOT_DIR],否则将[path]直接拼接在dcim路径之后
     * @return dcim路径 + path(或ROOT_DIR), 外部存储未挂载或DCIM目录不可用时返回null
     */
    fun getExternalDcimDir(path: String?): String? {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            logger.debug { "external storage not mounted" }
            return null
        }
        val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        if (dcimDir == null) {
            return null
        }
        var finalPath = ROOT_DIR
        // A non-empty path replaces ROOT_DIR and is joined with no separator added, so DCIM at
        // /x/DCIM with path "/shots" gives /x/DCIM/shots.
        if (!path.isNullOrEmpty()) {
            finalPath = path
        }
        finalPath = dcimDir.absolutePath + finalPath
        logger.debug { "external DCIM is: $finalPath" }
        return finalPath

    }

    /**
     * 获取cache的路径
     * @return null or "${applicationContext.getCacheDir()}/classin"
     */
    fun getCacheDirPath(context: Context): String? {
        val cacheDir = context.applicationContext.cacheDir//data/data/<package>/cache
        if (cacheDir == null) {
            logger.debug { "cache dir is null" }
            return null
        }
        val cachePath = cacheDir.absolutePath + "/classin"
        try {
            // The Boolean result is ignored, so the path is returned even when mkdirs fails. Only
            // the two declared exceptions lead to null.
            ensureDirectory(cachePath)
        } catch (e: ExecutionException) {
            logger.debug { "cache dir $cachePath not exist" }
            return null
        } catch (e: InterruptedException) {
            logger.debug { "cache dir $cachePath not exist" }
            return null
        }
        logger.debug { "cache dir is: $cachePath" }
        return cachePath
    }


    fun isValidFile(pathEntity: File): Boolean {
        // Rejects directories, empty files and unreadable files. exists is checked first, so a
        // missing file fails before its length is read.
        return pathEntity.exists() && pathEntity.isFile && pathEntity.length() > 0 && pathEntity.canRead()
    }
}

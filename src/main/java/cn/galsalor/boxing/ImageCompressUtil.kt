package cn.galsalor.boxing

import cn.galsalor.boxing.model.ImageMedia
import java.io.File

/**
 * Compresses an ImageMedia's file and records where the result is.
 */
object ImageCompressUtil {
    fun compress(compressor: ImageCompressor, media: ImageMedia, maxSizeInByte: Int): Boolean {
        val out = compressor.compress(File(media.getPath()), maxSizeInByte) ?: return false
        media.setCompressPath(out.absolutePath)
        return true
    }
}

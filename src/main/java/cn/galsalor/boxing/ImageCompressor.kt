package cn.galsalor.boxing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a JPEG copy of an image into the app's cache, lowering the quality until it fits the size asked.
 */
class ImageCompressor(context: Context) {
    private val outDir = File(context.cacheDir, "classin")

    /** The compressed file, or null when the image can't be read. */
    fun compress(source: File, maxSizeInByte: Int): File? {
        val bitmap = BitmapFactory.decodeFile(source.absolutePath) ?: return null
        outDir.mkdirs()
        val out = File(outDir, "compress_" + source.name + ".jpg")
        var quality = 90
        do {
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            quality -= 10
        } while (out.length() > maxSizeInByte && quality > 10)
        bitmap.recycle()
        return out
    }
}

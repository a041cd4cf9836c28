package cn.galsalor.boxing

import android.content.ContentResolver
import cn.galsalor.boxing.model.ImageMedia

/**
 * Background work after compression: nothing further is needed once the compressed file exists.
 */
class ImageCompressTask(private val media: ImageMedia, private val contentResolver: ContentResolver?) : Runnable {
    override fun run() {
    }
}

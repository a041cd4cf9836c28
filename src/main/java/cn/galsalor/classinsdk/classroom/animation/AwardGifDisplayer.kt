/*
 * Receives the downloaded file list on the main thread and loads the matching gifs into the
 * manager's pooled views. The reward gif is chosen by language, the English one when the stored
 * language contains "en", and goes into every award view; the reduce gif goes into every deduction
 * view. Loading is skipped once release has set the stopped flag, or when the context is not an
 * Activity that is still alive.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.app.Activity
import cn.galsalor.classinsdk.classroom.model.DownloadFileBean
import cn.galsalor.classinsdk.loader.ClassInMediaLoader
import cn.galsalor.classinsdk.config.ConfigStore
import io.reactivex.functions.Consumer
import java.io.File

internal class AwardGifDisplayer(private val owner: DownloadListListener) : Consumer<Any> {

    override fun accept(t: Any) {
        // The item is cast unchecked to the list that DownloadFileLoader emits.
        displayAwardGifs(t as List<DownloadFileBean>)
    }

    private fun displayAwardGifs(downloadFiles: List<DownloadFileBean>) {
        val awardGifName = if (ConfigStore.getLanguage(owner.owner.context).contains("en")) "awardAnimation_en.gif" else "awardAnimation_ch.gif"
        val n = downloadFiles.size
        for (i in 0 until n) {
            if (downloadFiles[i].name == awardGifName) {
                // Returning here also skips any later entries of the list.
                if (AwardAnimationManager.stopped) {
                    return
                }
                for ((_, value) in owner.owner.awardViews!!) {
                    if (owner.owner.context is Activity) {
                        val activity = owner.owner.context as Activity
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            // imageUrl holds a local file path here when the download succeeded.
                            ClassInMediaLoader.getInstance().displayGif(value, File(downloadFiles[i].imageUrl))
                        }
                    }
                }
            } else if (downloadFiles[i].name == "awardAnimation_reduce.gif") {
                if (AwardAnimationManager.stopped) {
                    return
                }
                for ((_, value) in owner.owner.reduceViews!!) {
                    if (owner.owner.context is Activity) {
                        val activity = owner.owner.context as Activity
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            ClassInMediaLoader.getInstance().displayGif(value, File(downloadFiles[i].imageUrl))
                        }
                    }
                }
            }
        }
    }
}

/*
 * Runs on the io scheduler as the flatMap step: downloads every listed file, rewrites each entry's
 * imageUrl to the local file path and stores the entry under its name in ConfigStore. It iterates
 * the manager's downloadFiles rather than the argument, which DownloadListListener fills with that
 * same list.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.classinsdk.classroom.model.DownloadFileBean
import cn.galsalor.classinsdk.loader.ClassInMediaLoader
import cn.galsalor.classinsdk.config.ConfigStore
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File

internal class DownloadFileLoader(private val owner: DownloadListListener) : Function<List<DownloadFileBean>, Observable<List<DownloadFileBean>>> {

    override fun apply(t: List<DownloadFileBean>): Observable<List<DownloadFileBean>> {
        for (downloadFileBean in owner.owner.downloadFiles!!) {
            var file: File? = null
            try {
                file = ClassInMediaLoader.getInstance().downloadFile(owner.owner.context, downloadFileBean.imageUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (file != null) {
                downloadFileBean.imageUrl = file.absolutePath
                ConfigStore.saveDownloadFile(owner.owner.context, downloadFileBean.name, downloadFileBean)
            }
        }
        // Emits the whole list as a single item to AwardGifDisplayer.
        return Observable.fromArray(owner.owner.downloadFiles!!)
    }
}

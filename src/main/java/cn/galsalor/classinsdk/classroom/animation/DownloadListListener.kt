/*
 * Handles the file list response: it parses the list into the manager, deletes cached files whose
 * stored md5 differs from the new one, then starts the download chain. The subscription is handed
 * to the manager so release can dispose it. Errors are only logged and completion does nothing.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.classinsdk.classroom.model.DownloadFileBean
import cn.galsalor.classinsdk.classroom.transfer.DocumentCallback
import cn.galsalor.classinsdk.classroom.util.FileUtils
import cn.galsalor.classinsdk.config.ConfigStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Load download gif files.
 */
class DownloadListListener(internal val owner: AwardAnimationManager) : DocumentCallback {


    override fun onSuccess(fileContent: String) {
        owner.downloadFiles = DownloadFileBean.parseFile(fileContent)
        if (owner.downloadFiles == null) return
        for (i in owner.downloadFiles!!.indices) {
            val downloadFile = ConfigStore.getDownloadFile(owner.context, owner.downloadFiles!![i].name)
            // A stored entry with a matching md5 keeps its file; a changed md5 deletes the old
            // local file before the loader runs.
            if (downloadFile != null && downloadFile.md5 != owner.downloadFiles!![i].md5) {
                FileUtils.deleteFile(downloadFile.imageUrl)
            }
        }
        // fromArray with one list emits it once; the downloads run on io and the display on the
        // main thread.
        owner.setDisposable(Observable.fromArray(owner.downloadFiles!!)
                .flatMap(DownloadFileLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AwardGifDisplayer(this)))
    }

    override fun onError(error: String) {
        EOLogger.d(error)
    }

    override fun onComplete() {

    }
}

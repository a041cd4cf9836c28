package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenDocumentMeta(private val outer: CloudDiskWindow.JsBridge, private val docId: String, private val docType: String, private val title: String, private val arg3: String, private val arg4: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open audio $docId" }
        // Passes docType before docId, unlike the constructor order, and does nothing when no
        // listener is registered.
        CloudDiskWindow.getListener(outer.window)?.onOpenAudio(docType, docId, title, arg3, arg4)
    }
}

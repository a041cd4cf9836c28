package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenDocumentMeta(private val outer: CloudDiskWindow.JsBridge, private val docId: String, private val fileName: String, private val path: String, private val audioDuration: String, private val title: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open audio $docId" }
        // Passes fileName before docId, unlike the constructor order, and does nothing when no
        // listener is registered.
        CloudDiskWindow.getListener(outer.window)?.onOpenAudio(fileName, docId, path, audioDuration, title)
    }
}

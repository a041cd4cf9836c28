/*
 * Logs the id, then passes docType, docId and url unchanged to the listener's onOpenText, when a
 * listener is registered.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenText(private val outer: CloudDiskWindow.JsBridge, private val docId: String, private val docType: String, private val url: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open text $docId" }

        CloudDiskWindow.getListener(outer.window)?.onOpenText(docType, docId, url)

    }

}

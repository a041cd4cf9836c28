/*
 * Logs the id, then forwards docType, docId and url, with docType first, to the listener's
 * onOpenEdt; skipped when no listener exists.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenPpt(private val outer: CloudDiskWindow.JsBridge, private val docId: String, private val docType: String, private val url: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open ppt $docId" }

        CloudDiskWindow.getListener(outer.window)?.onOpenEdt(docType, docId, url)

    }

}

/*
 * Same steps and log text as OpenPpt, but hands docType, docId and url to the listener's
 * onOpenImage instead; skipped without a listener.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenPptAlt(private val outer: CloudDiskWindow.JsBridge, private val docId: String, private val docType: String, private val url: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open ppt $docId" }

        CloudDiskWindow.getListener(outer.window)?.onOpenImage(docType, docId, url)

    }

}

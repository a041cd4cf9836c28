/*
 * Behaves like OpenText: logs the id, then passes docType, docId and url to the listener's
 * onOpenText, or does nothing without a listener.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenTextAlt(private val outer: CloudDiskWindow.JsBridge,private val docId: String, private val docType: String, private val url: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open text$docId" }

        CloudDiskWindow.getListener(outer.window)?.onOpenText(docType, docId, url)

    }

}

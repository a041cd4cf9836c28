/*
 * Logs the id, then passes docId and docType, in constructor order, to the window listener's
 * onOpenEdb, if one is registered.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenEdbTask(private val outer: CloudDiskWindow.JsBridge, private val docId: String, private val docType: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open edb $docId" }

        CloudDiskWindow.getListener(outer.window)?.onOpenEdb(docId, docType)
    }

}

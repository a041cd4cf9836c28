/*
 * Logs the id, then hands only docId to the window listener's onOpenFile; without a registered
 * listener it does nothing.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenEdbByName(private val outer: CloudDiskWindow.JsBridge, private val docId: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open edb $docId" }

        CloudDiskWindow.getListener(outer.window)?.onOpenFile(docId)
    }

}

/*
 * Logs the id, then forwards docType, docId, url, title and extra, in that order, to the
 * listener's onOpenThirdParty; with no listener registered, the call is skipped.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenThirdApp(private val outer: CloudDiskWindow.JsBridge, private val docId: String, private val docType: String, private val url: String, private val title: String, private val extra: String) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open third app $docId" }

        CloudDiskWindow.getListener(outer.window)?.onOpenThirdParty(docType, docId, url, title, extra)
    }

}

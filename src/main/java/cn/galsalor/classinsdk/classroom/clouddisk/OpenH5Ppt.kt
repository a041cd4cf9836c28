/*
 * Logs the id and routes the presentation's url, page numbers and cache flag to one of two
 * listener callbacks, picked by docType.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import cn.galsalor.classin.logger.Logging

class OpenH5Ppt(private val outer: CloudDiskWindow.JsBridge, private val docId: String, private val docType: String, private val url: String, private val pageNo: Int, private val pageCount: Int, private val pageTotal: Int, private val hasCache: Boolean) {

    fun run() {
        Logging.debug(CloudDiskWindow.getLogger(outer.window)) { "open h5 ppt $docId" }

        CloudDiskWindow.getListener(outer.window)?.let { listener ->
            if (docType == "i8") {
                listener.onOpenPpt(url, docId, pageNo, pageCount, pageTotal, hasCache)
            } else {
                listener.onOpenPptPages(url, docId, pageNo, pageCount, pageTotal, hasCache)
            }
        }

    }
}

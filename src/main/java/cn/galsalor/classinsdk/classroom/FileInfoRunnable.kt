/*
 * Deferred step of onOpenPdf, posted to the drawing area. It closes the cloud disk window, then
 * opens the PDF content if a document controller exists.
 */
package cn.galsalor.classinsdk.classroom

internal class FileInfoRunnable(val outer: ClassRoomFileListener, val fileId: String, val fileName: String, val fileContent: String) : Runnable {
    override fun run() {
        val cloudDiskWindow = outer.activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val docController = outer.activity.documentController
        docController?.onOpenPdf(fileId, fileName, fileContent)
    }
}

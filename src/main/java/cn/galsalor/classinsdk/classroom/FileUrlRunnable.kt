/*
 * Deferred step of onOpenFile. It closes the cloud disk window, then sets the URL as the
 * background through the theme controller when one exists.
 */
package cn.galsalor.classinsdk.classroom

internal class FileUrlRunnable(val outer: ClassRoomFileListener, val fileUrl: String) : Runnable {
    override fun run() {
        val cloudDiskWindow = outer.activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val thc = outer.activity.themeController
        if (thc != null) {
            thc.toggleBackground(fileUrl)
        }
    }
}

/*
 * Forwards files chosen in the cloud disk window to the part of the classroom that shows them.
 * Plain paths and EDB images go to the blackboard manager. Slides, images, media, text and
 * third-party content go to the document controller. PDF and file-URL requests are posted onto the
 * drawing area view, and FileInfoRunnable and FileUrlRunnable finish them on a later pass of the
 * UI thread. The window, controllers and manager are all read from the activity when each call
 * happens, so they reflect whatever exists at that moment.
 */
package cn.galsalor.classinsdk.classroom

import android.widget.RelativeLayout
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.clouddisk.CloudDiskWindow

/**
 * Routes cloud disk open requests into the classroom. Every handler that opens something closes
 * the cloud disk window first. A missing controller turns the request into a no-op with no error.
 */
class ClassRoomFileListener(val activity: ClassRoomActivity) : CloudDiskWindow.WindowListener {
    override fun onOpenPpt(fileId: String, fileName: String, index: Int, currentIndex: Int, height: Int, isLocalPPt: Boolean) {

    }

    /**
     * Unlike most open handlers, a plain URL goes to the blackboard manager instead of the
     * document controller.
     */
    override fun onOpenFileWithName(url: String, fileId: String) {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val bbc = activity.blackboardManager
        bbc?.sendPath(url)
    }

    override fun onOpenPptPages(fileId: String, fileName: String, index: Int, currentIndex: Int, maxSize: Int, isLocalPPt: Boolean) {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val docController = activity.documentController
        if (docController != null) {
            // The arguments keep the callback's own order, unlike the image, media and text
            // handlers, which move fileId ahead of fileName.
            docController.onOpenPpt(fileId, fileName, index, currentIndex, maxSize, isLocalPPt)
        }
    }

    override fun onOpenImage(fileName: String, fileId: String, pdfUrl: String) {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val docController = activity.documentController
        if (docController != null) {
            // The callback supplies fileName first, but the controller call takes fileId first, so
            // keep this reordering in step with both signatures.
            docController.onOpenImage(fileId, fileName, pdfUrl)
        }
    }

    override fun onOpenEdt(fileName: String, fileId: String, pdfUrl: String) {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val docController = activity.documentController
        if (docController != null) {
            // Edt files go through the same controller image path as onOpenImage, with the same
            // argument reordering.
            docController.onOpenImage(fileId, fileName, pdfUrl)
        }
    }

    override fun onClose() {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
    }

    override fun onOpenThirdParty(fileName: String, fileId: String, serverDataPathDataFileInfoPath: String, duration: String, dataFileInfoResolution: String) {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val docController = activity.documentController
        if (docController != null) {
            docController.onOpenThirdParty(fileId, fileName, serverDataPathDataFileInfoPath, duration, dataFileInfoResolution)
        }
    }

    override fun onOpenVideo(fileName: String, fileId: String, path: String, fileSrc: String, resolution: String) {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val docController = activity.documentController
        if (docController != null) {
            // Videos are passed to the controller's onOpenEdb, with path, fileSrc and resolution
            // in the callback's order after the fileId and fileName swap.
            docController.onOpenEdb(fileId, fileName, path, fileSrc, resolution)
        }
    }

    override fun onOpenAudio(fileName: String, fileId: String, path: String, duration: String, title: String) {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val docController = activity.documentController
        if (docController != null) {
            docController.onOpenAudio(fileId, fileName, path, duration, title)
        }
    }

    override fun onOpenText(fileName: String, fileId: String, fileUrl: String) {
        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val docController = activity.documentController
        if (docController != null) {
            docController.onOpenUrl(fileId, fileName, fileUrl)
        }
    }

    override fun onOpenPdf(fileName: String, fileId: String, fileContent: String) {
        // Requires the drawing area view in the activity's current layout; the non-null assertion
        // throws if the lookup finds nothing.
        val drawingLayer = activity.findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!! as RelativeLayout

        // Posting defers the window close and the PDF open until after the current message
        // finishes, rather than running them inside this callback.
        drawingLayer.post(FileInfoRunnable(this@ClassRoomFileListener, fileId, fileName, fileContent))
    }

    override fun onOpenFile(fileUrl: String) {
        val drawingLayer = activity.findViewById<RelativeLayout>(R.id.class_in_room_drawing_area_rl)!! as RelativeLayout
        // Uses the same deferral as onOpenPdf, but the URL ends up as the theme controller's
        // background rather than as a document.
        drawingLayer.post(FileUrlRunnable(this@ClassRoomFileListener, fileUrl))
    }

    override fun onOpenEdb(fileId: String, fileUrl: String) {

        val cloudDiskWindow = activity.cloudDiskWindow
        if (cloudDiskWindow != null) {
            cloudDiskWindow.onClose()
        }
        val bbc = activity.blackboardManager
        if (bbc != null) {
            // EDB files are added to the blackboard as an image built from fileId and fileUrl.
            bbc.addImage(fileId, fileUrl)
        }
    }
}

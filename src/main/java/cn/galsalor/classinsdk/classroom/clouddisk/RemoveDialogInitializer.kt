/*
 * Fills an Anko alert builder for removing one member. It sets the title, an OK button that sends
 * a removal operation for the member's uid through the room manager, and a Cancel button that
 * dismisses whatever dialog the caller stored in the shared reference.
 */
package cn.galsalor.classinsdk.classroom.clouddisk

import android.content.DialogInterface
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.classinsdk.R
import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.CrBaseOperation
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder

/**
 * The roster's "remove from class" confirmation: confirming sends the kick (indexed operation, this session only).
 */
internal class RemoveDialogInitializer(
    private val roster: RosterWindow,
    private val uid: Long,
    private val dialog: Ref.ObjectRef<Any?>
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.titleResource = R.string.class_room_remove_title
        builder.positiveButton(android.R.string.ok) {
            // The operation carries the current session's lesson, course and school ids together
            // with the target uid.
            val operation = CrBaseOperation(ClassroomSession.lessonId, ClassroomSession.courseId, ClassroomSession.schoolId, uid, 1)
            SdkFacade.roomManager.sendIndexedOperation(SdkFacade.core.msgEngine, operation, 0)
        }
        // The reference is read only when Cancel is pressed, so it may be filled after this
        // builder runs; a null or non-dialog value makes Cancel do nothing.
        builder.negativeButton(android.R.string.cancel) { (dialog.element as? DialogInterface)?.dismiss() }
    }
}

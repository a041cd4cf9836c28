/*
 * Sends the current lesson, course and school ids and the media id set over the core connection,
 * with the reply routed to CrMediaServerReceivedHandler; with no connection nothing is sent.
 */
package cn.galsalor.classinsdk

import cn.galsalor.logic.SdkFacade

internal object ClassroomStateReporter : () -> Unit {
    override fun invoke() {
        SdkFacade.core.getConnection()?.let {
            SdkFacade.roomManager.sendServerAddress(
                it,
                ClassroomSession.joinKey,
                ClassroomSession.courseId,
                ClassroomSession.schoolId,
                ClassroomSession.mediaIdSet.size.toShort(),
                ClassroomSession.mediaIdSet.toIntArray(),
                CrMediaServerReceivedHandler
            )
        }
    }
}

/*
 * Opens a classroom, closes it and exposes the SDK data depot. openClassroom and exitClass share
 * the isLauncher flag, so a second open is ignored until exitClass clears the flag.
 */
package cn.galsalor.classinsdk

import android.app.Activity
import android.os.Build

import cn.galsalor.logic.DataDepot
import cn.galsalor.logic.ErrorCodeFactory
import cn.galsalor.logic.SdkFacade

/**
 * SDK 管理器
 */
object ClassInSdkManager {

    // 防止重复启动教室
    private var isLauncher = false

    // 获取内部数据仓库，只能用于获取内部数据的变更
    fun getDataDepot(): DataDepot {
        return SdkFacade.dataDepot
    }

    /**
     * 进入课堂
     *
     * @param activity 启动教室的 Activity
     * @param account 账号
     * @param schoolId 学校ID
     * @param courseId 课程ID
     * @param lessonId 课节ID
     * @param isSoftAvcDecoder 是否使用软解码
     */
    fun openClassroom(
        activity: Activity,
        account: String,
        schoolId: Long,
        courseId: Long,
        lessonId: Long,
        isSoftAvcDecoder: Boolean = false,
    ) {

        // 校验系统版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M the error is reported and nothing is initialised or flagged.
            SdkFacade.dataDepot.errorState.setData(ErrorCodeFactory.create(17039390))
            return
        }

        if (isLauncher) return
        ClassroomSession.initSession(
            activity,
            account,
            "",
            lessonId,
            courseId,
            schoolId,
            isSoftAvcDecoder
        )
        NetworkStateMonitor.resetCdnConnection()
        // Set only after initSession and the CDN reset complete, so an exception in either leaves
        // opening possible again.
        isLauncher = true
    }

    /** 关闭教室 */
    fun closeClassroom(isShowEvalPage: Boolean) {
        ClassroomSession.flagEnabled = isShowEvalPage
        // When closeProxy is null only exitClass runs.
        NetworkStateMonitor.closeProxy?.invoke()
        exitClass()
    }

    /** 退出教室并停止相关服务 */
    fun exitClass() {
        isLauncher = false
        // Logout is sent on the connection before that connection is disconnected.
        SdkFacade.eventHub.sendLogoutAll(SdkFacade.core.getConnection())
        SdkFacade.core.getConnection().disconnect()
        SdkFacade.core.mediaEngine.disconnect()
        SdkFacade.core.cqtEngine.disconnect()
    }
}

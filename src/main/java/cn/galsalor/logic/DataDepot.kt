/*
 * Holds session state in one global singleton: three observable values for user info, business
 * state and errors, plus plain fields for uid, check-in data, CDN info and a remote time offset.
 */
package cn.galsalor.logic

import cn.galsalor.logic.utils.BusinessState
import cn.galsalor.protocol.model.CdnInfo
import cn.galsalor.protocol.model.CheckInReceivedData
import cn.galsalor.protocol.model.UserInfo

object DataDepot {
    val userInfo: DataObservable<UserInfo> = DataObservable()
    val businessState: DataObservable<BusinessState> = DataObservable()
    val errorState: DataObservable<ErrorCode> = DataObservable()
    var currentUid: Long = 0
    /**
     * A read-only alias that always equals currentUid.
     */
    val loginId: Long
        get() = currentUid
    var checkInData: CheckInReceivedData? = null
    var cdnInfo: CdnInfo? = null
    var remoteTimeOffset = 0

    /**
     * Clears only the three observables; the plain fields keep their values.
     */
    fun release() {
        userInfo.release()
        businessState.release()
        errorState.release()
    }
}

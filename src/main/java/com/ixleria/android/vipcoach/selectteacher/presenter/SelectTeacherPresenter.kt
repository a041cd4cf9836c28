/*
 * Requests the teacher choices for the stored sid and any given time slots, then passes the
 * result's obj list to the attached SelectTeacherView. Errors are printed and passed to
 * IxleriaApp.dealWithException only while a view is attached. The pre and complete hooks do
 * nothing.
 */
package com.ixleria.android.vipcoach.selectteacher.presenter

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.VipCoachApi
import com.ixleria.android.model.SelectTeacherBean
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

/**
 * ================================================
 *
 * @desc  SelectTeacherPresenter
 */
class SelectTeacherPresenter : BaseSelectTeacherPresenter() {

    private val api = VipCoachApi.getService()

    fun loadTeachers(times: List<Long?>?) {
        val map = HashMap<String, String>()
        map["sid"] = AppPreferences.getSid()
        // Null entries are skipped: [1000, null, 2000] builds "1000,2000," and dropLast trims it
        // to "1000,2000". If every entry is null, the key is still sent with an empty value.
        if (times != null && times.size > 0) {
            // teacherTimes 为逗号分隔的时间列表
            var chases = ""
            times.forEach { time: Long? ->
                time?.let {
                    chases += "$time,"
                }
            }
            // 去除最后一个,
            map["teacherTimes"] = chases.dropLast(1)
        }

        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map)
        val observable = api?.getTeacherChoices(map)
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, object : BaseRequestCallback<Any?>() {

            override fun requestSuccess(response: Any?) {
                // The cast throws if the response is of some other type.
                showTeacher(response as SelectTeacherBean?)
            }

            override fun onRequestError(e: IxleriaException) {
                if (this@SelectTeacherPresenter.view == null) {
                    return
                }
                e.printStackTrace()
                IxleriaApp.dealWithException(e)
            }

            override fun onRequestPre() {

            }

            override fun onRequestComplete() {

            }

            fun showTeacher(response: SelectTeacherBean?) {
                // Returns only when both are null. With a view but no response, showTeachers
                // receives null, and with no view the safe call skips the update.
                if (this@SelectTeacherPresenter.view == null && response == null) {
                    return
                }

                this@SelectTeacherPresenter.view?.showTeachers(response?.obj)
            }

        })
    }
}

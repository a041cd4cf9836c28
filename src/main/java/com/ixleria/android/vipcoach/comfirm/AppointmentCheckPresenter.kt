/*
 * Checks with the server whether an appointment slot can be booked, and reports the outcome to the
 * attached view as Message2 events rather than direct view calls. requestAppointmentCheck builds
 * the form parameters and sends them through NetworkManager's RxJava request. On success it hands
 * the result to onAppointmentChecked, which posts message 12021 carrying the CheckAppointment.
 * Error code 9779 is posted as message 12022 with the server's message, and other errors go to the
 * app-wide handler.
 */
package com.ixleria.android.vipcoach.comfirm

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.VipCoachApi
import com.ixleria.android.event.Message2
import com.ixleria.android.model.vipcoach.CheckAppointment
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class AppointmentCheckPresenter: ConfirmBasePresenter() {
    private val apiService = VipCoachApi.getService()

    /**
     * （预约）预约校验
     */
    fun requestAppointmentCheck(lessonType: String?, startTime: Long?, endTime: Long?, teacherId: String?) {
        // Null arguments are sent as empty strings rather than left out, so the request always
        // carries all five keys.
        val paramsMap = HashMap<String, String>()
        paramsMap["sid"] = AppPreferences.getSid()
        paramsMap["startTime"] = startTime?.toString() ?: ""
        paramsMap["endTime"] = endTime?.toString() ?: ""
        paramsMap["lessonType"] = lessonType ?: ""
        paramsMap["teacherId"] = teacherId ?: ""

        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap)
        val observable = apiService.getPreAppointment(paramsMap)
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(
            observable, object : BaseRequestCallback<Any?>() {
                override fun requestSuccess(o: Any?) {
                    onAppointmentChecked(o as CheckAppointment?)
                }

                override fun onRequestError(e: IxleriaException) {
                    e.printStackTrace()
                    if (e.errorCode == 9779) {
                        // With no view attached, obtain is skipped and the error is dropped after
                        // printing.
                        view?.let { Message2.obtain(it) }?.apply {
                            what = 12022
                            obj = e.errorMessage
                            dispatch()
                        }
                    } else {
                        IxleriaApp.dealWithException(e)
                    }
                }

                override fun onRequestComplete() {

                }

                override fun onRequestPre() {

                }

            })
    }

    private fun onAppointmentChecked(it:CheckAppointment?) {
        // A null result or a detached view posts nothing, so the caller then gets no message at
        // all.
        it?.let {
            if(view!=null){
                Message2.obtain(view!!).apply {
                    what = 12021
                    obj = it
                    dispatch()
                }
            }
        }
    }
}

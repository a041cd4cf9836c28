/*
 * Loads the class ways available for an order course and submits the final appointment
 * confirmation, reporting both to a ConfirmView. Each request sends sid-based form parameters
 * through NetworkManager's RxJava request. Successful results are cast and passed to private
 * handlers that call the view. submitConfirm shows a loading indicator first and relies on either
 * onConfirmLoaded or the error callback to hide it. All view calls are safe calls, so a detached
 * view silently drops results.
 */
package com.ixleria.android.vipcoach.comfirm

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.VipCoachApi
import com.ixleria.android.model.vipcoach.ClassWayBean
import com.ixleria.android.model.vipcoach.ConfirmBean
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class ClassWayConfirmPresenter : ConfirmPresenter() {

    private val apiService = VipCoachApi.getService()

    /**
     * 获取上课方式
     */
    fun requestClassWays(orderCourseId: String?) {
        val paramsMap = HashMap<String, String>()
        paramsMap["sid"] = AppPreferences.getSid()
        paramsMap["orderCourseId"] = orderCourseId ?: ""

        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap)
        val observable = apiService.getClassWay(paramsMap)
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(
            observable, object : BaseRequestCallback<Any?>() {
                override fun requestSuccess(o: Any?) {
                    onClassWaysLoaded(o as ClassWayBean?)
                }

                override fun onRequestError(e: IxleriaException) {
                    // Without an attached view, the error is neither printed nor passed to the
                    // global handler.
                    if (view == null) {
                        return
                    }
                    e.printStackTrace()
                    IxleriaApp.dealWithException(e)
                }

                override fun onRequestComplete() {

                }

                override fun onRequestPre() {

                }

            })
    }

    /**
     * 提交预约确认
     */
    fun submitConfirm(infoBean: VipSelectItemBean) {
        val paramsMap = HashMap<String, String>()
        paramsMap["sid"] = AppPreferences.getSid()
        // Orders of type 3 send no classScheduleId key at all. Other types send "0" when the id is
        // null, while the remaining fields fall back to empty strings.
        if(infoBean.orderType!=3){
            paramsMap["classScheduleId"] = infoBean.classScheduleId?.toString() ?: "0"
        }
        paramsMap["classWay"] = infoBean.classWay?.toString() ?: ""
        paramsMap["classWayMsg"] = infoBean.classWayMsg ?: ""
        paramsMap["startTime"] = infoBean.startTime?.toString() ?: ""
        paramsMap["endTime"] = infoBean.endTime?.toString() ?: ""
        paramsMap["lessonType"] = infoBean.lessonType?.toString() ?: ""
        paramsMap["makeUpStatus"] = infoBean.makeUpStatus?.toString() ?: ""
        paramsMap["orderCourseId"] = infoBean.orderCourseId ?: ""
        paramsMap["originId"] = infoBean.originId ?: ""
        paramsMap["teacherId"] = infoBean.teacherId ?: ""
        paramsMap["topicId"] = infoBean.topicId?.toString() ?: ""

        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap)
        val observable = apiService.confirmAppointment(paramsMap)
        view?.showLoading()
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(
            observable, object : BaseRequestCallback<Any?>() {
                override fun requestSuccess(o: Any?) {
                    onConfirmLoaded(o as ConfirmBean?)
                }

                override fun onRequestError(e: IxleriaException) {
                    e.printStackTrace()
                    view?.hideLoading()
                    // Error 9779 is shown as a failed confirmation with the server's message
                    // instead of going through the global exception handler.
                    if (e.errorCode == 9779) {
                        view?.showConfirmResult(false, e.errorMessage)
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

    private fun onClassWaysLoaded(bean: ClassWayBean?) {
        // Only the bean's obj list is passed on, and a null bean gives the view null.
        view?.showClassWayList(bean?.obj)
    }

    private fun onConfirmLoaded(bean: ConfirmBean?) {
        // Success is reported with an empty message, and the bean's contents are never read.
        view?.hideLoading()
        view?.showConfirmResult(true, "")
    }
}

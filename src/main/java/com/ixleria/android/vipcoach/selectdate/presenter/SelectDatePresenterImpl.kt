/*
 * Builds request parameters from a selected lesson item, asks the VIP coach service for time
 * choices, and hands the returned dates to the attached view. Loading is shown before the request
 * and hidden on success or error, and the callbacks check the view because it may be detached by
 * then.
 */
package com.ixleria.android.vipcoach.selectdate.presenter

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.VipCoachApi
import com.ixleria.android.model.SelectDateBean
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class SelectDatePresenterImpl : SelectDatePresenter() {
    private val service = VipCoachApi.getService()

    fun loadDates(itemBean: VipSelectItemBean) {
        val map: HashMap<String, String> = HashMap();
        map.put("sid", AppPreferences.getSid())
        itemBean.classScheduleId?.let {
            // A zero schedule id is left out entirely rather than sent as "0".
            if (it != 0L) {
                map.put("classScheduleId", itemBean.classScheduleId.toString())
            }
        }
        // Missing values are sent as empty strings, so these keys are always present.
        map.put("orderCourseId", itemBean.orderCourseId ?: "")
        map.put("orderNo", itemBean.orderNo ?: "")
        map.put("productId", itemBean.productId ?: "")
        map.put("teacherId", itemBean.teacherId ?: "")
        map.put("lessonType", itemBean.lessonType?.toString() ?: "")
        map.put("makeUpStatus", itemBean.makeUpStatus?.toString() ?: "")
        map.put("topicId", itemBean.topicId?.toString() ?: "")
        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map)
        val timeChoices = service?.getTimeChoices(map)
        getView()?.showLoading()
        NetworkManager.getInstance(IxleriaApp.getInstance())
                .requestByRxJava(timeChoices, object : BaseRequestCallback<Any?>() {


                    override fun onRequestPre() {

                    }

                    override fun onRequestComplete() {

                    }

                    override fun requestSuccess(result: Any?) {
                        // The response is cast to SelectDateBean, and a null result reaches
                        // onDataLoaded as null.
                        onDataLoaded(result as SelectDateBean?)
                    }

                    private fun onDataLoaded(bean: SelectDateBean?) {
                        getView()?.hideLoading()
                        if (getView() == null && bean == null) return
                        // Only a non-null obj list is passed to the view; otherwise the loader is
                        // hidden and nothing is shown.
                        bean?.obj?.let {
                            getView()?.showDates(it)
                        }
                    }

                    override fun onRequestError(e: IxleriaException) {
                        getView()?.hideLoading()
                        if (getView() == null) return
                        e.printStackTrace()
                        // Errors go to the app-wide handler only while a view is attached.
                        IxleriaApp.dealWithException(e)
                    }
                })
    }
}

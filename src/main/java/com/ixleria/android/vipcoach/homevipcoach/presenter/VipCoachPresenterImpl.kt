/*
 * Fetches a course and its services together, merges them into one course response, and passes the
 * result or an error to the view as a message. The request parameters come from the arguments plus
 * the stored session id. The network manager runs the merged stream, and its callback hides
 * loading before posting one of two message codes.
 */
package com.ixleria.android.vipcoach.homevipcoach.presenter

import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.VipCoachApi
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse
import com.ixleria.android.event.Message2
import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager
import java.util.HashMap

class VipCoachPresenterImpl : VipCoachPresenter() {
    private var apiService: VipCoachApi.VipCoachService? = null

    init {
        apiService = VipCoachApi.getService()
    }

    override fun loadCourseWithServices(productId: Long?, orderNo: String?) {
        val map = HashMap<String, String>()
        // A null productId is written as the text "null", both here and in the services call.
        map["productId"] = productId.toString()
        map["orderNo"] = orderNo ?: ""
        map["sid"] = AppPreferences.getSid()
        // The course call gets the map after the network manager adds its request parameters,
        // while the services call below gets the plain map.
        val baseCourseRequest = apiService?.getBaseCourse(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map))
        val servicesRequest = apiService?.getVipServices(orderNo?:"", productId.toString(), map)
        // Combine the course with its services; a failed services request yields an empty response
        val rxRequest = servicesRequest?.let {
            // Both streams run on the computation scheduler, and zipWith emits only after each has
            // produced a value; the course response then carries the merged services.
            baseCourseRequest?.subscribeOn(io.reactivex.schedulers.Schedulers.computation())?.zipWith(servicesRequest.onErrorReturn(
                { CommonServicesResponse() }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()),
                    { courseResponse, servicesResponse ->
                        courseResponse.obj.serviceList = servicesResponse.obj
                        courseResponse
                    })
        } ?: baseCourseRequest
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(rxRequest, object : BaseRequestCallback<Any?>() {
            override fun onRequestPre() {

            }

            override fun requestSuccess(any: Any?) {
                dispatchCourseSuccess(any as VipCoachCourseResponse?)
            }

            fun dispatchCourseSuccess(b:VipCoachCourseResponse?){
                view?.hideLoading()
                val m = Message2.obtain()
                m.what = 12003
                m.obj = b
                view?.handleMessage(m)
            }

            // On error the view also gets a toast, and the message carries no response object.
            override fun onRequestError(e: IxleriaException?) {
                view?.hideLoading()
                view?.toast(e?.message)
                val m = Message2.obtain()
                m.what = 12004
                view?.handleMessage(m)
            }

            override fun onRequestComplete() {
            }
        })
    }
}

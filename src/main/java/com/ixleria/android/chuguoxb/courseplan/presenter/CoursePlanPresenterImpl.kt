/*
 * Fetches a course plan for an order and product over the network and reports the result to the
 * attached view as messages. loadCoursePlan builds the request parameters, adds the stored sid,
 * gets the API observable and hands it to NetworkManager with a callback. The callback shows
 * loading first. A successful response then goes through handleCoursePlan, and an error goes to a
 * failure branch. Message what 13001 carries the plan data in obj, while 13002 signals failure and
 * has no payload.
 */
package com.ixleria.android.chuguoxb.courseplan.presenter

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.SmallClassApiProvider
import com.ixleria.android.event.Message2
import com.ixleria.android.model.chuguoxb.CoursePlanObj
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class CoursePlanPresenterImpl : CoursePlanPresenter() {
    override fun loadCoursePlan(orderNo: String, productId: String) {
        val params = HashMap<String, String>()
        params["orderNo"] = orderNo
        params["productId"] = productId
        // The session id from preferences is sent with each request, next to the order and product
        // ids.
        val sid = AppPreferences.getSid()
        params["sid"] = sid
        val observable = SmallClassApiProvider.getSmallClassApi().getCoursePlan(
            NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(
                params
            )
        )
        NetworkManager.getInstance(IxleriaApp.getInstance())
            .requestByRxJava(observable, object : BaseRequestCallback<Any?>() {
                override fun onRequestPre() {
                    view?.showLoading()
                }

                override fun requestSuccess(response: Any?) {
                    // A null response is passed on as is, and handleCoursePlan then reports a failure.
                    val coursePlanObj = response as CoursePlanObj?
                    handleCoursePlan(coursePlanObj)
                }

                override fun onRequestComplete() {
                }

                // With no view attached, nothing happens here, and the exception is not even
                // passed to dealWithException. Otherwise loading is hidden, the app-wide handler
                // gets the exception, and the same 13002 message as an empty response is sent.
                override fun onRequestError(ke: IxleriaException?) {
                    if (view == null) {
                        return
                    }
                    view!!.hideLoading()
                    IxleriaApp.dealWithException(ke)
                    //错误事件
                    val message = Message2.obtain(view)
                    message.what = 13002
                    view?.handleMessage(message)
                }
            })
    }

    private fun handleCoursePlan(obj: CoursePlanObj?) {
        // Only a response with a non-null obj and an attached view reaches the view as a result.
        // Otherwise an attached view gets the failure message.
        if (obj != null && obj.obj != null && view != null) {
            view?.hideLoading()
            val message = Message2.obtain(view)
            message.what = 13001
            message.obj = obj.obj
            view?.handleMessage(message)
            return
        }
        if (view != null) {
            view?.hideLoading()
            val message = Message2.obtain(view)
            message.what = 13002
            view?.handleMessage(message)
        }
    }

}

/*
 * Sends the three weekly-plan requests and reports their results to the attached view. Each method
 * builds a string map from its arguments and adds the session id from AppPreferences. It then
 * wraps the map with NetworkManager.getRequestMap, gets the matching ZTCApi call and runs it
 * through requestByRxJava. The callbacks show loading before the request starts. On success they
 * hide it and pass the view a Message2 whose what code identifies the request and outcome. The
 * view can detach while a request is in flight, so every callback that uses it checks for null
 * first.
 */
package com.ixleria.android.zhitongche.weeklength.presenter

import com.ixleria.android.BaseApplication
import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.BaseResponseMode
import com.ixleria.android.IxleriaApp
import com.ixleria.android.event.Message2
import com.ixleria.android.model.weeklycourse.WeeklyStudyDurResponse
import com.ixleria.android.model.weeklycourse.WeeklyStudyPlanResponse
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.zhitongche.network.ZTCApi

import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class WeeklyPlanPresenterImpl : WeeklyPlanPresenter() {
    /**
     * Fetches the learning-goal data for an order. Success sends code 13009 with response.obj as
     * the payload, and failure sends code 13010 with no payload.
     */
    override fun requestStudyPlan(orderNo: String, productId: String) {
        val requestData = HashMap<String, String>()
        requestData["orderNo"] = orderNo
        requestData["productId"] = productId
        val sidParam = AppPreferences.getSid()
        // The sid has to be in the map before getRequestMap runs, or it would not be part of the
        // wrapped request.
        requestData["sid"] = sidParam
        val service = ZTCApi.getService()
        val requestMap = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(requestData)
        val studyPlan = service.getLearningGoalData(requestMap)
        NetworkManager.getInstance(IxleriaApp.getInstance())
            .requestByRxJava(studyPlan, object : BaseRequestCallback<Any?>() {
                override fun requestSuccess(result: Any?) {
                    // The cast assumes getLearningGoalData yields a WeeklyStudyPlanResponse; a
                    // null result passes through as null.
                    onStudyPlanSuccess(result as WeeklyStudyPlanResponse?)
                }
                override fun onRequestPre() {
                    // Runs before the request is sent, so the loading indicator appears even if
                    // the view is never messaged afterward.
                    view?.showLoading()
                }
                override fun onRequestError(e: IxleriaException?) {
                    if (view == null) {
                        return
                    }
                    view!!.hideLoading()
                    // The shared exception handler deals with the error itself; the message below
                    // only tells the view that this request failed.
                    IxleriaApp.dealWithException(e)
                    val message = Message2.obtain(view)
                    message.what = 13010
                    view!!.handleMessage(message)
                }

                override fun onRequestComplete() {}
                private fun onStudyPlanSuccess(response: WeeklyStudyPlanResponse?) {
                    // A null response, or one without obj, returns here, so the view is sent no
                    // message and hideLoading is not called.
                    if (response?.obj == null || view == null) {
                        return
                    }
                    view!!.hideLoading()
                    val message = Message2.obtain(view)
                    message.what = 13009
                    message.obj = response.obj
                    view!!.handleMessage(message)
                }
            })
    }

    /**
     * Follows the same pattern as requestStudyPlan but also sends learningGoal to query the range
     * for that goal. Success sends code 13011 with response.obj, and failure sends code 13012.
     */
    override fun requestStudyDuration(orderNo: String, productId: String, learningGoal: String) {
        val requestData = HashMap<String, String>()
        requestData["orderNo"] = orderNo
        requestData["productId"] = productId
        requestData["learningGoal"] = learningGoal
        val sidParam = AppPreferences.getSid()
        requestData["sid"] = sidParam
        val service = ZTCApi.getService()
        val requestMap = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(requestData)
        val studyPlan = service.getLearningGoalRange(requestMap)
        NetworkManager.getInstance(IxleriaApp.getInstance())
            .requestByRxJava(studyPlan, object : BaseRequestCallback<Any?>() {
                override fun requestSuccess(result: Any?) {
                    onStudyDurationSuccess(result as WeeklyStudyDurResponse?)
                }
                override fun onRequestPre() {
                    view?.showLoading()
                }
                override fun onRequestError(e: IxleriaException?) {
                    if (view == null) {
                        return
                    }
                    view!!.hideLoading()
                    IxleriaApp.dealWithException(e)
                    val message = Message2.obtain(view)
                    message.what = 13012
                    view!!.handleMessage(message)
                }

                override fun onRequestComplete() {}
                private fun onStudyDurationSuccess(response: WeeklyStudyDurResponse?) {
                    // As with the plan request, a missing obj ends the callback without a message
                    // to the view.
                    if (response?.obj == null || view == null) {
                        return
                    }
                    view!!.hideLoading()
                    val message = Message2.obtain(view)
                    message.what = 13011
                    message.obj = response.obj
                    view!!.handleMessage(message)
                }
            })
    }

    /**
     * Submits the chosen goal and end date. Success is judged by a non-null message field instead
     * of obj, and it sends code 13013 with no payload.
     */
    override fun submitStudyPlan(orderNo: String, productId: String, learningGoal: String, planEndDate: String) {
        val requestData = HashMap<String, String>()
        requestData["orderNo"] = orderNo
        requestData["productId"] = productId
        requestData["learningGoal"] = learningGoal

        // planEndDate为“一周”时，改传DateUtils算出的日期
        val realEndDate = if (planEndDate == "一周") DateUtils.formatWeekStartDate() else planEndDate
        // Any other planEndDate value is sent as given.
        requestData["planEndDate"] = realEndDate
        val sidParam = AppPreferences.getSid()
        requestData["sid"] = sidParam
        val service = ZTCApi.getService()
        val requestMap = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(requestData)
        val studyPlan = service.submitLearningGoal(requestMap)
        NetworkManager.getInstance(IxleriaApp.getInstance())
            .requestByRxJava(studyPlan, object : BaseRequestCallback<Any?>() {
                override fun requestSuccess(result: Any?) {
                    onSubmitSuccess(result as BaseResponseMode?)
                }
                override fun onRequestPre() {
                    view?.showLoading()
                }
                // Unlike the other two requests, a failed submit sends no message. The view only
                // has its loading hidden, and the error goes to BaseApplication's handler.
                override fun onRequestError(e: IxleriaException?) {
                    if (view == null) {
                        return
                    }
                    view!!.hideLoading()
                    BaseApplication.dealWithException(e)
                }

                override fun onRequestComplete() {}
                private fun onSubmitSuccess(response: BaseResponseMode?) {
                    if (response?.message == null || view == null) {
                        return
                    }
                    view!!.hideLoading()
                    val message = Message2.obtain(view)
                    message.what = 13013
                    // The view is only told that the submit succeeded; the response's message text
                    // is not passed along.
                    view!!.handleMessage(message)
                }
            })
    }
}

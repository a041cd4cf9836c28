/*
 * Loads a course report from the server and hands it to the attached view as a message.
 * loadCourseReport builds the request parameters and asks NetworkManager to run the call, and the
 * callback shows and hides loading around it. On success, fillDateTypes rewrites the response's
 * date filters before the response is sent with code 12013. On error, the error message is toasted
 * and code 12014 is sent with no payload. Every view call goes through ?., so with no view
 * attached the result is dropped.
 */
package com.ixleria.android.vipcoach.coursereport.presenter

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.VipCoachApi
import com.ixleria.android.event.Message2
import com.ixleria.android.model.CourseReportResponse
import com.ixleria.android.utils.AppPreferences

import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class CourseReportPresenter : BaseCourseReportPresenter() {
    private val apiService: VipCoachApi.VipCoachService? = VipCoachApi.getService()

    override fun loadCourseReport(productId: Long?, orderNo: String?) {

        //请求参数
        val paramMap = HashMap<String, String>()
        // The string template sends a null productId as the text "null", while a null orderNo
        // becomes an empty string.
        paramMap["productId"] = "$productId"
        paramMap["orderNo"] = orderNo ?: ""
        paramMap["sid"] = AppPreferences.getSid()

        val requestOberver = apiService?.getCourseReport(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramMap))

        NetworkManager.getInstance(
            IxleriaApp.getInstance()
        ).requestByRxJava(requestOberver, object : BaseRequestCallback<CourseReportResponse>() {
            override fun onRequestPre() {
                view?.showLoading()
            }

            override fun requestSuccess(response: CourseReportResponse?) {
                view?.hideLoading()
                val msg = Message2.obtain()
                // course report loaded
                msg.what = 12013
                // Must run before msg.obj is set and the message is delivered, so the view only
                // ever sees the replaced date filters.
                fillDateTypes(response)
                msg.obj = response
                view?.handleMessage(msg)
            }

            override fun onRequestComplete() {}

            override fun onRequestError(e: IxleriaException?) {
                view?.hideLoading()
                view?.toast(e?.message)
                val msg = Message2.obtain()
                // course report failed
                msg.what = 12014
                view?.handleMessage(msg)
            }
        })
    }

    // Replaces the date filters with "this week" and "this month"
    private fun fillDateTypes(response: CourseReportResponse?) {
        // Does nothing when the response or its obj is null. Otherwise it discards any date types
        // sent by the server and leaves exactly two entries, ids 0 and 1, both unchecked.
        response?.obj?.dateTypes = ArrayList()

        val weekType = CourseReportResponse.ObjBean.DateTypesBean()
        weekType.id = 0
        weekType.name = "本周"
        weekType.isChecked = false


        val monthType = CourseReportResponse.ObjBean.DateTypesBean()
        monthType.id = 1
        monthType.name = "本月"
        monthType.isChecked = false


        response?.obj?.dateTypes?.add(weekType)
        response?.obj?.dateTypes?.add(monthType)
    }

}

/*
 * Sends the three xiuxue requests through MainApi and turns each outcome into a Message2 for the
 * attached view. Each method builds a parameter map that includes the session id from
 * AppPreferences, converts it with NetworkManager.getRequestMap, and runs the call via
 * requestByRxJava with an anonymous BaseRequestCallback. onRequestPre shows loading; the success
 * and error handlers hide it and send a what-code: 12029/12030 for fetch, 12031/12032 for save,
 * 12033/12034 for resume. The view must dispatch on these codes in handleMessage, as
 * XiuxueSuccessActivity does for the resume pair.
 */
package com.ixleria.android.xiuxue

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.MainApiClient
import com.ixleria.android.event.Message2
import com.ixleria.android.model.xiuxue.ResumeXiuxueResponse
import com.ixleria.android.model.xiuxue.SavedXiuxueResponse
import com.ixleria.android.model.xiuxue.XiuxueServiceResponse
import com.ixleria.android.utils.AppPreferences

import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class XiuxuePresenterImpl : XiuxuePresenter() {

    /**
     * Taken once when the presenter is built; every request below reuses this instance.
     */
    private var api: MainApiClient.MainApi? = MainApiClient.getApi()

    override fun fetchXiuxue(productId: String?, orderNo: String?) {
        // The map accepts null values, so a null productId goes in as null, while a null orderNo
        // is replaced, e.g. orderNo=null is sent as an empty string.
        val map: MutableMap<String, String?> = HashMap()
        map["productId"] = productId
        map["orderNo"] = orderNo ?: ""
        map["sid"] = AppPreferences.getSid()
        val request = api?.getDropoutDetail(NetworkManager.getInstance(IxleriaApp.getInstance())
                .getRequestMap(map))
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, object : BaseRequestCallback<Any?>() {
            // Loading is hidden in the success and error handlers instead, so nothing is needed
            // here.
            override fun onRequestComplete() {

            }

            override fun requestSuccess(response: Any?) {
                // The cast is nullable: a null body reaches the view as a null msg.obj, while a
                // body of another type throws ClassCastException.
                val xiuxue = response as XiuxueServiceResponse?
                onFetched(xiuxue)
            }

            fun onFetched(response: XiuxueServiceResponse?) {
                view?.hideLoading()
                val msg = Message2.obtain()
                msg.what = 12029
                msg.obj = response
                view?.handleMessage(msg)
            }

            override fun onRequestPre() {
                view?.showLoading()
            }

            // Unlike the save and resume errors, this path toasts the exception text itself and
            // sends 12030 with no obj.
            override fun onRequestError(e: IxleriaException?) {
                view?.hideLoading()
                view?.toast(e?.message)
                val msg = Message2.obtain()
                msg.what = 12030
                view?.handleMessage(msg)
            }

        })
    }

    override fun saveXiuxue(productId: String?, orderNo: String?, startTime: String, endTime: String) {
        // Same map as fetch, plus the start and end times passed through exactly as the caller
        // gave them.
        val map: MutableMap<String, String?> = HashMap()
        map["productId"] = productId
        map["orderNo"] = orderNo ?: ""
        map["startTime"] = startTime
        map["endTime"] = endTime
        map["sid"] = AppPreferences.getSid()
        val request = api?.saveDropout(NetworkManager.getInstance(IxleriaApp.getInstance())
                .getRequestMap(map))
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, object : BaseRequestCallback<Any?>() {
            override fun onRequestComplete() {
            }

            override fun requestSuccess(response: Any?) {
                val xiuxue = response as SavedXiuxueResponse?
                onSaved(xiuxue)
            }

            fun onSaved(response: SavedXiuxueResponse?) {
                view?.hideLoading()
                val msg = Message2.obtain()
                msg.what = 12031
                msg.obj = response
                view?.handleMessage(msg)
            }

            override fun onRequestPre() {
                view?.showLoading()
            }

            // The exception travels in msg.obj so the view can choose what to show; no toast is
            // raised here.
            override fun onRequestError(e: IxleriaException?) {
                view?.hideLoading()
                val msg = Message2.obtain()
                msg.what = 12032
                msg.obj = e
                view?.handleMessage(msg)
            }

        })
    }

    override fun resumeXiuxue(productId: String?, orderNo: String?) {
        // Same parameters as fetch; only the endpoint differs, resumeDropout.
        val map: MutableMap<String, String?> = HashMap()
        map["productId"] = productId
        map["orderNo"] = orderNo ?: ""
        map["sid"] = AppPreferences.getSid()
        val request = api?.resumeDropout(NetworkManager.getInstance(IxleriaApp.getInstance())
                .getRequestMap(map))
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, object : BaseRequestCallback<Any?>() {
            override fun onRequestComplete() {
            }

            override fun requestSuccess(response: Any?) {
                val xiuxue = response as ResumeXiuxueResponse?
                onResumed(xiuxue)
            }

            fun onResumed(response: ResumeXiuxueResponse?) {
                view?.hideLoading()
                val msg = Message2.obtain()
                msg.what = 12033
                msg.obj = response
                view?.handleMessage(msg)
            }

            override fun onRequestPre() {
                view?.showLoading()
            }

            // Sends 12034 with neither obj nor toast, so the receiving view supplies its own
            // failure text.
            override fun onRequestError(e: IxleriaException?) {
                view?.hideLoading()
                val msg = Message2.obtain()
                msg.what = 12034
                view?.handleMessage(msg)
            }

        })
    }
}

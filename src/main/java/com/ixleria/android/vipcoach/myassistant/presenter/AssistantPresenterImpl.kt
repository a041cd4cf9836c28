/*
 * Requests the assistant teacher for a product and order through the VIP coach service and reports
 * the outcome to the attached view as Message2 objects. loadAssistant builds a parameter map that
 * includes the session id and hands the call to NetworkManager. The callback shows loading first,
 * then either handleAssistant sends code 12011 with the response or the error path shows a toast
 * and sends code 12012.
 */
package com.ixleria.android.vipcoach.myassistant.presenter

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.VipCoachApi
import com.ixleria.android.event.Message2
import com.ixleria.android.model.vipcoach.MyAssistantResponse
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class AssistantPresenterImpl: AssistantPresenter() {

    private var service: VipCoachApi.VipCoachService? = null

    init {
        service = VipCoachApi.getService()
    }

    override fun loadAssistant(productId: Long?, orderNo: String?) {
        val params = HashMap<String, String?>()

        // A null productId becomes the text "null" here, because string templates do not skip
        // nulls.
        params["productId"] = "${productId}"
        params["orderNo"] = orderNo ?: ""

        params["sid"] = AppPreferences.getSid()

        // The request map is only built when the service is available
        val request = service?.getAssistantTeacher(
            NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params))
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(
            request, object : BaseRequestCallback<Any?>() {

                override fun onRequestComplete() {
                }

                override fun requestSuccess(o: Any?) {
                    // A non-null result of any other type makes this cast throw
                    // ClassCastException.
                    handleAssistant(o as MyAssistantResponse?)
                }

                override fun onRequestPre() {
                    view?.showLoading()
                }

                override fun onRequestError(e: IxleriaException?) {
                    view?.hideLoading()
                    view?.toast(e?.message)
                    val d = Message2.obtain()
                    d.what = 12012
                    view?.handleMessage(d)
                }
            })

    }

    private fun handleAssistant(b: MyAssistantResponse?) {
        view?.hideLoading()
        val d = Message2.obtain()
        d.what = 12011
        d.obj = b
        view?.handleMessage(d)
    }

}

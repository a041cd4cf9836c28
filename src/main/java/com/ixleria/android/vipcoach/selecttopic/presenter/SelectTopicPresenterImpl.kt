/*
 * Requests the topic choices for a selected VIP item and pushes them to the attached
 * TopicListView. loadTopics builds a string form body from the stored sid and the bean's fields,
 * asks the API service for the call, and runs it through NetworkManager with a callback. On
 * success the response's obj goes to the view; on error the exception goes to the app-wide
 * handler.
 */
package com.ixleria.android.vipcoach.selecttopic.presenter

import android.content.Context
import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.VipCoachApi
import com.ixleria.android.model.SelectTopicBean
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class SelectTopicPresenterImpl : SelectTopicPresenter() {

    private val api = VipCoachApi.getService()
    fun loadTopics(bean: VipSelectItemBean?) {
        val body = HashMap<String, String>()
        val sid= AppPreferences.getSid()
        body["sid"]=sid
        // Missing or empty orderNo and productId become empty strings, and a missing orderType
        // becomes "1"; a null bean gives orderNo "", productId "", orderType "1".
        val orderNo=if(bean?.orderNo.isNullOrEmpty()) "" else bean?.orderNo.toString()
        body["orderNo"]=orderNo
        val productId=if(bean?.productId.isNullOrEmpty()) "" else bean?.productId.toString()
        body["productId"]=productId
        val orderType=bean?.orderType?.toString() ?: 1.toString()
        body["orderType"]=orderType

        NetworkManager.getInstance(IxleriaApp.getInstance() as Context).getRequestMap(body)
       val q = api?.getTopicChoices(body)

        NetworkManager.getInstance(IxleriaApp.getInstance() as Context).requestByRxJava(
                q, object : BaseRequestCallback<Any?>() {
            override fun onRequestPre() {

            }

            override fun requestSuccess(obj: Any?) {
                showTopics(obj as SelectTopicBean?)
            }

            private fun showTopics(bean: SelectTopicBean?) {
                // Nothing is shown if the view has detached, or if the response or its obj is
                // null.
                if (view != null && bean != null) {
                    bean.obj?.let {
                        view?.showTopics(it)
                    }
                }
            }

            override fun onRequestComplete() {

            }

            override fun onRequestError(e: IxleriaException) {
                if (view == null) return
                e.printStackTrace()
                IxleriaApp.dealWithException(e)
            }
        })
    }

}

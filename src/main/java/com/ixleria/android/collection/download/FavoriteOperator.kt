/*
 * Builds one form request that changes the favorite status of the given categories and nodes with
 * an operation and type. It reports the result to the caller only through the success and fails
 * lambdas.
 */
package com.ixleria.android.collection.download

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.BaseResponseMode
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.FavoriteApiClient
import com.ixleria.android.utils.AppPreferences as PreferencesUtil
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

/**
 * A singleton, so every call shares the same api client.
 */
object FavoriteOperator {

    private val apiService: FavoriteApiClient.FavoriteApi = FavoriteApiClient.getApi()

    //提交收藏操作，返回码为0时回调success，否则回调fails
    fun updateFavoriteState(categoryIds: String?, nodeIds: String?, ops: String,type:String, success: () -> Unit, fails: () -> Unit) {
        val formParams = HashMap<String, String>()
        formParams["sid"] = PreferencesUtil.getSid()
        // A null id string is left out of the form entirely rather than sent empty.
        if (categoryIds != null) {
            formParams["categoryIds"] = categoryIds
        }
        if (nodeIds != null) {
            formParams["nodeIds"] = nodeIds
        }
        formParams["ops"] = ops
        formParams["type"] = type

        val request = apiService.manageFavoriteFiles(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(formParams))
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, object : BaseRequestCallback<BaseResponseMode>() {
            override fun requestSuccess(respBean: BaseResponseMode) {
                if (respBean.code == 0) {
                    success()
                }else{
                    fails()
                }
            }

            override fun onRequestPre() {
            }

            override fun onRequestError(e: IxleriaException) {
                // fails runs before the exception reaches the app-level handler, so callers can
                // restore their UI first.
                fails()
                IxleriaApp.dealWithException(e)
            }

            override fun onRequestComplete() {
            }
        })
    }
}

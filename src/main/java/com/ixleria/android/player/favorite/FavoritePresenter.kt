/*
 * Talks to the favorite endpoints of MainApi for an optional FavoriteCallback. Each public call
 * builds a string parameter map starting with the session id. It passes the map through
 * NetworkManager.getRequestMap and runs the call with requestByRxJava. An anonymous
 * BaseRequestCallback casts the result to the matching bean and reports back to the view. When the
 * view is null, state results are dropped, but the success toasts of a toggle still appear.
 */
package com.ixleria.android.player.favorite

import com.ixleria.android.BaseApplication
import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.R
import com.ixleria.android.api.MainApi
import com.ixleria.android.player.model.FavoriteOperateBean
import com.ixleria.android.player.model.FavoriteStateBean
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager
import net.ixleria.lib.net.RequestCallback2

class FavoritePresenter(private val view: FavoriteCallback?) {
    private val apiService: MainApi.MainService

    init {
        apiService = MainApi.getService()
    }

    fun getView(): FavoriteCallback? {
        return view
    }

    /**
     * Asks the server whether the course node is a favorite and reports true or false to the view.
     * The error, pre and complete hooks are empty, so on failure the view hears nothing.
     */
    fun loadFavoriteState(courseId: Long?, nodeId: Long?) {
        val map = HashMap<String, String>()
        map["sid"] = AppPreferences.getSid()
        // Null ids are sent as empty strings rather than being left out of the map.
        map["courseId"] = courseId?.toString() ?: ""
        map["nodeId"] = nodeId?.toString() ?: ""

        val call = apiService.getFavoriteStatus(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map))
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(call, object : BaseRequestCallback<Any>() {
            override fun requestSuccess(obj: Any?) {
                // A null result passes the cast and is then dropped by the null check in
                // onStateLoaded.
                onStateLoaded(obj as FavoriteStateBean?)
            }

            override fun onRequestError(exception: IxleriaException) {
            }

            override fun onRequestComplete() {
            }

            override fun onRequestPre() {
            }

            private fun onStateLoaded(data: FavoriteStateBean?) {
                if (getView() == null || data == null) {
                    return
                }

                // Status 0 means not a favorite; any other value, for example 1 or 2, is shown as
                // a favorite.
                if (data.obj.status == 0)
                    getView()!!.setFavoriteState(false)
                else
                    getView()!!.setFavoriteState(true)
            }
        } as RequestCallback2<Any>)
    }

    /**
     * Adds or removes a favorite depending on operate. For the toasts, only the exact string "add"
     * counts as adding; any other value, including null, gets the removal wording.
     */
    fun toggleFavorite(courseId: Long?, nodeId: Long?, isRecommend: Int, operate: String?) {
        val map = HashMap<String, String>()
        map["sid"] = AppPreferences.getSid()
        map["courseId"] = courseId?.toString() ?: ""
        map["nodeId"] = nodeId?.toString() ?: ""
        map["isRecomend"] = isRecommend.toString()
        map["operate"] = operate ?: ""

        val call = apiService.operateFavorite(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map))
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(call, object : BaseRequestCallback<Any>() {
            override fun requestSuccess(obj: Any?) {
                onOperateResponse(obj as FavoriteOperateBean)
            }

            override fun onRequestError(exception: IxleriaException) {
                // Failure toasts are shown only while a view is attached.
                if (getView() == null)
                    return

                if ("add" == operate)
                    BaseApplication.toast(R.string.favorite_add_fails)
                else
                    BaseApplication.toast(R.string.favorite_del_fails)
            }

            override fun onRequestComplete() {
            }

            override fun onRequestPre() {
            }

            // Shows the success toast before notifying the view, and shows it even when the view
            // is null. The response body itself is not read.
            private fun onOperateResponse(response: FavoriteOperateBean) {
                if ("add" == operate) {
                    BaseApplication.toast(R.string.favorite_add_success)
                } else {
                    BaseApplication.toast(R.string.favorite_del_success)
                }
                if (getView() != null) {
                    getView()!!.setFavoriteStateSuccess()
                }
            }
        } as RequestCallback2<Any>)
    }
}

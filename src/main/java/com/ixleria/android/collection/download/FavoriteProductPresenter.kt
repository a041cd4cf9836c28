/*
 * Fetches the user's favorite products with the stored sid and passes the returned list to the
 * attached view, with loading and empty states around the request. showCheckedProducts sends a
 * caller-supplied subset straight to the view without any network call.
 */
package com.ixleria.android.collection.download

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.FavoriteApiClient
import com.ixleria.android.collection.FavoriteProductView
import com.ixleria.android.collection.model.FavoriteProduct
import com.ixleria.android.collection.model.FavoriteProductBean
import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.utils.AppPreferences as PreferencesUtil
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class FavoriteProductPresenter : BasePresenter2<FavoriteProductView>() {

    private val apiService: FavoriteApiClient.FavoriteApi = FavoriteApiClient.getApi()

    fun loadFavoriteProducts() {
        val formParams = HashMap<String, String>()
        formParams["sid"] = PreferencesUtil.getSid()
        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(formParams)
        val request = apiService.getFavoriteCourses(formParams)

        // Unlike the course presenter, a detached view here does not throw; the request is still
        // sent.
        view?.showLoading()
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, object : BaseRequestCallback<FavoriteProductBean>() {
            override fun requestSuccess(productBean: FavoriteProductBean) {
                if (view != null) {
                    // When obj is null, the view is not refreshed, but the loading indicator is
                    // still hidden below.
                    if(productBean.obj != null){
                        view?.refreshProducts(productBean.obj)
                    }
                }
                view?.hideLoading()
            }

            override fun onRequestPre() {
            }

            override fun onRequestError(e: IxleriaException) {
                // Here the exception is handled before the view is updated, which is the reverse
                // of the order used in the course presenter.
                IxleriaApp.dealWithException(e)
                if (view != null) {
                    view?.hideLoading()
                    view?.showNoData()
                }
            }

            override fun onRequestComplete() {
            }
        })
    }

    fun showCheckedProducts(checkedList: MutableList<FavoriteProduct>) {
        // The view must be attached, or the !! throws.
        view!!.showProducts(checkedList)
    }
}

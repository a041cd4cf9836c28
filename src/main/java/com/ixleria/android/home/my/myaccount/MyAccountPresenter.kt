/*
 * Loads the user's account data for the attached view and reports the outcome through messages.
 * loadAccounts shows loading, sends the stored sid through NetworkManager's request map and runs
 * the request. On success or error it hides loading and dispatches a Message2 to the view. The
 * message carries successCode with the MyAccount data, or errorCode with no data.
 */
package com.ixleria.android.home.my.myaccount

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.UserApiProvider
import com.ixleria.android.event.Message2
import com.ixleria.android.model.MyAccount
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class MyAccountPresenter : AccountPresenter() {


    private val apiService: UserApiProvider.UserApi = UserApiProvider.getUserApi()


    override fun loadAccounts() {
        // With no view attached, no request is made.
        val view = view ?: return
        view.showLoading()
        val params = HashMap<String, String>()
        params.put("sid", AppPreferences.getSid())
        val observable = apiService.getAccount(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params))
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable,
                object : BaseRequestCallback<MyAccount>() {
                    override fun requestSuccess(data: MyAccount) {
                        onAccountLoaded(data)
                    }

                    fun onAccountLoaded(myAccount: MyAccount) {

                        // The view is checked again because it may be gone by the time the
                        // response arrives. In that case nothing is hidden or dispatched.
                        val view = view ?: return

                        view.hideLoading()

                        val message = Message2.obtain(view)
                        message.what = successCode
                        message.obj = myAccount
                        message.dispatch()
                    }

                    override fun onRequestError(e: IxleriaException) {
                        val view = view ?: return

                        view.hideLoading()
                        // The exception goes to the app-wide handler before the view receives
                        // errorCode.
                        IxleriaApp.dealWithException(e)

                        val message = Message2.obtain(view)
                        message.what = errorCode
                        message.dispatch()
                    }

                    // Loading is shown before the request starts and hidden in the success and
                    // error callbacks, so these hooks do nothing.
                    override fun onRequestComplete() {}

                    override fun onRequestPre() {}

                })
    }

    companion object {

        // Message codes dispatched to the view
        var successCode = 1
        /**
         * These are shared mutable vars, so changing one changes the code every instance
         * dispatches.
         */
        var errorCode = 2
    }

}

/*
 * Sends the two phone-change requests, one for a verification code and one to bind a new number,
 * and reports each outcome to the attached view as a Message2. Each method builds a string
 * parameter map with the session id, the number and a country code and key. NetworkManager turns
 * that map into the request map and runs the matching UserApi call through requestByRxJava. The
 * callbacks hide the loading indicator and post a message code: 12025 or 12026 for the code
 * request, 12027 or 12028 for binding. Only a successful bind writes state, to the login
 * preferences and the current user.
 */
package com.ixleria.android.home.my.changephone

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.BaseResponseMode
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.UserApiProvider
import com.ixleria.android.event.Message2
import com.ixleria.android.ucenter.model.Country
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.UserManager
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class PhoneVerifyCodePresenterImpl : PhoneVerifyCodePresenter() {

    /**
     * Fetched once when the presenter is built. Both requests reach it through a safe call, so a
     * null API gives a null request object.
     */
    private val accountService: UserApiProvider.UserApi? = UserApiProvider.getUserApi()

    override fun bindNewPhone(phone: String, country: Country?, verifyCode: String) {
        val param = HashMap<String, String>()
        param["sid"] = AppPreferences.getSid()
        param["mobile"] = phone
        param["verify_code"] = verifyCode
        // A null country makes the left side null, which is not equal to "", so it takes this
        // branch and the elvis defaults give "86" and "1". Only a country whose code is the empty
        // string reaches the else, which sets the same defaults.
        if ("" != country?.countryCode) {
            param["countryCode"] = country?.countryCode ?: "86"
            param["countryKey"] = country?.countryKey ?: "1"
        } else {
            param["countryCode"] = "86"
            param["countryKey"] = "1"
        }

        val mineRequest = accountService?.updateBindMobile(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(param))
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(mineRequest, object : BaseRequestCallback<Any>() {
            override fun requestSuccess(model: Any?) {
                // The untyped result is cast to BaseResponseMode; any other type throws
                // ClassCastException here.
                onBindSuccess(model as BaseResponseMode)
            }

            override fun onRequestComplete() {
            }

            // onRequestPre and onRequestComplete are empty, so the loading indicator is hidden
            // only here and in onBindSuccess.
            override fun onRequestError(e: IxleriaException) {
                view?.hideLoading()
                val msg2 = Message2.obtain()
                msg2.what = 12028
                msg2.obj = e
                view?.handleMessage(msg2)
            }

            private fun onBindSuccess(baseResponseMode: BaseResponseMode) {
                view?.hideLoading()
                // Stores the new number and country as the last login values. It then copies them
                // onto the current user and persists the user with updateUser. The user's country
                // fields change only when a country was passed in.
                AppPreferences.setLoginLastPhoneNumber(phone)
                AppPreferences.setLoginLastCountryCode(country?.countryCode)
                AppPreferences.setLoginLastCountryKey(country?.countryKey)
                val user = UserManager.getCurrentUser()
                user?.binding_mobile = phone
                if (country != null) {
                    user!!.countryKey = country.countryKey
                    user.countryCode = country.countryCode
                }
                UserManager.updateUser(user)
                val msg2 = Message2.obtain()
                msg2.what = 12027
                msg2.obj = baseResponseMode
                view?.handleMessage(msg2)
            }

            override fun onRequestPre() {
            }

        })
    }

    override fun sendVerifyCode(phone: String, country: Country?, type: Int) {
        val param = HashMap<String, String>()
        param["sid"] = AppPreferences.getSid()
        param["use"] = "3"
        param["mobile"] = phone
        // The caller's type is sent as its decimal text, for example 4 becomes "4".
        param["vcodeType"] = "$type"
        // Same country fallback as in bindNewPhone: null gets "86" and "1".
        if ("" != country?.countryCode) {
            param["countryCode"] = country?.countryCode ?: "86"
            param["countryKey"] = country?.countryKey ?: "1"
        } else {
            param["countryCode"] = "86"
            param["countryKey"] = "1"
        }

        val mineRequest = accountService?.sendVerifyCode(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(param))
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(mineRequest, object : BaseRequestCallback<Any>() {
            override fun requestSuccess(model: Any?) {
                onBindSuccess(model as BaseResponseMode)
            }

            override fun onRequestComplete() {
            }

            override fun onRequestError(e: IxleriaException) {
                view?.hideLoading()
                val msg2 = Message2.obtain()
                msg2.what = 12026
                msg2.obj = e
                view?.handleMessage(msg2)
            }

            private fun onBindSuccess(baseResponseMode: BaseResponseMode) {
                view?.hideLoading()
                val msg2 = Message2.obtain()
                // A successful code request is reported as 12025 and its errors as 12026, so the
                // view can tell them apart from the bind results.
                msg2.what = 12025
                msg2.obj = baseResponseMode
                view?.handleMessage(msg2)
            }

            override fun onRequestPre() {
            }

        })
    }
}

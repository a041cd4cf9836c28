/*
 * Sends the user's session id and old password to the user API's password-check endpoint and
 * reports the outcome to the attached view. The presenter gets its API handle once, at
 * construction. Each call builds a fresh parameter map, sends it through the shared
 * NetworkManager, and answers through an anonymous callback. That callback hides the loading
 * indicator and posts one Message2 for success or one for error.
 */
package com.ixleria.android.home.my.changepwd

import android.util.Base64

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.BaseResponseMode
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.UserApiProvider
import com.ixleria.android.event.Message2
import com.ixleria.android.utils.AppPreferences as PreferencesUtil

import java.util.HashMap

import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

class ChangePasswordPresenterImpl : ChangePasswordPresenter() {
	private var apiService: UserApiProvider.UserApi? = null
	
	init {
		// If getUserApi returns null, changePassword still runs, but it passes a null request to
		// requestByRxJava.
		apiService = UserApiProvider.getUserApi()
	}
	
	override fun changePassword(oldPwd: String) {
		val params: MutableMap<String, String> = HashMap()
		val sid: String = PreferencesUtil.getSid()
		params["sid"] = sid
		// toByteArray uses UTF-8, so the server receives the Base64 form of the UTF-8 bytes, not
		// the plain text.
		val strBase64: String = Base64.encodeToString(oldPwd.toByteArray(), Base64.DEFAULT)
		params["oldPwd"] = strBase64
		val httpRequest = apiService?.verifyPassword(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params))
		NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(httpRequest, object : BaseRequestCallback<Any>() {
			override fun requestSuccess(obj: Any) {
				// The cast throws ClassCastException if the success payload is not a
				// BaseResponseMode.
				handleSuccess(obj as BaseResponseMode)
			}
			
			fun handleSuccess(baseResponseMode: BaseResponseMode) {
				view?.hideLoading()
				val message = Message2.obtain()
				// The view tells success (12023, obj is the BaseResponseMode) from failure (12024,
				// obj is the IxleriaException) by what.
				message.what = 12023
				message.obj = baseResponseMode
				view?.handleMessage(message)
			}
			override fun onRequestPre() {
			}

			override fun onRequestError(e: IxleriaException) {
				// Loading is hidden on both the error path and the success path, so the view never
				// stays stuck in its loading state.
				view?.hideLoading()
				val message = Message2.obtain()
				message.what = 12024
				message.obj = e
				view?.handleMessage(message)
			}

			override fun onRequestComplete() {
			}
		})
	}
}

/*
 * Declares the presenter contract for the phone-change screens: requesting a verification code and
 * binding a new number, each with an optional country.
 */
package com.ixleria.android.home.my.changephone

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView
import com.ixleria.android.ucenter.model.Country

abstract class PhoneVerifyCodePresenter : BasePresenter2<MvpView>() {

    abstract fun sendVerifyCode(phone: String, country: Country?, type: Int)

    abstract fun bindNewPhone(phone: String, country: Country?, verifyCode: String)
}

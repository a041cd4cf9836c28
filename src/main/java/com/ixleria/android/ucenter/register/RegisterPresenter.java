/*
 * Abstract registration presenter with two calls: request an SMS code, and register with phone,
 * code, optional country and source tag.
 */
package com.ixleria.android.ucenter.register;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.ucenter.model.Country;

public abstract class RegisterPresenter extends BasePresenter2<RegisterView> {

    public abstract void requestSmsCode(String phone, Country countryCode);

    public abstract void register(String phone, String smsCode, Country country, String fromParamPage);

}

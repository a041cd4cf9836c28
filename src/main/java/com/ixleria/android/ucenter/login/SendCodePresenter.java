/*
 * Declares the operations a verification-code presenter bound to a SendCodeView must provide:
 * sending a code to a phone, optionally with country and code mode, logging in or verifying with a
 * code, and sending with an access token.
 */
package com.ixleria.android.ucenter.login;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.ucenter.model.Country;

public abstract class SendCodePresenter extends BasePresenter2<SendCodeView> {

    public abstract void sendCodeToPhone(String phoneNum);

    public abstract void sendCode(String phoneNum, Country country, int codeMode);

    public abstract void loginWithCode(String phoneNum, String verifyCode);

    public abstract void verifyCode(String phoneNum, String verifyCode, final Country country);

    public abstract void sendCodeWithToken(String uname, String verifyCode, String pwd, String accessToken);

    public abstract void requestVerifyCode(String phoneNum);


}

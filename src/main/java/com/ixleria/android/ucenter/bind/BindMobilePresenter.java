package com.ixleria.android.ucenter.bind;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.ucenter.model.Country;

/**
 * Bind Presenter
 */
public abstract class BindMobilePresenter extends BasePresenter2<MvpView> {


    /**
     * 从网络上获取手机验证码
     * @param phoneNumber 手机号码
     */
    public abstract void sendVerifyCode(String phoneNumber, Country country, int vcodeType, String domain);


}

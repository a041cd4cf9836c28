/*
 * Abstract presenter bound to a RetrieveView: sendCode asks for a verification code of a given
 * type, while resetPassword and changePassword submit a new password with phone, code and country.
 */
package com.ixleria.android.ucenter.retrieve;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.ucenter.model.Country;

public abstract class RetrievePresenter extends BasePresenter2<RetrieveView> {
    public abstract void sendCode(String phone, Country country, int type);
    public abstract void resetPassword(String phone, String code, String password, Country country);
    public abstract void changePassword(String phone, String code, String password, Country country);
}

package com.ixleria.android.ucenter.login.session;

public abstract class BasePresenter2 {
}

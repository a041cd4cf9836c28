/*
 * Screen contract that presenters call back into for context, toasts, Message2 results and
 * loading.
 */
package com.ixleria.android.event;

import android.content.Context;

public interface MvpView extends BaseView
{

    Context getContext();

    void toast(String text);

    void handleMessage(Message2 message);

    void showLoading();

    void hideLoading();

}

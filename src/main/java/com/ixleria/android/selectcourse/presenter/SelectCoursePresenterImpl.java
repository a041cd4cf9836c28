/*
 * Fetches init parameters from the main API and reports the outcome to the attached view as a
 * Message2. A what code of 1 carries the InitParam and 2 signals failure. On success, the address
 * set's buy type, buy URL and message URL are also saved to AppPreferences for later use.
 */
package com.ixleria.android.selectcourse.presenter;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.InitParam;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class SelectCoursePresenterImpl extends SelectCoursePresenter {
    private MainApi.MainService api = MainApi.getService();

    @Override
    public void load() {
        // With no attached view, no request is sent at all.
        if (getView() == null) {
            return;
        }
        HashMap<String, String> maps = new HashMap<>();
        String sid = AppPreferences.getSid();
        // The session id is sent only when one is stored; otherwise the request map holds no sid.
        if (!TextUtils.isEmpty(sid)) {
            maps.put("sid", sid);
        }
        Observable<InitParam> parameterObservable = api.getInitParams(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(maps));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(parameterObservable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object obj) {
                applyInitParam((InitParam) obj);
            }

            public void applyInitParam(InitParam initParam) {
                // Counts as a success only when the response, its obj and its address set are all
                // present; any missing level is reported with the same code 2 that network errors
                // use.
                if (initParam != null && initParam.getObj() != null && initParam.getObj().getAddressSet() != null) {
                    final Message2 message = Message2.obtain(getView());
                    message.what = 1;
                    message.obj = initParam;
                    message.dispatch();
                    InitParam.ObjBean.AddressSetBean addressSet = initParam.getObj().getAddressSet();
                    // The preferences are written after the message is dispatched, and the buy
                    // type is stored as its string form.
                    AppPreferences.setWeexSelectCourseType(String.valueOf(addressSet.getBuyType()));
                    AppPreferences.setWeexSelectCourse(addressSet.getBuyUrl());
                    AppPreferences.setWeexMyMsg(addressSet.getMessageUrl());
                } else {
                    final Message2 message = Message2.obtain(getView());
                    message.what = 2;
                    message.dispatch();
                }
            }

            @Override
            public void onRequestComplete() {


            }

            @Override
            public void onRequestPre() {


            }

            // Network failures give the view the same what = 2 message as an incomplete response.
            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                final Message2 message = Message2.obtain(getView());
                message.what = 2;
                message.dispatch();
            }
        });
    }
}

/*
 * Requests the appointment tutor list through the shared network manager and reports the outcome
 * to the attached view. The parameter map holds the session id, the order number and the product
 * id. It is passed through the manager's getRequestMap before it reaches the API call, and the
 * observable is then run by requestByRxJava. The callback hides loading and then either toasts the
 * error text or forwards the response in a Message2.
 */
package com.ixleria.android.fudaofuwu.appointment_tutor.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.model.AppointmentTutorListResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class GetAppointmentListPresenterImpl extends AbsGetAppointmentListPresenter {
    @Override
    public void getAppointmentList(String orderNo,long productId) {
        Map<String, String> param = new HashMap<>();
        param.put("sid", AppPreferences.getSid());
        param.put("orderNo", orderNo);
        // The map holds only strings, so the long is sent in decimal form; for example 42 becomes
        // "42".
        param.put("productId", productId + "");

        Observable<AppointmentTutorListResponse> observable = MainApiClient.getApi().getAppointmentTutorList(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(param));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<AppointmentTutorListResponse>() {
            @Override
            public void onRequestError(IxleriaException exception) {
                // The view may be detached by the time the response arrives, so both callbacks
                // drop the result when getView() returns null.
                if (getView() == null) return;
                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void requestSuccess(AppointmentTutorListResponse o) {
                if (getView() == null) return;
                getView().hideLoading();
                Message2 message2 = Message2.obtain();
                // appointment tutor list loaded
                message2.what = 40013;
                message2.obj = o;
                getView().handleMessage(message2);
            }

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }


}

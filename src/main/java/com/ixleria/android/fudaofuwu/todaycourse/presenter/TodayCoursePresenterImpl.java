/*
 * Fetches the class list for one order and product over the network, then hands the response to
 * the attached view as a Message2, or shows the error text on failure. The request map is built
 * from the stored session id plus the two arguments. It is passed through the network manager's
 * getRequestMap and sent on its RxJava path, and the callback reports back to the view.
 */
package com.ixleria.android.fudaofuwu.todaycourse.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.model.ClassListResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class TodayCoursePresenterImpl extends AbsTodayCoursePresenter {
    @Override
    public void getCourseList(String orderNo, long productId) {
        Map<String, String> param = new HashMap<>();
        param.put("sid", AppPreferences.getSid());
        param.put("orderNo", orderNo);
        // The product id is sent as its decimal text, so 1024 becomes "1024".
        param.put("productId", productId + "");
        Observable<ClassListResponse> observable = MainApiClient.getApi().getClassList(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(param));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<ClassListResponse>() {
            @Override
            public void onRequestError(IxleriaException exception) {
                // When getView() gives null the callback returns early and makes no view call; the
                // success branch checks the same way.
                if (getView() == null) return;
                getView().hideLoading();
                getView().toast(exception.getErrorMessage());
            }

            @Override
            public void requestSuccess(ClassListResponse o) {
                if (getView() == null) return;
                Message2 message2 = Message2.obtain();
                // today course list loaded
                message2.what = 40006;
                // The whole response object goes to the view as obj; nothing here unpacks it.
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

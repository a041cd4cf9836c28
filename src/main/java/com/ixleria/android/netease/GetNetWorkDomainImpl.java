/*
 * Fetches the list of domains to diagnose and hands it to the attached view as a message.
 * getDomains builds a request map holding the stored sid, passes it through the network manager's
 * getRequestMap, and runs the resulting call through requestByRxJava. Only a successful reply with
 * a non-empty domain list reaches the view, as a Message2 with what 10017, which
 * NeteaseActivity.handleMessage matches. Errors and empty replies are dropped silently.
 */
package com.ixleria.android.netease;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class GetNetWorkDomainImpl extends GetNetWorkDomainPresenter {


    @Override
    public void getDomains() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        Observable<DoMain> observable = MainApi.getService().getNetDiagnoseDomains(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<DoMain>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(DoMain domain) {
                // Each link in the chain is checked, so a partial reply returns early instead of
                // throwing; in that case the view gets no message at all.
                if (domain == null || domain.getObj() == null || domain.getObj().getDomains() == null || domain.getObj().getDomains().size() == 0) {
                    return;
                }
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10017;
                message2.obj = domain.getObj().getDomains();
                message2.dispatch();
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
            }
        });
    }
}

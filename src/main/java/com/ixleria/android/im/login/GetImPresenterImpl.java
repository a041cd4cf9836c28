/*
 * Gets the IM account and token for the stored sid and uses them to log into IM. On success the
 * pair is saved to AccountPrefs, passed to IMMainManager.loginIM, and broadcast on RxBus as a
 * Message with what 10052 and a bundle holding "account" and "token". On failure an empty Message
 * with what 1029 is posted instead. The attached view is used only as a presence check, and no
 * loading indicator is shown.
 */
package com.ixleria.android.im.login;

import android.os.Bundle;
import android.os.Message;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.ImApiClient;
import com.ixleria.android.im.manager.IMMainManager;
import com.ixleria.android.ucenter.global.AccountPrefs;
import com.ixleria.android.ucenter.model.ImAccountAndTokenMode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.XLog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class GetImPresenterImpl extends AbsGetImPresenter {
    private static final String TAG = "GetImPresenterImpl";
    private ImApiClient.ImApi apiService = ImApiClient.getApi();

    @Override
    public void loginIM() {
        // With no view attached, no request is made and no RxBus event is posted.
        if (getView() == null) return;
        final Map<String, String> map = new HashMap<String, String>();
        map.put("sid", AppPreferences.getSid());
        Observable<ImAccountAndTokenMode> observable = apiService.getImAccountAndToken(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ImAccountAndTokenMode>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(ImAccountAndTokenMode result) {
                if (getView() == null) return;
                    // If the result or its obj is null, nothing is saved or posted, so subscribers
                    // receive neither 10052 nor 1029.
                    if (result != null&&result.getObj()!=null) {
                        String account=result.getObj().getAccid();
                        String token=result.getObj().getImToken();
                        // The token and account are stored before IMMainManager.loginIM runs and
                        // before the event goes out.
                        AccountPrefs.saveToken(token);
                        AccountPrefs.saveAccount(account);
                        IMMainManager.loginIM(account,token);
                        // A plain android.os.Message is used only as a carrier for the bus event.
                        // Subscribers read the "account" and "token" keys from its data bundle.
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("account", account);
                        data.putString("token", token);
                        msg.setData(data);
                        msg.what = 10052;
                        RxBus.getInstance().post( msg );
                        XLog.info(TAG,"用户的IM信息获取成功:"+result.toString());
                    }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) return;
                // The failure event carries no data: the error code and message appear only in the
                // log line below.
                Message msg = new Message();
                msg.what = 1029;
                RxBus.getInstance().post( msg );
                XLog.info(TAG,"用户的IM信息获取失败:"+e.getErrorCode()+":"+e.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

}

/*
 * Sends the two identity requests and reports the outcome to the attached view as Message2 codes.
 * Each method builds a form map with the stored sid and passes it through
 * NetworkManager.getRequestMap. It gets an Observable from IdentityApi and runs it with
 * requestByRxJava and a callback. Labels report 11114 on success and 11117 on failure; saving
 * reports 10070 and 10072. Each dispatch is skipped when getView returns null.
 */
package com.ixleria.android.identity.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.event.Message2;
import com.ixleria.android.identity.api.IdentityApi;
import com.ixleria.android.model.IdentityLabelModel;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class IdentityLabelPresenter extends BaseIdentityPresenter {

    /**
     * 请求标签数据
     */
    public void loadLabels() {

        // The service receives whatever getRequestMap builds from this map, not this map itself.
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        Observable<IdentityLabelModel> observable =
                IdentityApi.getService().fetchLabels(NetworkManager.getInstance(IxleriaApp.getInstance())
                        .getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object data) {
                // The cast relies on data being the IdentityLabelModel emitted by the observable
                // above.
                onLabelsLoaded((IdentityLabelModel) data);
            }

            // The pre and complete hooks are empty, so no loading state is reported to the view.
            public void onRequestPre() {
            }

            public void onRequestComplete() {
            }

            public void onRequestError(IxleriaException ex) {
                if (getView() == null) return;
                Message2 message2 = Message2.obtain(getView());
                // 标签加载失败
                message2.what = 11117;
                message2.dispatch();
            }

            public void onLabelsLoaded(IdentityLabelModel model) {
                // A null body or a null obj dispatches nothing, so the view gets neither the
                // success nor the failure code.
                if (model == null || model.getObj() == null) return;
                if (getView() == null) return;
                Message2 message2 = Message2.obtain(getView());
                // 标签加载成功
                message2.what = 11114;
                // The whole model goes in obj, so the receiver reads getObj from it itself.
                message2.obj = model;
                message2.dispatch();
            }
        });
    }

    /**
     * 保存身份和兴趣
     */
    public void saveInterests(String interestIds) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        // interestIds is sent as one ready-made string; it is neither joined nor checked here.
        map.put("interestIds", interestIds);
        // login is sent as the literal string false on this request.
        map.put("login", "false");
        Observable<BaseResponseMode> observable =
                IdentityApi.getService().saveCover(NetworkManager.getInstance(IxleriaApp.getInstance())
                .getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object data) {
                onSaveSucceeded((BaseResponseMode) data);
            }

            public void onRequestPre() {
            }

            public void onRequestComplete() {
            }

            public void onRequestError(IxleriaException ex) {
                if (getView() == null) return;
                Message2 message2 = Message2.obtain(getView());
                // 保存失败
                message2.what = 10072;
                message2.dispatch();
            }

            public void onSaveSucceeded(BaseResponseMode data) {
                // A null response does nothing: the preference is not marked and no code is
                // dispatched.
                if (data == null) return;
                if (getView() == null) return;
                // Reached only when a view is attached, because the check above returns first; a
                // save that finishes with no view leaves the uploaded mark unset.
                AppPreferences.markInterestUploaded();
                Message2 message2 = Message2.obtain(getView());
                // 保存成功
                message2.what = 10070;
                message2.dispatch();
            }
        });
    }

}

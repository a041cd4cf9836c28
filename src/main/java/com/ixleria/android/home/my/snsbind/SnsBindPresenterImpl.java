/*
 * Implements the binding presenter with the user account API, sending each request through
 * NetworkManager. Each method puts the saved session id into a parameter map and has
 * NetworkManager build the request map. It then passes the API's Observable and a callback to
 * requestByRxJava. Success handlers write the result into the current User through UserManager and
 * then notify the view. Bind and unbind both chain into loadBindInfo, so the stored binding flags
 * are rebuilt from the server's list. Handlers that use the view return early when getView() is
 * null, so results arriving after detach are dropped.
 */
package com.ixleria.android.home.my.snsbind;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.api.UserApiProvider;
import com.ixleria.android.model.SnsBindInfo;
import com.ixleria.android.model.User;
import com.ixleria.android.ucenter.model.UserInfoBean;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.UserManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class SnsBindPresenterImpl extends SnsBindPresenter {

    /**
     * Obtained once in the constructor and reused for every request.
     */
    private UserApiProvider.UserApi accountService;

    public SnsBindPresenterImpl() {
        accountService = UserApiProvider.getUserApi();
    }


    @Override
    public void refreshUserInfo() {
        // No request is sent without an attached view or a saved session id.
        if (getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(AppPreferences.getSid())) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());

        Observable<UserInfoBean> observable =
                accountService.getUserInfo(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<UserInfoBean>() {

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(UserInfoBean obj) {
                updateUserInfo(obj);
            }

            // The binding email and mobile are copied whenever the user and obj exist. Country
            // code and key are copied only when both are non-empty and neither is "0". For
            // example, a code of "0" keeps the old pair.
            private void updateUserInfo(UserInfoBean pojo) {
                if (getView() == null) {
                    return;
                }
                User user = UserManager.getCurrentUser();
                // When no user is logged in or the response has no obj, nothing is saved and the
                // view is not notified.
                if (user != null && pojo.getObj() != null) {
                    User newUSer = pojo.getObj();

                    user.setBinding_email(newUSer.getBinding_email());
                    user.setBinding_mobile(newUSer.getBinding_mobile());

                    if (!TextUtils.isEmpty(newUSer.getCountryCode()) && !TextUtils.isEmpty(newUSer.getCountryKey())
                            && !"0".equals(newUSer.getCountryCode()) && !"0".equals(newUSer.getCountryKey())) {
                        user.setCountryCode(newUSer.getCountryCode());
                        user.setCountryKey(newUSer.getCountryKey());
                    }

                    // The merged user is saved before the view is told, so onUserInfoRefreshed
                    // sees the new values.
                    UserManager.updateUser(user);

                    getView().onUserInfoRefreshed();
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                IxleriaApp.dealWithException(e);
            }
        });
    }

    @Override
    public void loadBindInfo() {
        if (getView() == null) {
            return;
        }
        // Same guards as refreshUserInfo: no view or empty session id means no request.
        if (TextUtils.isEmpty(AppPreferences.getSid())) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());

        Observable<SnsBindInfo> observable =
                accountService.getSnsBindInfo(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<SnsBindInfo>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(SnsBindInfo obj) {
                updateBindInfo(obj);
            }

            private void updateBindInfo(SnsBindInfo pojo) {
                if (getView() == null) {
                    return;
                }

                // getObj() is iterated without a null check, so the response must carry a list,
                // and each entry needs a non-null domain.
                Iterator<SnsBindInfo.ObjEntity> iterator = pojo.getObj().iterator();
                User user = UserManager.getCurrentUser();
                if (user != null) {
                    // All four flags are cleared first, so any binding missing from the list reads
                    // as unbound. For example, a list holding only a sinaweibo entry leaves the
                    // other three false.
                    user.setIsBindQQ(false);
                    user.setIsBindWeibo(false);
                    user.setIsBindBaidu(false);
                    user.setIsBindWechat(false);
                    while (iterator.hasNext()) {
                        SnsBindInfo.ObjEntity binder = iterator.next();
                        String domain = binder.getDomain();
                        // The QQ domain matches ignoring case, while the other three must match
                        // exactly; unknown domains are skipped.
                        if (domain.equalsIgnoreCase("QQ")) {
                            user.setIsBindQQ(true);
                            user.setBindQQName(binder.getDomainUname());
                        } else if (domain.equals("sinaweibo")) {
                            user.setIsBindWeibo(true);
                            user.setBindSinaName(binder.getDomainUname());
                        } else if (domain.equals("baidu")) {
                            user.setIsBindBaidu(true);
                            user.setBindBaiDuName(binder.getDomainUname());
                        } else if (domain.equals("WeiXin")) {
                            user.setIsBindWechat(true);
                            user.setBindWeChatName(binder.getDomainUname());
                        }
                    }
                    UserManager.updateUser(user);

                    // The view receives the raw response after the user has been saved.
                    getView().showBindInfo(pojo);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                IxleriaApp.dealWithException(e);
            }

        });

    }

    @Override
    public void bindSns(String domain, String domain_uid, String access_token, String domain_uname) {
        if (getView() == null) {
            return;
        }

        // The loading state is shown before the request; both the success and error handlers hide
        // it when a view is attached.
        getView().showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("domain", domain);
        params.put("domain_uid", domain_uid);
        params.put("access_token", access_token);
        params.put("domain_uname", domain_uname);

        Observable<BaseResponseMode> observable =
                accountService.bindThirdParty(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(BaseResponseMode obj) {
                onBindSuccess(obj);
            }

            private void onBindSuccess(BaseResponseMode pojo) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
                // After a bind the binding list is fetched again, which rewrites the user's flags
                // and refreshes the view.
                loadBindInfo();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
                // Error code 9735 shows the bind-error string as a toast; any other code goes to
                // the app-wide exception handler.
                if (e.getErrorCode() == 9735) {
                    getView().toast(IxleriaApp.getInstance().getResources().getString(R.string.my_safe_bind_error));
                } else {
                    IxleriaApp.dealWithException(e);
                }
            }


        });
    }

    @Override
    public void unbindSns(String domain) {
        if (getView() == null) {
            return;
        }

        getView().showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("domain", domain);

        Observable<BaseResponseMode> observable =
                accountService.unbindThirdParty(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(BaseResponseMode obj) {
                onUnbindSuccess(obj);
            }

            private void onUnbindSuccess(BaseResponseMode pojo) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // As with binding, the list is reloaded so the cleared binding shows up in the
                // user and the view.
                loadBindInfo();

            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
                // Error code 9734 calls showNeedPassword on the view; any other code goes to the
                // app-wide exception handler.
                if (e.getErrorCode() == 9734) {
                    getView().showNeedPassword();
                } else {
                    IxleriaApp.dealWithException(e);
                }
            }

        });

    }


    @Override
    public void syncBindInfo() {
        // Sends the session id through the account API's logout call, with no view or session
        // check. Both the success and error handlers do nothing, so the outcome is never reported
        // to the view.
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());

        Observable<BaseResponseMode> observable = accountService.logout(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(BaseResponseMode obj) {
                onSyncSuccess(obj);
            }

            private void onSyncSuccess(BaseResponseMode pojo) {
            }

            @Override
            public void onRequestError(IxleriaException e) {
            }

        });

    }
}

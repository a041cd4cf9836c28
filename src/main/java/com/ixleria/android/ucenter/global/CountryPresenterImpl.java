/*
 * Fetches dialing codes from the init-parameters endpoint and reports them to the attached
 * CountryView. Each loadCountries call sends one request through the NetworkManager. Success with
 * a non-empty phone country list goes to showCountries, while a failure or an empty or missing
 * list calls showNetError. Each view call is skipped when getView() returns null.
 */
package com.ixleria.android.ucenter.global;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.model.InitParam;
import com.ixleria.android.ucenter.model.Country;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 外部：获取全球区号
 * 功能：区号列表接口实现
 */
public class CountryPresenterImpl extends CountryPresenter {
    private MainApi.MainService apiService;

    public CountryPresenterImpl() {
        // The service is fetched once and reused for every load.
        apiService = MainApi.getService();
    }

    @Override
    public void loadCountries() {
        // No extra parameters; getRequestMap builds the request map from this empty map.
        HashMap<String, String> parameters = new HashMap<String, String>();

        Observable<InitParam> getInitParameter = apiService.getInitParams(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(parameters));
        NetworkManager.getInstance(BaseApplication.getBaseApplication())
                .requestByRxJava(getInitParameter, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object data) {
                        // The callback yields Object, so the result is cast to the InitParam the
                        // observable emits.
                        showPhoneCountries((InitParam) data);
                    }

                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (CountryPresenterImpl.this.getView() != null) {
                            CountryPresenterImpl.this.getView().showNetError();
                        }
                    }

                    public void showPhoneCountries(InitParam param) {
                        if(CountryPresenterImpl.this.getView() != null) {
                            // Any null link in the chain or a zero-size list counts as a failure,
                            // so the user sees the retry layout instead of an empty list.
                            if(null == param || null == param.getObj() || null == param.getObj().getPhoneCountry() || 0 == param.getObj().getPhoneCountry().size()) {
                                CountryPresenterImpl.this.getView().showNetError();
                            } else {
                                List<Country> listCountry = param.getObj().getPhoneCountry();
                                CountryPresenterImpl.this.getView().showCountries(listCountry);
                            }

                        }
                    }
                });
    }
}

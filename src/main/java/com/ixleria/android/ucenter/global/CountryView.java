package com.ixleria.android.ucenter.global;

import com.ixleria.android.event.MvpView;
import com.ixleria.android.ucenter.model.Country;

import java.util.List;

/**
 * 外部：获取全球区号
 * 功能：区号列表接口
 */
public interface CountryView extends MvpView{

    /**
     * show all countries
     *
     * @param countries countries
     */
    void showCountries(List<Country> countries);

    /**
     * show the network error view when loading fails or returns no countries
     */
    void showNetError();
}

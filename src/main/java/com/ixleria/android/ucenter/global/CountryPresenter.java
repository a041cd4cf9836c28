/*
 * Presenter contract: loadCountries fetches dialing codes and reports to a CountryView.
 */
package com.ixleria.android.ucenter.global;

import com.ixleria.android.event.BasePresenter2;

/**
 * 外部：获取全球区号
 * 功能：区号列表接口
 */
public abstract class CountryPresenter extends BasePresenter2<CountryView> {

    public abstract void loadCountries();
}

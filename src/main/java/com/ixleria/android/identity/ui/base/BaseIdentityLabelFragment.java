/*
 * Base for the pages shown inside BaseIdentityLabelActivity. Once the host activity is created, it
 * keeps the host and attaches its own IdentityLabelPresenter. It then calls the subclass's
 * initData and, after that, initView. The presenter is detached in onDestroy.
 */
package com.ixleria.android.identity.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.identity.presenter.IdentityLabelPresenter;
import com.ixleria.android.utils.AppUtils;

public abstract class BaseIdentityLabelFragment extends BaseFragment implements MvpView {

    protected IdentityLabelPresenter presenter;
    protected BaseIdentityLabelActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (BaseIdentityLabelActivity) getActivity();
        initPresenter();
        initData();
        initView();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected void initPresenter() {
        presenter = new IdentityLabelPresenter();
        presenter.attachView(this);
    }

    @Override
    public void handleMessage(Message2 msg) {
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    /**
     * When offline it shows the net_error string and returns false, so callers can skip their
     * request.
     */
    protected boolean checkNetwork() {
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}

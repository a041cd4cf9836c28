/*
 * Common base for the adjust-course screens: it reads the order number and product id from the
 * launching intent, creates a presenter bound to the screen, and then lets subclasses build views,
 * load data and attach the adapter in a fixed order. The presenter is detached when the screen is
 * destroyed.
 */
package com.ixleria.android.vipcoach.adjustcourse.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.view.statusview.PromptView;
import com.ixleria.android.vipcoach.adjustcourse.presenter.AdjustCoursePresenter;
import com.ixleria.android.vipcoach.adjustcourse.presenter.AdjustCoursePresenterImpl;

/**
 * Acts as the presenter's view, supplying the context and toast output.
 */
public abstract class BaseAdjustCourseActivity extends BaseActivity implements MvpView {

  /**
   * Starts as an empty string, so it stays non-null when the intent has no extras.
   */
  protected String orderNo = "";
  protected long productId;
  protected PromptView promptView;
  protected RecyclerView recyclerView;
  protected AdjustCoursePresenter presenter;
  protected Bundle arguments;

  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    setTitle("");
    // The order matters: arguments and the presenter must exist before initData issues a request,
    // and subclasses create their data list in initData before initAdapter wraps it.
    readArguments();
    initPresenter();
    initViews();
    initData();
    initAdapter();
  }

  protected void readArguments() {
    arguments = getIntent().getExtras();
    // Without extras, orderNo stays empty and productId stays 0.
    if (arguments != null) {
      orderNo = arguments.getString("orderNo");
      productId = arguments.getLong("product_id");
    }
  }

  private void initPresenter() {
    presenter = new AdjustCoursePresenterImpl();
    presenter.attachView(this);
  }

  protected abstract void initViews();

  protected abstract void initData();

  protected abstract void initAdapter();

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public void toast(String s) {
    IxleriaApp.toast(s);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Detaching stops the presenter from reporting back to a destroyed screen.
    if (presenter != null) {
      presenter.detachView();
    }

  }
}

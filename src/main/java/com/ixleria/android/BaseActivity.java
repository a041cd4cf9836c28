package com.ixleria.android;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.ui.LoadingDialog;
import com.ixleria.android.utils.statusbar.ImmersionBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: sets the layout, the toolbar and the status bar, holds the page
 * navigator, the loading dialog and the subscriptions that end with the screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Toolbar mToolbar;
    protected ImmersionBar mImmersionBar;
    private PageNavigator2 commonPperation;
    private LoadingDialog loadingDialog;
    private CompositeDisposable compositeDisposable;

    protected abstract int getContentViewLayoutID();

    /** Screens that pass themselves as a click listener override this. */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutID());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mImmersionBar = ImmersionBar.with(this);
        if (isImmersionBar()) {
            mImmersionBar.transparentStatusBar().statusBarDarkFont(isBlackFont()).init();
            if (isSetToolBarHeight() && mToolbar != null) {
                ImmersionBar.setTitleBar(this, mToolbar);
            }
        }
        if (isKeyboardEnable()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        commonPperation = new PageNavigator(this, mToolbar);
    }

    /**
     * The status bar color of screens that set one.
     */
    protected int getStatusBarBg() {
        return Color.WHITE;
    }

    protected boolean isImmersionBar() {
        return false;
    }

    /** Screens whose content moves above the soft keyboard say so. */
    protected boolean isKeyboardEnable() {
        return false;
    }

    /** The session ended (signed in elsewhere): offers to sign in again. */
    public void sidInvalidPrompt() {
        com.ixleria.android.ui.materialdialog.DialogUtil.showNormalDialog(this, v -> {
            com.ixleria.android.utils.UserManager.deleteUser();
            startActivity(new android.content.Intent(this, LoginActivity.class).putExtra(LoginActivity.EXTRA_REOPEN_MAIN, true));
            finish();
        });
    }

    protected boolean isBlackFont() {
        return true;
    }

    protected boolean isSetToolBarHeight() {
        return true;
    }

    /** The up arrow shown on the toolbar goes back, where the screen doesn't handle it (or has already finished). */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isFinishing()) {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public PageNavigator2 getCommonPperation() {
        return commonPperation;
    }

    /** A screen that sets its own toolbar as the action bar gets its title written there. */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        commonPperation = new PageNavigator(this, toolbar);
    }

    public void addSubscrebe(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The context that MvpView screens hand to their presenters. */
    public android.content.Context getContext() {
        return this;
    }

    public void toLogin() {
        getCommonPperation().openPage(LoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDestroy();
    }
}

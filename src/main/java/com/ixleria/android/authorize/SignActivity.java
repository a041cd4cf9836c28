/*
 * Shows a confirmation screen for a scan-to-authorize request. The appId comes from the launching
 * URI and its app info is fetched at once, and tapping confirm asks the server for a token, which
 * is then broadcast. Network work lives in SignPresenterImpl, which reports back only through
 * handleMessage with numeric codes. A missing sid sends the user to LoginActivity. A login result
 * of 10001 starts the authorize request automatically and sets returnedFromLogin, which decides
 * what happens after the token is sent.
 */
package com.ixleria.android.authorize;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.authorize.model.AppInfoResponse;
import com.ixleria.android.authorize.model.AuthorizeResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.rx.RxBus;

/**
 * 扫码授权确认页面：根据 appId 查询应用信息并显示在该界面；
 * 如果没有登录，则跳转至登录页面。
 */
public class SignActivity extends BaseActivity implements View.OnClickListener, MvpView {

    private Button confirmButton;
    private ImageView headImage;
    private TextView appNameText;

    private SignPresenter presenter;

    private String appId;
    /**
     * Set once the login screen has returned 10001. After a successful authorize it makes the
     * screen post 10001 on RxBus instead of finishing.
     */
    private boolean returnedFromLogin = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sign;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // appId must be parsed before initPresenter, which passes it straight to requestAppInfo.
        // If the intent has no URI, appId stays null.
        parseIntentData();
        initPresenter();

        confirmButton = findViewById(R.id.bt_confirm_login);
        confirmButton.setOnClickListener(this);
        headImage = findViewById(R.id.img_head);
        appNameText = findViewById(R.id.tv_app_name);

        redirectToLoginIfNeeded();
    }

    /**
     * Returns true when no sid is stored, after opening LoginActivity with request code 100 and
     * extras for the auth flow, so callers can stop there.
     */
    private boolean redirectToLoginIfNeeded() {
        if (TextUtils.isEmpty(AppPreferences.getSid())) {
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", 20001);
            bundle.putBoolean("isFromAuthAct", true);
            getCommonPperation().openPageForResultWithExtras(LoginActivity.class, 100, bundle);
            BaseApplication.toast("未登录，请先登录");
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only result code 10001 counts as a completed login. Any other result leaves the screen
        // waiting for a tap on confirm.
        if (resultCode == 10001) {
            presenter.requestAuthorize(appId);
            returnedFromLogin = true;
        }
    }

    private void parseIntentData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            appId = uri.getQueryParameter("appId");
            uri.getQueryParameter("env");
        }
    }

    private void initPresenter() {
        presenter = new SignPresenterImpl();
        presenter.attachView(this);

        presenter.requestAppInfo(appId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onClick(View v) {
        // Checked on each tap, so a user who is not logged in gets the login screen instead of an
        // authorize request with an empty sid.
        if (redirectToLoginIfNeeded()) {
            return;
        }

        presenter.requestAuthorize(appId);
    }

    @Override
    public void toast(String msg) {
        BaseApplication.toast(msg);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // 应用信息获取成功
            case 70029:
                // The presenter posts 70029 only when the response obj is non-null, so info is
                // never null here.
                AppInfoResponse.ObjBean info = (AppInfoResponse.ObjBean) msg.obj;
                Glide.with(IxleriaApp.getInstance()).load(info.getApplicationIcon()).centerCrop().into(headImage);
                appNameText.setText(info.getApplicationName());
                break;
            // 授权成功
            case 70027:
                if (msg.obj != null) {
                    AuthorizeResponse.ObjBean ab = (AuthorizeResponse.ObjBean) msg.obj;
                    // 将 token 广播给请求授权的应用
                    Intent intent = new Intent();
                    intent.setAction("com.ixleria.android.authorize");
                    intent.putExtra("token", ab.getToken());
                    intent.putExtra("app_pkg", "com.ixleria.android");
                    sendBroadcast(intent);

                    // After the login path the screen stays open and posts 10001 on RxBus. When
                    // opened directly it closes instead.
                    if (returnedFromLogin) {
                        RxBus.getInstance().post(10001);
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}

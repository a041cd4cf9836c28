/*
 * Local checks run on each click, then the work goes to LoginPresenter, which answers through the
 * SendCodeView methods. restartCountdown and handleRequestError open SendEdCodeActivity,
 * onSendCodeDone opens BindMobileActivity, and finishWithSuccess ends the screen. The chosen
 * country is kept in a field, sent with the code request and passed on to the code screen. Child
 * screens report back through onActivityResult, where the result code decides whether to finish,
 * set the country, or refill the phone field. The presenter is attached at the end of onCreate and
 * detached in onDestroy.
 */
package com.ixleria.android.ucenter.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevel.snslib.wechat.WxHelper;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.ucenter.bind.BindMobileActivity;
import com.ixleria.android.ucenter.global.CountryActivity;
import com.ixleria.android.ucenter.model.Country;
import com.ixleria.android.ucenter.register.RegisterActivity;
import com.ixleria.android.ucenter.retrieve.RetrieveActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.ValidateUtils;
import com.ixleria.android.utils.quicklogin.AuthConfigFactory;
import com.ixleria.android.utils.quicklogin.QuickLogin;
import com.ixleria.android.utils.quicklogin.QuickLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import net.ixleria.lib.net.IxleriaException;

/**
 * The login screen, the view of LoginPresenter: password login, SMS code (the code is typed on
 * SendEdCodeActivity), the carrier one-click login and WeChat login. It opens the register,
 * forgot-password, bind-phone and country screens, and closes with 10003 (10001 for SignActivity) once logged in.
 */
public class LoginActivity extends BaseActivity implements SendCodeView {

    /** Set by the "signed in elsewhere" prompt, which closes the screen that asked: signed in, the main screen opens again if it was that screen. */
    public static final String EXTRA_REOPEN_MAIN = "reopen_main";

    /** The carrier gateway's app key; the gateway is reached only through its SDK. */
    private static final String QUICK_LOGIN_SECRET = "ixleria-quick-login";

    private LoginPresenter presenter;
    /**
     * Null until a country is picked or returned; while null, checkPhone also checks the number's
     * format.
     */
    private Country country;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView countryCodeView;
    private TextView errorView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneEdit = findViewById(R.id.et_login_phone);
        passwordEdit = findViewById(R.id.et_login_password);
        countryCodeView = findViewById(R.id.tv_login_country_code);
        errorView = findViewById(R.id.tv_login_error);
        for (int id : new int[]{R.id.bt_login, R.id.bt_login_send_code, R.id.ll_login_country, R.id.tv_login_register,
                R.id.tv_login_forget, R.id.tv_login_quick, R.id.iv_login_wechat}) {
            findViewById(id).setOnClickListener(this);
        }
        // The last phone used is preferred; when it is empty, the saved login name fills the
        // field.
        String lastPhone = AppPreferences.getLoginLastPhoneNumber();
        phoneEdit.setText(TextUtils.isEmpty(lastPhone) ? AppPreferences.getLoginName() : lastPhone);
        // Attached only after every view is found, so presenter callbacks never meet an unset
        // field.
        presenter = new LoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Trimmed once for all branches; only the login and send-code branches use it.
        String phone = phoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bt_login:
                if (checkPhone(phone)) {
                    if (TextUtils.isEmpty(passwordEdit.getText())) {
                        showError(getString(R.string.login_password_empty));
                    } else {
                        // The password goes as typed, untrimmed; only the phone is trimmed.
                        presenter.loginWithCode(phone, passwordEdit.getText().toString());
                    }
                }
                break;
            case R.id.bt_login_send_code:
                if (checkPhone(phone)) {
                    presenter.sendCode(phone, country, 1);
                }
                break;
            case R.id.ll_login_country:
                // onActivityResult tells these screens apart by resultCode, not by these request
                // codes.
                getCommonPperation().openPageForResult(CountryActivity.class, 10010);
                break;
            case R.id.tv_login_register:
                getCommonPperation().openPageForResultWithExtras(RegisterActivity.class, 10006, new Bundle());
                break;
            case R.id.tv_login_forget:
                getCommonPperation().openPageForResult(RetrieveActivity.class, 10012);
                break;
            case R.id.tv_login_quick:
                quickLogin();
                break;
            case R.id.iv_login_wechat:
                weChatLogin();
                break;
        }
    }

    private boolean checkPhone(String phone) {
        // Clears the last error first, so a passing check leaves no stale message.
        errorView.setText("");
        if (TextUtils.isEmpty(phone)) {
            showError(getString(R.string.login_phone_empty));
            return false;
        }
        // With a country chosen, any non-empty number passes here; ValidateUtils runs only for the
        // default region.
        if (country == null && !ValidateUtils.isValidPhone(phone)) {
            showError(getString(R.string.login_phone_error));
            return false;
        }
        return true;
    }

    private void showError(String text) {
        errorView.setText(text);
    }

    private void quickLogin() {
        // The key, UI config and callback must all be set on the shared instance before login()
        // starts the flow.
        QuickLogin.getInstance().setActivity(this).setSecretKey(QUICK_LOGIN_SECRET)
                .setUiConfig(AuthConfigFactory.getUiConfig()).setCallback(new QuickLoginCallback() {
            @Override
            public void onTokenReceived(String token) {
                presenter.sendCodeToPhone(token);
            }

            @Override
            public void onFallback() {
                // The one-click path is unavailable, so the user is sent to type the number by
                // hand.
                phoneEdit.requestFocus();
            }

            @Override
            public void onVerifyFailed(String msg) {
                toast(getString(R.string.login_quick_failed));
            }

            @Override
            public void onError(String msg) {
                toast(getString(R.string.login_quick_failed));
            }

            @Override
            public void onCheckChanged(boolean checked) {
            }
        }).login();
    }

    private void weChatLogin() {
        // Two failure paths both toast: requestAuth returns false when the request is not sent,
        // and the callback gets a non-OK code or a null code.
        boolean sent = WxHelper.requestAuth(this, "login", (errCode, code) -> {
            if (errCode == BaseResp.ErrCode.ERR_OK && code != null) {
                presenter.sendCodeWithToken("weixin", code, "", code);
            } else {
                toast(getString(R.string.login_error_sns));
            }
        });
        if (!sent) {
            toast(getString(R.string.login_error_sns));
        }
    }

    /**
     * The phone is read from the field again rather than passed in, so it matches what checkPhone
     * accepted. The screen comes back with resultCode 10017 or 10007 on success.
     */
    private void openCodePage(int seconds, boolean sendCodeError) {
        Intent intent = new Intent(this, SendEdCodeActivity.class);
        intent.putExtra("phone", phoneEdit.getText().toString().trim());
        intent.putExtra("mChooseCountry", country);
        intent.putExtra("send_code_type", 0);
        intent.putExtra("seconds", seconds);
        intent.putExtra("sendCodeError", sendCodeError);
        startActivityForResult(intent, 10016);
    }

    @Override
    public void restartCountdown() {
        // A code was just sent, so the code screen starts a full 60-second countdown.
        openCodePage(60, false);
    }

    @Override
    public void handleRequestError(IxleriaException e) {
        // 9772: a code was sent a short while ago; its message is the seconds left, counted down on the code screen.
        if (e.getErrorCode() == 9772) {
            int seconds = 60;
            try {
                // A message of "42" opens the code screen counting down from 42; a message that is
                // not a number keeps the 60 default.
                seconds = Integer.parseInt(e.getMessage());
            } catch (NumberFormatException ignored) {
            }
            openCodePage(seconds, false);
        } else {
            showError(e.getMessage());
        }
    }

    @Override
    public void onSendCodeDone(String domain, String domainUid, String domainName, String token) {
        Intent intent = new Intent(this, BindMobileActivity.class);
        intent.putExtra("domain", domain);
        intent.putExtra("domain_uid", domainUid);
        intent.putExtra("domain_uname", domainName);
        intent.putExtra("access_token", token);
        startActivityForResult(intent, 10016);
    }

    @Override
    public void finishWithSuccess() {
        // SignActivity (isFromAuthAct) waits for 10001, the web pages for 10003
        setResult(getIntent().getBooleanExtra("isFromAuthAct", false) ? 10001 : 10003);
        com.ixleria.android.ucenter.login.session.LoginStateNotifier.getInstance().notifyLogin(); // the open tabs load the user's data
        // MainActivity is started again only when the caller asked for it and no MainActivity is
        // alive, so it is never opened twice.
        if (getIntent().getBooleanExtra(EXTRA_REOPEN_MAIN, false) && !com.ixleria.android.home.MainActivity.isAlive) {
            startActivity(new Intent(this, com.ixleria.android.home.MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes mean a child screen finished the login, so this screen closes with the same
        // result.
        if (resultCode == 10017 || resultCode == 10007) {
            finishWithSuccess();
        } else if (resultCode == 10011 && data != null && data.getExtras() != null) {
            // The country screen returns its pick under "key_country"; a null pick leaves the code
            // label unchanged.
            country = (Country) data.getExtras().getSerializable("key_country");
            if (country != null) {
                countryCodeView.setText(getString(R.string.login_country_code, country.getCountryCode()));
            }
        } else if (resultCode == 10020 && data != null) {
            // Refills the phone and country with the values a child screen returned.
            phoneEdit.setText(data.getStringExtra("mobile"));
            country = (Country) data.getSerializableExtra("country");
        }
    }

    @Override
    public void toast(String msg) {
        BaseApplication.toast(msg);
    }

    @Override
    public void handleMessage(Message2 message) {
        // Only String payloads are shown; other message objects are ignored.
        if (message.obj instanceof String) {
            showError((String) message.obj);
        }
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy so that late presenter callbacks no longer reach this
        // screen.
        presenter.detachView();
        super.onDestroy();
    }
}

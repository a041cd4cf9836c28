/*
 * Screen where a user who forgot the password enters a phone number, optionally picks a country,
 * and asks for a verification code. initViews prefills the phone and country from AppPreferences,
 * a text watcher enables the get-code button, and a throttled click stream calls requestCode,
 * which validates the input and forwards it to the presenter's sendCode. Presenter callbacks
 * either open SendEdCodeActivity under request 10016 or show an inline error. When that request
 * returns result 10013, onSuccess clears the stored login passwords, passes 10013 on and finishes;
 * a country chosen in CountryActivity comes back under request 10010.
 */
package com.ixleria.android.ucenter.retrieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.ucenter.global.CountryActivity;
import com.ixleria.android.ucenter.login.SendEdCodeActivity;
import com.ixleria.android.ucenter.model.Country;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.ValidateUtils;
import com.ixleria.android.view.ErrorTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import net.ixleria.lib.net.IxleriaException;

/**
 * 用户忘记密码找回
 */
@NBSInstrumented
public class RetrieveActivity extends BaseActivity implements RetrieveView {

    private EditText phoneEdit;
    private ImageView clearPhoneView;
    private Button getCodeButton;
    private ErrorTextView errorView;
    private TextView countryQuickView;
    /**
     * Null until restored from AppPreferences or chosen in CountryActivity; null is treated like
     * code "86" in the length rule and in requestCode.
     */
    private Country country;
    private RetrievePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setTitle("");
        // Views and Rx streams are set up before the presenter exists; this works because the
        // presenter is used only from click handlers.
        initViews();
        presenter = new RetrievePresenter2();
        presenter.attachView(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Opens SendEdCodeActivity with the typed phone, the country (possibly null) and
     * send_code_type 1, under request 10016, the one onActivityResult checks for success.
     */
    @Override
    public void restartCountdown() {
        Intent sendIntent = new Intent(this, SendEdCodeActivity.class);
        sendIntent.putExtra("phone", phoneEdit.getText().toString());
        sendIntent.putExtra("mChooseCountry", country);
        sendIntent.putExtra("send_code_type", 1);
        startActivityForResult(sendIntent, 10016);
    }

    @Override
    public void onRequestError(IxleriaException error) {
        switch (error.getErrorCode()) {
            // 9774 is ignored with no message.
            case 9774:
                break;
            // Opens the code page with a seconds extra parsed from the error message; e.g. "45"
            // adds seconds 45, while a non-numeric message is caught and the page opens without
            // that extra.
            case 9772: {
                Intent sendIntent = new Intent(this, SendEdCodeActivity.class);
                sendIntent.putExtra("phone", phoneEdit.getText().toString());
                sendIntent.putExtra("mChooseCountry", country);
                sendIntent.putExtra("send_code_type", 1);
                try {
                    sendIntent.putExtra("seconds", Integer.parseInt(error.getErrorMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivityForResult(sendIntent, 10016);
                break;
            }
            case 9717:
                showError(getString(R.string.error_phone_no_exists));
                break;
            // Like 9772 but sets sendCodeError and passes no seconds.
            case 9773: {
                Intent sendIntent = new Intent(this, SendEdCodeActivity.class);
                sendIntent.putExtra("phone", phoneEdit.getText().toString());
                sendIntent.putExtra("mChooseCountry", country);
                sendIntent.putExtra("sendCodeError", true);
                sendIntent.putExtra("send_code_type", 1);
                startActivityForResult(sendIntent, 10016);
                break;
            }
            case 9764:
                showError(getString(R.string.login_phone_error));
                break;
            default:
                BaseApplication.dealWithException(error);
        }
    }

    @Override
    public void onSuccess() {
        // The result is set, then both stored login passwords are emptied before the screen
        // closes.
        setResult(10013);
        AppPreferences.setLoginPsw("");
        AppPreferences.setHaiwaiLoginPsw("");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null test on data, so a success from request 10016 finishes this
        // screen even when no Intent comes back.
        if (requestCode == 10016 && resultCode == 10013) {
            onSuccess();
            return;
        }
        if (data == null) {
            return;
        }
        // The country picked under request 10010 arrives as key_country with result 10011; the
        // label changes only when a Country is present, otherwise the earlier choice stays.
        if (requestCode == 10010 && resultCode == 10011) {
            if (data.getExtras() != null) {
                country = (Country) data.getExtras().getSerializable("key_country");
                if (country != null) {
                    countryQuickView.setText(getString(R.string.login_country_code, country.getCountryCode()));
                }
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retrieve2;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void handleMessage(Message2 message) {

    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        clearPhoneView = (ImageView) findViewById(R.id.iv_clear_phone);
        // The activity's onClick handles both the clear icon and the country row.
        clearPhoneView.setOnClickListener(this);
        errorView = (ErrorTextView) findViewById(R.id.tv_phone_error);
        countryQuickView = (TextView) findViewById(R.id.tv_country_quick);
        getCodeButton = (Button) findViewById(R.id.btn_getCode);
        findViewById(R.id.ll_country_quick).setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    // With no country or code "86", fewer than 11 characters keeps the button
                    // disabled; other countries need one. E.g. "1380013" (7 chars) disables it
                    // with country null but enables it with code "44".
                    if ((charSequence.length() < 11) && (country == null || "86".equals(country.getCountryCode()))) {
                        getCodeButton.setEnabled(false);
                    } else {
                        getCodeButton.setEnabled(true);
                    }
                } else {
                    getCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // setText fires the watcher while country is still null, so a short saved number would be
        // disabled there; the following setEnabled(true) overrides that.
        String phone = AppPreferences.getLoginLastPhoneNumber();
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            getCodeButton.setEnabled(true);
            // Moves the cursor to the end of the prefilled number; any exception from setSelection
            // is printed and ignored.
            try {
                phoneEdit.setSelection(phone.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String countryCode = AppPreferences.getLoginLastCountryCode();
        String key = AppPreferences.getLoginLastCountryKey();
        // A country is rebuilt only when both the saved code and key are non-empty; otherwise it
        // stays null.
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(key)) {
            country = new Country();
            country.setCountryCode(countryCode);
            country.setCountryKey(key);
            countryQuickView.setText(getString(R.string.login_country_code, country.getCountryCode()));
        }
        // Runs after the prefill, and RxTextView.textChanges emits the current text on subscribe,
        // so the clear icon starts out matching the saved number.
        bindInputs();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Base-class click handling runs before the ID switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_country_quick:
                // Request 10010 is the one onActivityResult reads the chosen country from.
                getCommonPperation().openPageForResult(CountryActivity.class, 10010);
                break;
            case R.id.iv_clear_phone:
                // Emptying the field fires the watcher, which disables the get-code button, and
                // the text stream, which hides this icon.
                phoneEdit.setText("");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void bindInputs() {
        RxTextView.textChanges(phoneEdit)
                .doOnSubscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        addDisposable((Disposable) o);
                    }

                    public void addDisposable(@NonNull Disposable d) throws Exception {
                        addSubscrebe(d);
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        updateClearButton((CharSequence) o);
                    }

                    public void updateClearButton(@NonNull CharSequence charSequence) throws Exception {
                        clearPhoneView.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
                    }
                });

        // Only the first click per second passes; each one reads the phone text at that moment.
        RxView.clicks(getCodeButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        addDisposable((Disposable) o);
                    }

                    public void addDisposable(@NonNull Disposable d) throws Exception {
                        addSubscrebe(d);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        requestCode(phoneEdit.getText().toString());
                    }
                });

    }

    /**
     * Clears the old error, then checks in order: empty text, then ValidateUtils.isValidPhone only
     * when no country is set, so a chosen country, even code "86", skips that format check.
     */
    private void requestCode(String phone) {
        errorView.setErrorText("");
        if (TextUtils.isEmpty(phone)) {
            errorView.setErrorText(getString(R.string.login_phone_empty));
            return;
        }
        if (country == null && !ValidateUtils.isValidPhone(phone)) {
            errorView.setErrorText(getString(R.string.login_phone_error));
            return;
        }
        // No country or code "86" sends the type from AppPreferences.getVerifyCodeValue(1); any
        // other country sends the fixed type 1.
        if (country == null || "86".equals(country.getCountryCode())) {
            presenter.sendCode(phone, country, AppPreferences.getVerifyCodeValue(1));
        } else {
            presenter.sendCode(phone, country, 1);
        }
    }


    public void showError(String error) {
        errorView.setErrorText(error);
    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the hook before normal handling; super's result is returned
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end hooks bracket super.onRestart so the measured span covers it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told the activity started before super runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The state monitor is told the activity stopped before super runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void toast(String message) {
    }
}

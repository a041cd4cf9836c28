/*
 * Screen where the user types a new password twice and submits it with the phone, verification
 * code and country that arrived in its launching Intent. onCreate reads those extras, looks up the
 * views and adds watchers, attaches a RetrievePresenter2 as presenter, then subscribes to
 * confirm-button clicks. Text watchers keep the confirm button enabled only while both fields hold
 * text. On click the two entries are compared and, depending on the whereFrom extra, either
 * changePassword or resetPassword is called. The presenter answers through onSuccess, which sets
 * result 10013 and closes, or onRequestError, which maps error codes to inline messages.
 */
package com.ixleria.android.ucenter.retrieve;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.ucenter.model.Country;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.ErrorTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import net.ixleria.lib.net.IxleriaException;

/**
 * Serves as the RetrieveView for its presenter; the annotation and the hook calls in the lifecycle
 * methods below wrap the normal super calls with tracing.
 */
@NBSInstrumented
public class NewPasswordActivity extends BaseActivity implements RetrieveView {

    private EditText passwordEdit, confirmPasswordEdit;
    private ImageView clearPasswordView, clearConfirmView;
    private Button confirmButton;
    private ErrorTextView errorView;
    /**
     * phone, code, country and whereFrom are filled from Intent extras in readIntentExtras and
     * stay null when an extra is absent; password is overwritten from the first field on each
     * confirm click.
     */
    private String phone;
    private String code;
    private String password;
    private Country country;
    private String whereFrom;
    /**
     * Package-private; created in onCreate only when still null and detached in onDestroy.
     */
    RetrievePresenter presenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setTitle("");
        // Extras are read first because phone, code, country and whereFrom are passed straight
        // into the presenter calls.
        readIntentExtras();
        initViews();
        // Must follow initViews, since it sets listeners on the clear icons that initViews looks
        // up; reversed, those fields would still be null.
        bindListeners();
        if (presenter == null) {
            presenter = new RetrievePresenter2();
            presenter.attachView(this);
        }
        // Starts listening for confirm clicks; the handler reads presenter only at click time.
        subscribeConfirm();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // The home (up) action goes to AppUtils, but super still runs afterwards and its return
        // value is what this method reports.
        if (item.getItemId() == android.R.id.home) {
            AppUtils.handleHomeAction(this);
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    /**
     * Each clear icon empties its own field; setting "" also fires that field's text watcher,
     * which hides the icon and disables the confirm button.
     */
    private void bindListeners() {
        //清除密码，重新输入密码
        clearPasswordView.setOnClickListener(this::onClearPasswordClick);
        //清除确认密码
        clearConfirmView.setOnClickListener(this::onClearConfirmClick);
    }

    private void onClearPasswordClick(View view) {
        VdsAgent.lambdaOnClick(view);
        passwordEdit.setText("");
    }

    private void onClearConfirmClick(View view) {
        VdsAgent.lambdaOnClick(view);
        confirmPasswordEdit.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because presenter is assigned only in onCreate.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onRequestError(IxleriaException error) {
        // Maps presenter error codes to the inline error view: 9709 shows a fixed text about a
        // wrong verification code, 9768 shows the server's own message, 9764 shows the phone-empty
        // string, 9772 shows nothing, and any other code goes to
        // BaseApplication.dealWithException.
        switch (error.getErrorCode()) {
            case 9709:
                showError("验证码输入错误");
                break;
            case 9768:
                showError(error.getErrorMessage());
                break;
            case 9764:
                showError(getString(R.string.login_phone_empty));
                break;
            case 9772:
                break;
            default:
                BaseApplication.dealWithException(error);
        }
    }

    @Override
    public void onSuccess() {
        // Same whereFrom test as the confirm handler, so the toast matches the presenter call that
        // was made; a null whereFrom gives the retrieve message.
        if ("verify_phonenumber_activity".equalsIgnoreCase(whereFrom)) {
            toast(getString(R.string.password_has_been_changed_successfully));
        } else {
            toast(getString(R.string.retrieve_success));
        }
        // 10013 is the result code RetrieveActivity treats as success when its request 10016
        // returns.
        setResult(10013);
        finish();
    }

    @Override
    public void toast(String str) {
        BaseApplication.toast(str);
    }

    /**
     * This screen has no countdown, so the callback does nothing.
     */
    @Override
    public void restartCountdown() {
    }

    @Override
    public Context getContext() {
        // Hands the activity itself to the presenter as its Context.
        return this;
    }

    @Override
    public void hideLoading2() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_password;
    }


    @Override
    public void handleMessage(Message2 message) {

    }


    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.et_password);
        clearPasswordView = (ImageView) findViewById(R.id.ivClearPswd);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_password_two);
        clearConfirmView = (ImageView) findViewById(R.id.ivClearAgain);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        errorView = (ErrorTextView) findViewById(R.id.pwd_error);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the previous error so a stale message does not stay under
                // changed input.
                errorView.setErrorText("");
                // The button is enabled only while both fields are non-empty; e.g. "abc" here with
                // an empty confirmation leaves it disabled until the second field gets a
                // character.
                if (charSequence.length() > 0 && confirmPasswordEdit.getText().toString().length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
                // The clear icon follows the text length while typing; the focus listener below
                // hides it whenever this field loses focus.
                if (charSequence.length() > 0) {
                    clearPasswordView.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // On gaining focus the icon shows only if there is text; on losing focus it is
                // always hidden.
                if (hasFocus) {
                    if (passwordEdit.getText().toString().length() > 0) {
                        clearPasswordView.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordView.setVisibility(View.GONE);
                    }
                } else {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }
        });


        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the first watcher with the fields swapped, so the enable rule holds
                // whichever field changes last.
                errorView.setErrorText("");
                if (charSequence.length() > 0 && passwordEdit.getText().toString().length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
                if (charSequence.length() > 0) {
                    clearConfirmView.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (hasFocus) {
                    if (confirmPasswordEdit.getText().toString().length() > 0) {
                        clearConfirmView.setVisibility(View.VISIBLE);
                    } else {
                        clearConfirmView.setVisibility(View.GONE);
                    }
                } else {
                    clearConfirmView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 执行获取确认按钮的点击事件
     */
    private void subscribeConfirm() {
        // Clicks pass only the first per second, e.g. taps at 0 ms and 400 ms send one request and
        // a tap at 1200 ms sends another; doOnSubscribe gives the subscription to addSubscrebe,
        // and the outer call passes the returned Disposable too.
        addSubscrebe(RxView.clicks(findViewById(R.id.btn_confirm))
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
                        // Both entries are read fresh from the fields on every click.
                        password = passwordEdit.getText().toString();
                        String confirm = confirmPasswordEdit.getText().toString();
                        // Emptiness is checked first, then an exact case-sensitive match; e.g.
                        // "Abc1" and "abc1" fail with the twice-error message and no request is
                        // sent.
                        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm)) {
                            if (password.equals(confirm)) {
                                // whereFrom equal, ignoring case, to "verify_phonenumber_activity"
                                // routes to changePassword; any other value, null included, routes
                                // to resetPassword.
                                if ("verify_phonenumber_activity".equalsIgnoreCase(whereFrom)) {
                                    presenter.changePassword(phone, code, password, country);
                                } else {
                                    presenter.resetPassword(phone, code, password, country);
                                }
                            } else {
                                errorView.setErrorText(getString(R.string.retrieve_pwd_twice_error));
                            }
                        } else {
                            // Shown when either field is empty at click time.
                            errorView.setErrorText(getString(R.string.login_password_empty));
                        }
                    }
                }));
    }

    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
        // The country extra is cast from a Serializable, so it must have been put as a Country or
        // be absent.
        country = (Country) getIntent().getSerializableExtra("country");
        code = getIntent().getStringExtra("code");
        whereFrom = getIntent().getStringExtra("whereFrom");
    }

    private void showError(String error) {
        errorView.setErrorText(error);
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
        // Same bracketing around super.onResume.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told the activity started before super runs; the end hook follows
        // it.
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
}

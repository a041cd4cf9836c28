/*
 * Screen where the user types a verification code sent to a phone number, for one of several flows
 * chosen by the intent's send_code_type. onCreate reads the extras, binds the views, shows the
 * first countdown and picks a presenter for that type. That presenter, or the phone-change
 * presenter for type 3, gets the code once all digits are typed and gets the resend requests.
 * Presenters answer through the SendCodeView and RetrieveView callbacks and handleMessage, which
 * show errors, restart the countdown or finish with a result code. countDownTimer, codeMode and
 * the resend and countdown views are shared state that setResendMode and restartCountdown keep in
 * step.
 */
package com.ixleria.android.ucenter.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.my.bindphone.BindPhoneNumActivity;
import com.ixleria.android.home.my.changephone.ChangePhonenumberActivity;
import com.ixleria.android.home.my.changephone.PhoneVerifyCodePresenter;
import com.ixleria.android.home.my.changephone.PhoneVerifyCodePresenterImpl;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.ucenter.bind.BindMobilePresenterImpl;
import com.ixleria.android.ucenter.model.Country;
import com.ixleria.android.ucenter.retrieve.NewPasswordActivity;
import com.ixleria.android.ucenter.retrieve.RetrievePresenter2;
import com.ixleria.android.ucenter.retrieve.RetrieveView;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.ErrorTextView;
import com.ixleria.android.view.SeparatedEditText;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import net.ixleria.lib.net.IxleriaException;

/**
 * Serves as both SendCodeView and RetrieveView, so the login, retrieve and bind presenters can all
 * report to it; sendCodeType decides which presenter methods are called and how their results are
 * handled.
 */
@NBSInstrumented
public class SendEdCodeActivity extends BaseActivity implements SendCodeView, RetrieveView {

    private TextView getCodeAgainView;
    private TextView tipText;
    private SeparatedEditText codeInput;
    private String phoneNumber;
    private Country country;
    /**
     * Raw BasePresenter2 holding a LoginPresenter, RetrievePresenter2 or BindMobilePresenterImpl;
     * every use casts it according to sendCodeType, so each cast must match the choice made in
     * onCreate.
     */
    private BasePresenter2 presenter;

    private TextView changeTypeText;
    private TextView tabNormalText;


    //1 smsCode 2 voiceCode
    private int codeMode = 1;

    private String extraParam;
    private String registerSource;

    private String domain, domainUid, domainUname, accessToken;

    //0 输入注册验证码, 1 重置秘密, 2 绑定手机号
    private int sendCodeType = 0;
    /**
     * Length of the countdown shown on create and after error 9772; comes from the "seconds"
     * extra, default 60. restartCountdown always uses 60 instead.
     */
    private int countdownSeconds = 60;
    /**
     * Only one timer is kept; each replacement cancels the old one first, so two timers never
     * write to countdownText at once.
     */
    private CountDownTimer countDownTimer = null;
    private TextView countdownText;
    private LinearLayout countdownLayout;
    private LinearLayout voiceSwitchLayout;
    /**
     * Separate presenter whose bindNewPhone receives the completed code for type 3 instead of the
     * main presenter; it is created for every type and detached in onDestroy.
     */
    private PhoneVerifyCodePresenter changePhonePresenter;
    /**
     * When the intent sets this, the screen opens with the send-limit message and the resend
     * button instead of a countdown.
     */
    private boolean sendCodeError = false;
    private ErrorTextView phoneErrorView;
    /**
     * Passed on to NewPasswordActivity only when it equals "verify_phonenumber_activity", ignoring
     * case.
     */
    private String whereFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns at the end, so
        // the whole setup is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setTitle("");
        // Extras must be read first: refreshTipText and the presenter switch use country,
        // codeMode, sendCodeType and sendCodeError, and refreshTipText also needs the views bound
        // by bindViews.
        readIntentExtras();
        bindViews();

        refreshTipText();
        // Only types 0 to 4 set presenter, and attachView below needs it set. Types 3 and 4 share
        // RetrievePresenter2 with type 1.
        switch (sendCodeType) {
            case 0:
                presenter = new LoginPresenter();
                break;
            case 1:
            case 3:
            case 4:
                presenter = new RetrievePresenter2();
                break;
            case 2:
                presenter = new BindMobilePresenterImpl();
                break;
        }
        presenter.attachView(this);

        changePhonePresenter = new PhoneVerifyCodePresenterImpl();
        changePhonePresenter.attachView(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // The toolbar up button hides the soft keyboard before the default handling runs.
        if (item.getItemId() == android.R.id.home) {
            AppUtils.hideSoftInput(this);
        }
        boolean result = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(result));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return result;
    }

    /**
     * Sets the opening state. Without a send error it shows where the code went and starts the
     * countdown for countdownSeconds. With one it shows the limit message for the current mode,
     * switches straight to resend mode, then blanks the tip that setResendMode has just written.
     */
    private void refreshTipText() {
        if (!sendCodeError) {
            // A null country is shown as +86. For example, country code 44 and phone 7700 give the
            // arguments "+44" and "7700" for the SMS tip, while voice mode uses a tip without the
            // number.
            if (country != null) {
                if (codeMode == 1) {
                    tipText.setText(getString(R.string.semd_code_by_num, "+" + country.getCountryCode(), phoneNumber));
                } else {
                    tipText.setText(getString(R.string.semd_code_by_mobile));
                }
            } else {
                if (codeMode == 1) {
                    tipText.setText(getString(R.string.semd_code_by_num, "+86", phoneNumber));
                } else {
                    tipText.setText(getString(R.string.semd_code_by_mobile));
                }
            }

            // Reuses an existing timer; on the first call none exists, so one is built from the
            // intent's seconds.
            if (countDownTimer == null) {
                countDownTimer = createCountDownTimer(countdownSeconds);
            }
            countDownTimer.start();
        } else {
            if (codeMode == 2) {
                phoneErrorView.setErrorText(getString(R.string.msg_voice_three_times));
            } else {
                phoneErrorView.setErrorText(getString(R.string.msg_six_times));
            }
            setResendMode(true);
            tipText.setText("");
        }
    }

    private void bindViews() {
        tipText = (TextView) findViewById(R.id.send_code_style_tip);
        tabNormalText = (TextView) findViewById(R.id.tv_tab_normal);
        changeTypeText = (TextView) findViewById(R.id.changeSendCodeTypeTv);

        countdownText = (TextView) findViewById(R.id.tv_seconds);
        voiceSwitchLayout = (LinearLayout) findViewById(R.id.ll_switch_voice_code);
        phoneErrorView = (ErrorTextView) findViewById(R.id.tv_phone_error);


        countdownLayout = (LinearLayout) findViewById(R.id.ll_get_code_seconds);

        getCodeAgainView = (TextView) findViewById(R.id.tv_get_code_again);
        codeInput = (SeparatedEditText) findViewById(R.id.edit_underline);
        // textChanged clears any error while the user edits; textCompleted fires once the code is
        // fully entered and submits it to the flow chosen by sendCodeType.
        codeInput.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override
            public void textChanged(CharSequence text) {
                clearErrorText();
            }

            @Override
            public void textCompleted(CharSequence text) {
                // Each case must match the presenter class created in onCreate; for example, type
                // 1 casts to RetrievePresenter2 and type 2 to BindMobilePresenterImpl.
                switch (sendCodeType) {
                    case 0:
                        ((LoginPresenter) presenter).registerWithVerifyCode(phoneNumber, text.toString(), country, extraParam, registerSource);
                        // Records login type 0 as soon as the code is handed to the presenter,
                        // before its result is known.
                        AppPreferences.setLoginType(0);
                        break;
                    case 1:
                        ((RetrievePresenter2) presenter).checkVerifyCode(phoneNumber, text.toString(), country);
                        break;
                    case 2:
                        ((BindMobilePresenterImpl) presenter).bindMobile(domain, domainUid, domainUname, accessToken, phoneNumber,
                                text.toString(), country, registerSource);
                        break;
                    case 3:
                        // Type 3 skips presenter and submits through the phone-change presenter.
                        changePhonePresenter.bindNewPhone(phoneNumber, country, text.toString());
                        break;
                    case 4:
                        ((RetrievePresenter2) presenter).checkVerifyCode(phoneNumber, text.toString(), country);
                        break;
                }
            }
        });

        // Clicks on all three views go to onClick, which switches on the view id.
        getCodeAgainView.setOnClickListener(this);
        findViewById(R.id.tv_tab_normal).setOnClickListener(this);
        findViewById(R.id.ll_switch_voice_code).setOnClickListener(this);

    }

    private void readIntentExtras() {
        whereFrom = getIntent().getStringExtra("whereFrom");
        extraParam = getIntent().getStringExtra("fParam");
        registerSource = getIntent().getStringExtra("registerSource");
        // Defaults to 0 when the extra is absent, which selects LoginPresenter.
        sendCodeType = getIntent().getIntExtra("send_code_type", 0);
        country = (Country) getIntent().getSerializableExtra("mChooseCountry");
        phoneNumber = getIntent().getStringExtra("phone");
        countdownSeconds = getIntent().getIntExtra("seconds", 60);
        sendCodeError = getIntent().getBooleanExtra("sendCodeError", false);
        // The third-party account fields are read only for the bind flow, the only one that passes
        // them on.
        if (sendCodeType == 2) {
            domain = getIntent().getStringExtra("domain");
            domainUid = getIntent().getStringExtra("domain_uid");
            domainUname = getIntent().getStringExtra("domain_uname");
            accessToken = getIntent().getStringExtra("access_token");
        }

        // Countries other than 86 always get SMS mode and never read the stored choice, and a null
        // country counts as 86. Otherwise the stored mode for this sendCodeType is used; any value
        // other than 1 or 2, such as 0, is replaced by 1 and written back.
        if (country != null && !"86".equals(country.getCountryCode())) {
            codeMode = 1;
        } else {
            codeMode = AppPreferences.getVerifyCodeValue(sendCodeType);
            if (codeMode != 1 && codeMode != 2) {
                codeMode = 1;
                AppPreferences.setVerifyCodeValue(1, sendCodeType);
            }
        }


    }

    /**
     * Counts down seconds*1000 ms with a tick every second; for 60 that is 60000 ms.
     */
    private CountDownTimer createCountDownTimer(long seconds) {
        return new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms remaining shows as 59.
                String time = String.valueOf((int) (millisUntilFinished / 1000));
                countdownText.setText(getString(R.string.count_down, time));

            }

            @Override
            public void onFinish() {
                // When time runs out, the countdown gives way to the resend button.
                setResendMode(true);
            }
        };
    }

    /**
     * Switches between resend mode (true: resend button, plus the SMS/voice switch for a +86 or
     * null country) and countdown mode (false: only the countdown). The tip text is rewritten in
     * both modes, so callers that want it blank must clear it after this call.
     */
    private void setResendMode(boolean resend) {
        if (country != null) {
            if (codeMode == 1) {
                tipText.setText(getString(R.string.semd_code_by_num, "+" + country.getCountryCode(), phoneNumber));
            } else {
                tipText.setText(getString(R.string.semd_code_by_mobile));
            }
        } else {
            if (codeMode == 1) {
                tipText.setText(getString(R.string.semd_code_by_num, "+86", phoneNumber));
            } else {
                tipText.setText(getString(R.string.semd_code_by_mobile));
            }
        }

        if (resend) {
            getCodeAgainView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(getCodeAgainView, View.VISIBLE);
            // The resend label names the current codeMode, while the switch label below names the
            // other mode, the one a tap would change to.
            if (codeMode == 1) {
                getCodeAgainView.setText("重新获取短信验证码");
            } else {
                getCodeAgainView.setText("重新获取语音验证码");
            }
            countdownLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);

            if (country != null && !"86".equals(country.getCountryCode())) {
                voiceSwitchLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(voiceSwitchLayout, View.GONE);
            } else {
                voiceSwitchLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(voiceSwitchLayout, View.VISIBLE);
                if (codeMode == 2) {
                    changeTypeText.setText("短信验证码");
                } else {
                    changeTypeText.setText("语音验证码");
                }
            }

        } else {
            voiceSwitchLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(voiceSwitchLayout, View.GONE);
            getCodeAgainView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(getCodeAgainView, View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(countdownLayout, View.VISIBLE);

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Any click first clears the current error message.
        clearErrorText();
        switch (v.getId()) {
            case R.id.fl_close:
                finish();
                break;
            case R.id.ll_switch_voice_code:
                // Without a network the mode stays as it was and no request is sent.
                if (!NetworkUtil.isNetAvailable(this)) {
                    showError(getString(R.string.net_error));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The mode is flipped and stored for this sendCodeType before the request goes
                // out, so it stays flipped even if the request then fails.
                if (codeMode == 1) {
                    codeMode = 2;
                    changeTypeText.setText("短信验证码");
                    AppPreferences.setVerifyCodeValue(2, sendCodeType);
                } else {
                    codeMode = 1;
                    changeTypeText.setText("语音验证码");
                    AppPreferences.setVerifyCodeValue(1, sendCodeType);
                }
                // Same per-type dispatch as for resend below, but with the new codeMode; type 3
                // uses sendVerifyCodeForUse with "3".
                switch (sendCodeType) {
                    case 0:
                        ((LoginPresenter) presenter).sendCode(phoneNumber, country, codeMode);
                        break;
                    case 1:
                        ((RetrievePresenter2) presenter).sendCode(phoneNumber, country, codeMode);
                        break;
                    case 2:
                        ((BindMobilePresenterImpl) presenter).sendVerifyCode(phoneNumber, country, codeMode, domain);
                        break;
                    case 3:
                        ((RetrievePresenter2) presenter).sendVerifyCodeForUse(phoneNumber, country, codeMode, "3");
                        break;
                    case 4:
                        ((RetrievePresenter2) presenter).sendCode(phoneNumber, country, codeMode);
                        break;

                }

                break;
            // Resends in the current codeMode; the presenter's callbacks then restart the
            // countdown or report an error.
            case R.id.tv_get_code_again:
                switch (sendCodeType) {
                    case 0:
                        ((LoginPresenter) presenter).sendCode(phoneNumber, country, codeMode);
                        break;
                    case 1:
                        ((RetrievePresenter2) presenter).sendCode(phoneNumber, country, codeMode);
                        break;
                    case 2:
                        ((BindMobilePresenterImpl) presenter).sendVerifyCode(phoneNumber, country, codeMode, domain);
                        break;
                    case 3:
                        ((RetrievePresenter2) presenter).sendVerifyCodeForUse(phoneNumber, country, codeMode, "3");
                        break;
                    case 4:
                        ((RetrievePresenter2) presenter).sendCode(phoneNumber, country, codeMode);
                        break;
                }

                break;
            case R.id.tv_tab_normal:
                // Returns result 10018 to the caller and closes.
                setResult(10018);
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String text) {
        IxleriaApp.toast(text);
    }

    /**
     * Turns a message code into an on-screen error, a countdown restart or a navigation step.
     * Codes not listed fall to the default, which needs obj to be a String or null.
     */
    @Override
    public void handleMessage(Message2 msg) {

        switch (msg.what) {
            case -1: {
                showError(getString(R.string.error_system_error_1));
                break;
            }
            case 9702:
                showError(getString(R.string.error_user_not_exists));
                break;
            case 9706:
                showError(getString(R.string.error_password));
                break;
            case 9717:
                showError(getString(R.string.error_phone_no_exists));
                break;
            case 9802:
                showError(getString(R.string.error_sign));
                break;
            case 9764:
                showError(getString(R.string.error_phone_illegal));
                break;
            case 9709:
                showError(getString(R.string.error_code));
                break;
            case 9739:
                showError(getString(R.string.error_illegal_character));
                break;
            case 9724:
                showError(getString(R.string.error_code_timeout));
                break;
            case 9775:
                showError(getString(R.string.nick_name_error));
                break;
            case 10064:
                // 10064 is handled the same way as a successful send.
                restartCountdown();
                break;
            // Errors arriving as a message are handled only when they carry a IxleriaException.
            case 10065:
                if (null != msg.obj && msg.obj instanceof IxleriaException) {
                    handleRequestError((IxleriaException) msg.obj);
                }
                break;
            case 10067:
                // Same result as finishWithSuccess.
                setResult(10017);
                finish();
                break;
            case 12027:
                goToBindPhone();
                break;
            case 12028:
                // The instanceof check is also false for null, so nothing is shown unless an
                // exception is attached.
                if (msg.obj instanceof IxleriaException) {
                    showError(((IxleriaException) msg.obj).getErrorMessage());
                }
                break;
            default:
                // handleRequestError's default puts the server's message here as a String, so
                // unmapped codes show that text.
                showError((String) msg.obj);
                break;

        }
    }

    @Override
    public void onRequestError(IxleriaException e) {
        handleRequestError(e);
    }

    @Override
    public void onSuccess() {
        // A successful send from the retrieve presenter starts a fresh 60-second countdown.
        restartCountdown();
    }

    /**
     * Called when a retrieve flow finishes checking the code: type 4 opens the phone-change
     * screen, any other type opens the new-password screen with the typed code, and the input is
     * cleared afterwards.
     */
    @Override
    public void hideLoading2() {
        if (sendCodeType == 4) {
            if (codeInput.getText() != null)
                goToChangePhone(codeInput.getText().toString());
        } else {
            if (codeInput.getText() != null)
                goToNewPassword(codeInput.getText().toString());
        }

        codeInput.setText("");
    }


    @Override
    public void restartCountdown() {
        setResendMode(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = createCountDownTimer(60);
        countDownTimer.onTick(60 * 1000);
        countDownTimer.start();
    }


    /**
     * Handles an error from any presenter. 9709 and 9724 clear the input. 9764, 9773 and 9774 show
     * resend mode and blank the tip after setResendMode refills it. 9772 waits a number of seconds
     * given by the server. All other codes show resend mode and go through handleMessage.
     */
    @Override
    public void handleRequestError(IxleriaException e) {

        switch (e.getErrorCode()) {
            case 9709: {
                codeInput.setText("");
                showError("验证码输入错误");
                // Toggles the soft keyboard after the wrong code is cleared.
                AppUtils.toggleSoftInput2(this);
                break;
            }
            case 9764: {
                setResendMode(true);
                showError(getString(R.string.login_phone_empty));
                tipText.setText("");
                break;
            }

            case 9724: {
                codeInput.setText("");
                showError(getString(R.string.error_code_timeout));
                break;
            }
            case 9773: {
                setResendMode(true);
                showError(getString(R.string.msg_six_times));
                tipText.setText("");
                break;
            }
            case 9774: {
                setResendMode(true);
                showError(getString(R.string.msg_voice_three_times));
                tipText.setText("");
                break;

            }
            // The server's message is parsed into countdownSeconds; a non-numeric message leaves
            // the old value. The timer shown here runs for countdownSeconds.
            case 9772: {
                setResendMode(false);
                try {
                    countdownSeconds = Integer.parseInt(e.getErrorMessage());

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = createCountDownTimer(countdownSeconds);
                // Multiplying by 1000L does the math in long, so large second counts cannot
                // overflow int. For example, a message of "45" gives a 45-second timer that shows
                // 45 at once.
                countDownTimer.onTick(countdownSeconds * 1000L);
                countDownTimer.start();
                break;

            }
            default: {
                setResendMode(true);
                // Repackages the error with its message as a String obj, so handleMessage's
                // default shows the server text for codes it does not map.
                Message2 msg = Message2.obtain();
                msg.what = e.getErrorCode();
                msg.obj = e.getErrorMessage();
                handleMessage(msg);
            }
        }
    }

    @Override
    public void finishWithSuccess() {
        // 10017 is the same result set for message 10067.
        setResult(10017);
        finish();
    }


    @Override
    protected void onDestroy() {
        // The keyboard is hidden before the window goes away.
        AppUtils.hideSoftInput(this);
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after destroy; both presenters
        // are then detached so late responses no longer reach this screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (changePhonePresenter != null) {
            changePhonePresenter.detachView();
            changePhonePresenter = null;
        }
    }

    /**
     * Shows a toast, then opens BindPhoneNumActivity with the number and country and closes this
     * screen. Code "86" and key "1" are used when the country or its code is missing.
     */
    private void goToBindPhone() {
        toast(getString(R.string.phonenumber_changed_success));
        AppUtils.hideSoftInput(this);
        Bundle bundle = new Bundle();
        if (country == null || TextUtils.isEmpty(country.getCountryCode())) {
            bundle.putString("country_code", "86");
            bundle.putString("country_key", "1");
        } else {
            bundle.putString("country_code", country.getCountryCode());
            bundle.putString("country_key", country.getCountryKey());
        }
        bundle.putString("bind_phone_num", phoneNumber);
        getCommonPperation().openPageWithExtras(BindPhoneNumActivity.class, bundle);
        finish();
    }

    @Override
    public void onSendCodeDone(String channel, String uname, String verifyCode, String pwd) {

    }

    private void goToChangePhone(String verifyCode) {
        Intent intent = new Intent(this, ChangePhonenumberActivity.class);
        // 10019 is the request code that onActivityResult checks.
        startActivityForResult(intent, 10019);
    }

    /**
     * Passes the phone, country and entered code to the next screen; starting it with 10019 brings
     * its result back here.
     */
    private void goToNewPassword(String code) {
        Intent intent = new Intent(this, NewPasswordActivity.class);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("country", country);
        intent.putExtra("code", code);
        if ("verify_phonenumber_activity".equalsIgnoreCase(whereFrom)) {
            intent.putExtra("whereFrom", "verify_phonenumber_activity");
        }
        startActivityForResult(intent, 10019);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the next screen returns 10013, this screen passes the same result up and closes
        // too.
        if (requestCode == 10019 && resultCode == 10013) {
            setResult(10013);
            finish();
        }
    }

    private void clearErrorText() {
        if (phoneErrorView != null) {
            phoneErrorView.setErrorText("");
        }
    }

    /**
     * Clears the code input and moves the cursor to its end, position 0, before showing the
     * message; the null checks let it run even when the views are not bound.
     */
    private void showError(String message) {
        if (codeInput != null) {
            codeInput.setText("");
            codeInput.setSelection(codeInput.getText().length());
        }
        if (phoneErrorView != null) {
            phoneErrorView.setErrorText(message);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // bindViews looks up its view ids in this layout.
        return R.layout.activity_send_ed_code;
    }


    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation and otherwise keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Like the other lifecycle overrides below, this only wraps the superclass call in
        // instrumentation start and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

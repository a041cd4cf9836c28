/*
 * Collects a phone number and an optional country, asks the presenter to send a verification code,
 * and opens SendEdCodeActivity when the code is sent or the server reports one of several send
 * errors. The launch extras are read once in onCreate and passed on unchanged with every
 * SendEdCodeActivity launch. The presenter answers only through handleMessage. 10064 opens the
 * code screen. 10065 carries an IxleriaException, and handleApiError turns it into another launch,
 * an inline error or the direct-login link. onActivityResult takes back either a chosen country or
 * a finished bind, and a finished bind closes this screen too.
 */
package com.ixleria.android.ucenter.bind;

import android.annotation.SuppressLint;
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
import com.ixleria.android.event.MvpView;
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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import net.ixleria.lib.net.IxleriaException;

// 登录-绑定手机号页面
@NBSInstrumented
public class BindMobileActivity extends BaseActivity implements MvpView {
    /**
     * Created and attached once in onCreate; it reports back only by calling handleMessage on this
     * activity.
     */
    private BindMobilePresenter presenter;

    //国家区号
    private Country country;

    // 传给验证码页面的 fParam
    private String sourceFlag ="s";

    /**
     * These view references are filled in bindViews, and every handler that reads them assumes
     * bindViews has already run.
     */
    private EditText phoneEdit;
    private ImageView clearPhoneButton;
    /**
     * Enabled or disabled only by the TextWatcher in bindViews; its taps are consumed by the
     * throttled Rx stream in observeInputs.
     */
    private Button nextButton;
    /**
     * Hidden by every showError call and made visible only for error 9745, where tapping it hands
     * the typed number back to the caller.
     */
    private TextView jumpToLoginView;

    private ErrorTextView phoneErrorView;
    /**
     * Shows the selected country's code; it changes only when CountryActivity returns a country.
     */
    private TextView countryCodeView;

    /**
     * Copied from the launch intent and null when an extra is missing; domain is also sent with
     * the code request, and all five are forwarded to SendEdCodeActivity.
     */
    private String domain,domainUid,domainUname,accessToken,registerSource;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracing start call and activityCreateEndIns bracket the whole of onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Extras are read first so that domain is set before any code request can be made.
        readIntentExtras();
        bindViews();
        // Must follow bindViews, because it subscribes to nextButton and phoneEdit, which are null
        // until they are found. RxView.clicks installs its own click listener on nextButton and
        // replaces the one bindViews set, so Next taps reach requestVerifyCode rather than
        // onClick.
        observeInputs();

        // The null check keeps a single presenter for each activity instance.
        if (presenter == null) {
            presenter = new BindMobilePresenterImpl();
            presenter.attachView(this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Handles the clear, jump-to-login and country taps; the close button has its own
        // listener, and Next is taken over by the Rx stream.
        switch (v.getId()) {
            case R.id.iv_clear_phone:
                // Emptying the field fires the TextWatcher, which disables Next, and the Rx text
                // stream, which hides this clear button.
                phoneEdit.setText("");
                break;

            // 跳转到直接登录
            case R.id.jumpToLoginTv:
                // Returns the typed number and the selected country (null if none was chosen) to
                // the caller with result code 10020, then closes.
                Intent intent = new Intent();
                intent.putExtra("mobile",phoneEdit.getText().toString());
                intent.putExtra("country",country);
                setResult(10020,intent);
                finish();
                break;
            case R.id.ll_country_quick:
                // Uses request code 10010; onActivityResult reads back a 10011 result that carries
                // key_country.
                getCommonPperation().openPageForResult(CountryActivity.class,10010);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String msg) {
        BaseApplication.toast(msg);
    }

    @Override
    public void handleMessage(Message2 message) {
        // The presenter sends 10064 after a successful send. It sends 10065 with a
        // IxleriaException after a failed send or a 9772 response.
        switch (message.what) {
            case 10064:
                // Carries the same extras as the 9772 and 9773/9774 launches in handleApiError but
                // adds no countdown or error flag; all three launches set send_code_type to 2.
                Intent bindmobileIntent = new Intent(this, SendEdCodeActivity.class);
                bindmobileIntent.putExtra("phone", phoneEdit.getText().toString());
                bindmobileIntent.putExtra("mChooseCountry",country); //区号
                bindmobileIntent.putExtra("fParam",sourceFlag);
                bindmobileIntent.putExtra("domain",domain);
                bindmobileIntent.putExtra("domain_uid",domainUid);
                bindmobileIntent.putExtra("domain_uname",domainUname);
                bindmobileIntent.putExtra("access_token",accessToken);
                bindmobileIntent.putExtra("registerSource",registerSource);
                bindmobileIntent.putExtra("send_code_type", 2);
                // Uses request code 10016; a 10017 result from the code screen closes this screen
                // as well.
                startActivityForResult(bindmobileIntent,10016);
                break;

            case 10065:
                if (message.obj != null && message.obj instanceof IxleriaException) {
                    handleApiError((IxleriaException) message.obj);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 10017 result from the code screen is passed on as this activity's own result, so the
        // caller sees it too.
        if(requestCode==10016&&resultCode==10017){
            setResult(10017);
            finish();
        }
        // For the country picker, the label changes only when a non-null Country comes back, so an
        // empty result keeps the earlier choice.
        if(requestCode==10010&&resultCode==10011){

            if(data.getExtras()!=null){
                country = (Country) data.getExtras().getSerializable("key_country");
                if(country != null){
                    countryCodeView.setText(getString(R.string.login_country_code,country.getCountryCode()));
                }
            }
        }

    }

    /**
     * A missing extra leaves its field null, and it is forwarded as null rather than replaced with
     * a value.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        domain = intent.getStringExtra("domain");
        domainUid = intent.getStringExtra("domain_uid");
        domainUname = intent.getStringExtra("domain_uname");
        accessToken = intent.getStringExtra("access_token");
        registerSource = intent.getStringExtra("registerSource");
    }

    /**
     * Chooses an action from the error code of a failed or throttled send.
     */
    private void handleApiError(IxleriaException exception) {
        switch (exception.getErrorCode()) {
            case 9772:// 9772验证码短时间内已发送
                Intent bindmobileIntent = new Intent(this, SendEdCodeActivity.class);
                bindmobileIntent.putExtra("phone", phoneEdit.getText().toString());
                bindmobileIntent.putExtra("mChooseCountry",country); //区号
                bindmobileIntent.putExtra("fParam",sourceFlag);
                bindmobileIntent.putExtra("domain",domain);
                bindmobileIntent.putExtra("domain_uid",domainUid);
                bindmobileIntent.putExtra("domain_uname",domainUname);
                bindmobileIntent.putExtra("access_token",accessToken);
                bindmobileIntent.putExtra("registerSource",registerSource);
                bindmobileIntent.putExtra("send_code_type", 2);
                try {
                    // The presenter builds this message from the response's countDown; for
                    // example, countDown 45 gives "45" and a seconds extra of 45. If parsing
                    // fails, the extra is left out and the screen still opens.
                    int seconds = Integer.parseInt(exception.getErrorMessage());
                    bindmobileIntent.putExtra("seconds", seconds);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                startActivityForResult(bindmobileIntent,10016);
                break;


            // These two codes also open the code screen, but they set sendCodeError to true and
            // pass the code itself instead of a countdown.
            case 9773:
            case 9774:
                Intent bindMobileIntent = new Intent(this, SendEdCodeActivity.class);
                bindMobileIntent.putExtra("phone", phoneEdit.getText().toString());
                bindMobileIntent.putExtra("mChooseCountry",country); //区号
                bindMobileIntent.putExtra("fParam",sourceFlag);
                bindMobileIntent.putExtra("domain",domain);
                bindMobileIntent.putExtra("domain_uid",domainUid);
                bindMobileIntent.putExtra("domain_uname",domainUname);
                bindMobileIntent.putExtra("access_token",accessToken);
                bindMobileIntent.putExtra("sendCodeError", true);
                bindMobileIntent.putExtra("sendCodeErrorCode", exception.getErrorCode());
                bindMobileIntent.putExtra("registerSource",registerSource);
                bindMobileIntent.putExtra("send_code_type", 2);
                startActivityForResult(bindMobileIntent,10016);
                break;

            // 9745:手机号已绑定其它账号,可直接登录
            case 9745:
                // 9764:直接展示服务端返回的错误信息
            case 9764:
                // 其他错误交给handleMessage处理
            default:
                // The merged cases above are split apart again here by their error code.
                if (exception.getErrorCode() == 9764) {
                    showError(exception.getErrorMessage());
                } else if (exception.getErrorCode() == 9745) {
                    // showError hides jumpToLoginView, so the link has to be shown after that call
                    // and not before it.
                    showError("此手机号已经绑定其它账号,使用此手机号");

                    jumpToLoginView.setText("直接登录");
                    jumpToLoginView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(jumpToLoginView, View.VISIBLE);
                } else {
                    // Any other code is passed back to handleMessage, with what set to the error
                    // code and obj set to the message text instead of an exception.
                    Message2 message = Message2.obtain();
                    message.what = exception.getErrorCode();
                    message.obj = exception.getErrorMessage();
                    handleMessage(message);
                }
                break;
        }
    }


    private void bindViews() {
        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // BindMobileActivity.this is needed because this refers to the anonymous listener;
                // the screen closes without setting a result.
                BindMobileActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        jumpToLoginView = findViewById(R.id.jumpToLoginTv);
        jumpToLoginView.setOnClickListener(this);
        nextButton = findViewById(R.id.nextStepBtn);
        phoneEdit = findViewById(R.id.et_phone);
        clearPhoneButton = findViewById(R.id.iv_clear_phone);
        phoneErrorView = findViewById(R.id.tv_phone_error);
        countryCodeView=findViewById(R.id.tv_country_quick);
        nextButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        findViewById(R.id.ll_country_quick).setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled by length. With no country or code 86, fewer than 11 characters
                // keeps it off, so 10 digits leave it off and 11 turn it on. Any other country
                // enables it from the first character, and empty text always disables it. Picking
                // a country does not re-run this check; the state only changes on the next edit.
                if(s.length()>0){
                    if (s.length() < 11&&(country==null|| "86".equals(country.getCountryCode()))) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }else{
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 点击验证码按钮的观察者
     */
    @SuppressLint("CheckResult")
    private void observeInputs() {
        // throttleFirst passes the first tap in each one-second window and drops the rest, so a
        // double tap sends only one request.
        RxView.clicks(nextButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Each subscription is handed to addSubscrebe on the base class.
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // Reads the field at the moment of the tap rather than taking a value from
                        // the text stream.
                        requestVerifyCode(phoneEdit.getText().toString());
                    }
                });

        //observe input data
        RxTextView.textChanges(phoneEdit)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence text) throws Exception {
                        // RxTextView emits the current text when subscribed, so the clear button
                        // starts hidden for an empty field and is visible exactly while there is
                        // text.
                        if (text.length() == 0) {
                            clearPhoneButton.setVisibility(View.GONE);
                        } else {
                            clearPhoneButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * 请求获取验证码
     *
     * @param mobileNumber 手机号码
     */
    private void requestVerifyCode(String mobileNumber) {

        // Clearing first means an old message never stays on screen through a new attempt.
        clearPhoneError();

        if (TextUtils.isEmpty(mobileNumber)) {
            showError(getString(R.string.login_phone_empty));
            return;
        }

        //国内手机校验
        if (country==null&&!ValidateUtils.isValidPhone(mobileNumber)) {
            // The format check runs only while no country is selected; once any country is picked,
            // including 86, only emptiness is checked.
            showError(getString(R.string.login_phone_error));
            return;
        }
        // The permission prompt is fired and its outcome discarded, so the send below goes ahead
        // at once, whether or not access is granted.
        requestSmsPermission();
        //判断区号 国外验证码类型为1
        if(country==null||"86".equals(country.getCountryCode())){

            // With no country or code 86, the value returned by
            // AppPreferences.getVerifyCodeValue(2) is sent; the presenter then fills in code 86
            // and key 1 for a null country.
            presenter.sendVerifyCode(mobileNumber,country,AppPreferences.getVerifyCodeValue(2),domain);
        }else{
            presenter.sendVerifyCode(mobileNumber,country,1,domain);
        }
    }



    //清空错误提示
    private void clearPhoneError() {
        phoneErrorView.setErrorText("");
    }


    //展示错误提示
    private void showError(String msg) {
        // The null checks let this run safely even without views. It also hides the direct-login
        // link, so only the newest error is shown.
        if (phoneErrorView != null) {
            phoneErrorView.setErrorText(msg);
        }
        if (jumpToLoginView != null) {
            jumpToLoginView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(jumpToLoginView, View.GONE);
        }
    }

    //获取短信权限
    private void requestSmsPermission() {
        (new RxPermissions(this))
                .request("android.permission.RECEIVE_SMS", "android.permission.READ_SMS")
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    // Both the grant result and any error are ignored.
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    protected int getContentViewLayoutID() {
        // Supplies the layout id to the base class through this override.
        return R.layout.activity_third_login_bindmobile;
    }

    @Override
    public Context getContext() {
        // Lets the presenter reach a Context through the MvpView interface.
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // This override and the lifecycle overrides below only wrap the super call with
        // performance-tracing hooks.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * @see Activity#onStart()
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * @see Activity#onStop()
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

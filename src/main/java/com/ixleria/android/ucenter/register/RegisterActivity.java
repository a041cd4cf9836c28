/*
 * Drives the phone-number registration screen: it reads the phone and SMS code fields, checks them
 * locally, and passes valid input to a RegisterPresenterImpl created in onCreate. The presenter
 * calls back through the RegisterView methods startCountDown, onRegisterSuccess and toast. The
 * Country picked in CountryActivity is shared by both request paths and also decides whether the
 * local phone format check runs. Get-code taps arrive through a throttled Rx stream, and the other
 * controls go through onClick. The presenter is attached in onCreate, before any tap can reach it,
 * and is detached in onDestroy.
 */
package com.ixleria.android.ucenter.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.ucenter.AbsSendCodeActivity;
import com.ixleria.android.ucenter.global.CountryActivity;
import com.ixleria.android.ucenter.model.Country;
import com.ixleria.android.utils.ValidateUtils;
import com.ixleria.android.utils.download.GrowingTracker;
import com.ixleria.android.utils.download.UmengTracker;
import com.ixleria.android.view.ErrorTextView;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class RegisterActivity extends AbsSendCodeActivity implements RegisterView {

    private TextView tvGetCode;

    private TextView tvCountDown;

    private EditText etCode;

    private EditText etPhone;

    private ErrorTextView tvPhoneError;

    private ErrorTextView tvCodeError;

    private Button btnRegister;

    private ImageView ivAgreeLaw;

    private ImageView ivClearPhone;

    /**
     * Flipped on each agreement tap; see onClick for how its old value drives the icon and the
     * register button.
     */
    private boolean agreed = false;

    private RegisterPresenter presenter;

    /**
     * Null until a country is picked. While it is null, phones must pass
     * ValidateUtils.isValidPhone, and the SMS request falls back to the presenter's default
     * country.
     */
    private Country country;

    private TextView tvCountry;

    /**
     * Source tag sent with the register request; it is "s" unless the launching intent supplies
     * "fParam".
     */
    private String fromParam = "s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews so the tag is ready for any submit; the key falls back to "s" when
        // it is absent from the extras.
        fromParam = getIntent().getExtras().getString("fParam", "s");
        initViews();

        // Created after initViews, so every view field is assigned before the presenter can call
        // back into it.
        presenter = new RegisterPresenterImpl();
        presenter.attachView(this);
    }

    @Override
    public void handleMessage(Message2 msg) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    private void initViews() {
        getCommonPperation().setTitle(getString(R.string.register_new));
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvCountDown = findViewById(R.id.tv_count_down);
        tvPhoneError = findViewById(R.id.tv_phone_error);
        tvCodeError = findViewById(R.id.tv_code_error);
        tvCountry = findViewById(R.id.tv_country);
        btnRegister = findViewById(R.id.btn_register);

        ivAgreeLaw = findViewById(R.id.iv_agree_law);
        ivClearPhone = findViewById(R.id.iv_clear_phone);
        ivAgreeLaw.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);

        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.tv_register_law).setOnClickListener(this);
        findViewById(R.id.tv_agree_my).setOnClickListener(this);
        findViewById(R.id.ll_country).setOnClickListener(this);

        bindRxEvents();
    }

    private void bindRxEvents() {

        // throttleFirst passes only the first tap in each one-second window: taps at 0.0s, 0.4s
        // and 1.2s send requests for the first and third only.
        RxView.clicks(tvGetCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // The subscription is handed to addSubscrebe from the base activity, the
                        // same as the text-change stream below.
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object obj) throws Exception {
                        String phone = etPhone.getText().toString();
                        requestSmsCode(phone);
                    }
                });

        RxTextView.textChanges(etPhone)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence phone) throws Exception {
                        // Shows the clear icon only while the field holds text. textChanges also
                        // emits the current text on subscribe, so the icon state is set right
                        // away.
                        ivClearPhone.setVisibility(phone.length() == 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // The instrumentation enter hooks run before dispatch, and the exit hook runs after every
        // branch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        final int id = v.getId();
        if (id == R.id.btn_register) {
            String phone = etPhone.getText().toString();
            String code = etCode.getText().toString();
            submitRegister(phone, code);
        } else if (id == R.id.iv_agree_law || id == R.id.tv_agree_my) {
            // toggles the agreement icon and the register button together
            ivAgreeLaw.setImageResource(agreed ?
                    R.drawable.icon_agree :
                    R.drawable.icon_disagree);
            // Both the icon and the enabled state come from the flag before it is flipped.
            // Starting from false, the first tap shows icon_disagree and disables the button, and
            // the second shows icon_agree and enables it.
            btnRegister.setEnabled(agreed);
            agreed = !agreed;
        } else if (id == R.id.tv_register_law) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_key_url", "http://m.learning-site.example/user/agreement1");
            bundle.putString("intent_key_title", getString(R.string.register_law_title));
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
        } else if (id == R.id.iv_clear_phone) {
            etPhone.setText("");
        } else if (id == R.id.ll_country) {
            // Request code 10010 is matched in onActivityResult, together with result code 10011.
            getCommonPperation().openPageForResult(CountryActivity.class, 10010);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent keeps the previously chosen country.
        if (data == null) return;
        if (requestCode == 10010 && resultCode == 10011) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Assigned even when the "key_country" extra is missing, so such a result resets
                // country to null and leaves the label unchanged.
                country = (Country) bundle.getSerializable("key_country");
            } else {
                return;
            }
            if (country != null) {
                tvCountry.setText(getString(R.string.login_country_code, country.getCountryCode()));
            }
        }
    }

    @Override
    public void startCountDown() {
        startCountdown(tvCountDown, tvGetCode);
    }

    @Override
    public void onRegisterSuccess() {
        GrowingTracker.trackEvent("register_success");
        UmengTracker.trackUmengEvent(this, "register_success");
        // Result code 10007 is set for the opener before the screen closes.
        setResult(10007);
        this.finish();
    }

    /**
     * Only the phone is checked here; on failure the error label is set and no request is made.
     */
    private void requestSmsCode(String phone) {
        clearErrors();
        if (TextUtils.isEmpty(phone)) {
            tvPhoneError.setErrorText(getString(R.string.login_phone_empty));
            return;
        }

        // Once a country is picked, any non-empty number is sent without the format check.
        if (country == null && !ValidateUtils.isValidPhone(phone)) {
            tvPhoneError.setErrorText(getString(R.string.login_phone_error));
            return;
        }
        clearErrors();
        presenter.requestSmsCode(phone, country);
    }

    private void submitRegister(String phone, String code) {
        clearErrors();
        if (TextUtils.isEmpty(phone)) {
            tvPhoneError.setErrorText(getString(R.string.login_phone_empty));
            return;
        }

        if (country == null && !ValidateUtils.isValidPhone(phone)) {
            tvPhoneError.setErrorText(getString(R.string.login_phone_error));
            return;
        }

        // Checked before emptiness, so a code made only of spaces reports the input error rather
        // than the empty-code message.
        if (code.contains(" ")) {
            tvCodeError.setErrorText(getString(R.string.login_pwd_input_error));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            tvCodeError.setErrorText(getString(R.string.login_code_empty));
            return;
        }

        if (!ValidateUtils.isValidCode(code)) {
            tvCodeError.setErrorText(getString(R.string.login_code_error));
            return;
        }
        clearErrors();
        presenter.register(phone, code, country, fromParam);
    }

    /**
     * Resets both labels so that only the message from the current check remains.
     */
    private void clearErrors() {
        tvPhoneError.setErrorText("");
        tvCodeError.setErrorText("");
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view and drops the presenter reference; the presenter's callbacks return
        // early whenever getView() is null.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}

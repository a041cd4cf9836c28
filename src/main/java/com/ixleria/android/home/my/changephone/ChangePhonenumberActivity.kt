/*
 * Lets the user enter a new phone number, optionally pick a country, and request a verification
 * code through PhoneVerifyCodePresenter, then moves on to SendEdCodeActivity once the request
 * succeeds. onCreate reads any country passed in, wires the input watchers and click streams, and
 * attaches the presenter. The presenter answers through handleMessage, which either launches the
 * next screen or routes the error code to the inline hint or a toast. selectedCountry is the
 * shared state: it comes from the intent or from the country picker's result, and it decides both
 * the validation and the third argument of sendVerifyCode.
 */
package com.ixleria.android.home.my.changephone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.cg.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.ucenter.global.CountryActivity
import com.ixleria.android.ucenter.login.SendEdCodeActivity
import com.ixleria.android.ucenter.model.Country
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.ValidateUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper
import kotlinx.android.synthetic.main.activity_new_phonenumber.*
import net.ixleria.lib.net.IxleriaException
import java.util.concurrent.TimeUnit

/**
 * @description 更换绑定的手机号
 */
@NBSInstrumented
open class ChangePhonenumberActivity : BaseActivity(), MvpView {

    /**
     * Null means no country was chosen; the number must then pass ValidateUtils.isValidPhone, and
     * null is what gets sent to the presenter.
     */
    private var selectedCountry: Country? = null
    private var presenter: PhoneVerifyCodePresenter? = null

    /**
     * MvpView needs a Context, and the activity itself serves as one.
     */
    override fun getContext(): Context {
        return getSelf()
    }

    fun getSelf(): ChangePhonenumberActivity {
        return this
    }

    /**
     * readIntentExtras runs first, so a country handed in by the caller is set before any click
     * can send a code. The presenter is attached last; until then the presenter?. calls in
     * sendVerificationCode do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.getName())
        super.onCreate(savedInstanceState)
        title = ""
        readIntentExtras()
        setupPhoneTextWatcher()
        bindListeners()
        initPresenter()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getContentViewLayoutID(): Int {
        return com.ixleria.android.R.layout.activity_new_phonenumber
    }

    /**
     * Detaching stops the presenter from calling back into this destroyed view. The value 1 is
     * written with argument 3, the same argument that sendVerificationCode later passes to
     * getVerifyCodeValue.
     */
    override fun onDestroy() {
        super<BaseActivity>.onDestroy()
        presenter?.detachView()
        AppPreferences.setVerifyCodeValue(1, 3)
    }

    /**
     * Only the toolbar home item hides the soft keyboard; the base handler's result is still
     * returned unchanged.
     */
    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this)
        VdsAgent.onOptionsItemSelected(this, item)
        if (item.getItemId() === android.R.id.home) {
            AppUtils.hideSoftInput(this)
        }
        val handled = super.onOptionsItemSelected(item)
        VdsAgent.handleClickResult(handled)
        NBSActionInstrumentation.onOptionsItemSelectedExit()
        return handled
    }

    /**
     * The error hint is cleared on every click, before dispatch. The clear button empties the
     * field, and the country row opens CountryActivity with request code 10010, which
     * onActivityResult answers.
     */
    @Instrumented
    override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        TrackEventHelper.trackOnClick(view)
        VdsAgent.onClick(this, view)
        clearErrorHint()
        view?.let {
            when (view.getId()) {
                R.id.mIvClearPhone -> mEtPhone.setText("")
                R.id.mCountryView -> commonPperation.openPageForResult(CountryActivity::class.java, 10010)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 10011 for request 10010 is read. If the extra is missing or is not a
        // Country, selectedCountry becomes null and the label keeps its old text.
        if (requestCode == 10010 && resultCode == 10011) {
            val bundle = data?.extras
            selectedCountry = bundle?.getSerializable("key_country") as? Country
            if (selectedCountry != null) {
                mTvCountryQuick.text = getString(com.ixleria.android.R.string.login_country_code, selectedCountry?.countryCode)
            }
        }
    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str ?: "")
    }

    override fun handleMessage(msg: Message2?) {
        when (msg?.what) {
            // code request accepted: continue to the code entry screen
            12025 -> {
                // The typed number, the chosen country (possibly null) and 3 under
                // "send_code_type" go to the code screen, which is started for result with request
                // 10016.
                val intent = Intent(this, SendEdCodeActivity::class.java)
                intent.putExtra("phone", mEtPhone.text.toString())
                intent.putExtra("mChooseCountry", selectedCountry)
                intent.putExtra("send_code_type", 3)
                startActivityForResult(intent, 10016)
            }
            // code request failed
            12026 -> handleErrorCode(msg?.obj as? IxleriaException)
        }
    }

    /**
     * A null error has a null errorCode, so it falls to the else branch and shows an empty toast.
     * 9772 shows nothing, the listed codes and -1 go to the inline hint, and any other code is
     * toasted.
     */
    private fun handleErrorCode(error: IxleriaException?) {
        when (error?.errorCode) {
            9772 -> {
            }
            9716 -> showError(error!!.errorMessage)
            9764 -> showError(error!!.errorMessage)
            9773 -> showError(error!!.errorMessage)
            9774 -> showError(error!!.errorMessage)
            9764 -> showError(error!!.errorMessage)
            -1 -> showError(error!!.errorMessage)
            else -> toast(error?.errorMessage ?: "")

        }
    }

    //初始化 presenter
    private fun initPresenter() {
        presenter = PhoneVerifyCodePresenterImpl()
        presenter?.attachView(this)
    }

    private fun bindListeners() {
        mIvClearPhone.setOnClickListener(this)
        mCountryView.setOnClickListener(this)
        // throttleFirst lets one click through per second: with two taps 0.4 s apart, only the
        // first sends a code, while a tap after the second has passed goes through again. Each
        // subscription is handed to addSubscrebe.
        RxView
                .clicks(mGetVerificationCode)
                //过滤1秒内的重复点击事件
                .throttleFirst(1, TimeUnit.SECONDS).doOnSubscribe { addSubscrebe(it) }.subscribe {
            clearErrorHint()
            sendVerificationCode(mEtPhone.text.toString())
        }

        // The clear icon follows the text length whether or not the field has focus; the focus
        // listener below hides it again when focus is lost.
        RxTextView
                .textChanges(mEtPhone)
                .doOnSubscribe { addSubscrebe(it) }.subscribe { s ->
            mIvClearPhone.visibility = (if (s.length == 0) View.GONE else View.VISIBLE)
        }
        mEtPhone.onFocusChangeListener = object : View.OnFocusChangeListener {
            @Instrumented
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                VdsAgent.onFocusChange(this, view, hasFocus)
                when (view.id) {
                    com.ixleria.android.R.id.mEtPhone -> {
                        if (hasFocus) {
                            if (mEtPhone.text.toString().isNotEmpty()) {
                                mIvClearPhone.visibility = View.VISIBLE
                            } else {
                                mIvClearPhone.visibility = View.GONE
                            }

                        } else {
                            mIvClearPhone.visibility = View.GONE
                        }
                    }
                    else -> mIvClearPhone.visibility = View.GONE
                }
            }
        }
        // This watcher only clears the error hint on each edit. The separate watcher from
        // setupPhoneTextWatcher enables the get-code button, so both run on every change.
        mEtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                mErrorHint.setErrorText("")
            }

            override fun afterTextChanged(editable: Editable?) {

            }

        })
    }

    //拉取校验码
    private fun sendVerificationCode(phoneNumber: String) {
        // The checks run in order: first an empty number, then ValidateUtils.isValidPhone, which
        // applies only when no country is chosen, so a chosen country skips the format check. The
        // third argument is 1 for any chosen country other than "86", and the stored
        // getVerifyCodeValue(3) otherwise: code "1" sends 1, while no country or "86" sends the
        // stored value.
        clearErrorHint()
        if (TextUtils.isEmpty(phoneNumber)) {
            val emptyHint = getString(com.ixleria.android.R.string.login_phone_empty)
            showError(emptyHint)
            return
        }
        if (selectedCountry == null && !ValidateUtils.isValidPhone(phoneNumber)) {
            val emptyHint = getString(com.ixleria.android.R.string.login_phone_error)
            showError(emptyHint)
            return
        }

        //硬编码-选中的国家如果不是大陆 直接拉取验证码
        if (selectedCountry != null && "86" != selectedCountry?.countryCode) {
            presenter?.sendVerifyCode(phoneNumber, selectedCountry, 1)
        } else {
            presenter?.sendVerifyCode(phoneNumber, selectedCountry, AppPreferences.getVerifyCodeValue(3))
        }
    }


    private fun showError(errorText: String) = mErrorHint.setErrorText(errorText)

    private fun clearErrorHint() = mErrorHint.setErrorText("")

    private fun readIntentExtras() {
        selectedCountry = intent.getSerializableExtra("mChooseCountry") as? Country
    }

    /**
     * The get-code button is enabled only while the field has text: typing one digit turns it on,
     * and deleting that digit turns it off again.
     */
    private fun setupPhoneTextWatcher() {
        mEtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                mGetVerificationCode.isEnabled = charSequence.isNotEmpty()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    /**
     * Like the lifecycle overrides below, the NBS calls only wrap the super call and leave its
     * result unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.getName())
        super.onStop()
    }
}

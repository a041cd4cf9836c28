/*
 * Verifies the signed-in user's bound mobile number as a step of changing the password.
 * initCountry reads the current user from UserManager, picks a country code with 86 as the
 * fallback and builds the Country, and initViews then shows the number masked. Tapping get-code
 * asks RetrievePresenter2 to send a code. restartCountdown and error 9772 both open
 * SendEdCodeActivity with request 10016, and a 10013 result from it finishes this screen. Errors
 * 9773 and 9774 show inline, and other codes go to BaseApplication.dealWithException; the class is
 * open, with a protected presenter and showError for subclasses.
 */
package com.ixleria.android.home.my.changepwd

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.ixleria.android.BaseActivity
import com.ixleria.android.BaseApplication
import com.ixleria.android.IxleriaApp
import com.ixleria.android.cg.R
import com.ixleria.android.event.Message2
import com.ixleria.android.ucenter.login.SendEdCodeActivity
import com.ixleria.android.ucenter.model.Country
import com.ixleria.android.ucenter.retrieve.RetrievePresenter
import com.ixleria.android.ucenter.retrieve.RetrievePresenter2
import com.ixleria.android.ucenter.retrieve.RetrieveView
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.CallPhoneUtil
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.ValidateUtils

import kotlinx.android.synthetic.main.activity_verify_phone_number.*

import net.ixleria.lib.net.IxleriaException

/**
 * 验证手机号页面
 */
open class VerifyPhoneNumberActivity : BaseActivity(), RetrieveView {
    /**
     * Created in initPresenter, which onCreate calls last, after the country and views are set up.
     */
    protected lateinit var presenter: RetrievePresenter
    private lateinit var countryCode: String
    /**
     * The user's bound number, or empty when there is no current user or no bound number; it is
     * passed with every code request and launch.
     */
    lateinit var bindingMobile: String
    lateinit var mChooseCountry: Country

    override fun getContext(): VerifyPhoneNumberActivity = this

    override fun getContentViewLayoutID(): Int = com.ixleria.android.R.layout.activity_verify_phone_number

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        // initCountry must run before initViews, which reads countryCode and bindingMobile.
        initCountry()
        initViews()
        initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stores 1 under key 1 when the screen is destroyed; onClick reads that key for country
        // code 86.
        AppPreferences.setVerifyCodeValue(1, 1)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.mGetVerificationCode -> {
                // For country code 86 the third argument is read from AppPreferences key 1; for
                // every other country it is fixed at 1.
                if ("86" == mChooseCountry.countryCode) {
                    presenter.sendCode(bindingMobile, mChooseCountry, AppPreferences.getVerifyCodeValue(1))
                } else {
                    presenter.sendCode(bindingMobile, mChooseCountry, 1)
                }
            }
            R.id.mUnavailablePhoneNumber -> {
                CallPhoneUtil.showPhoneUnusableDialog(this)
            }
        }
    }

    override fun restartCountdown() {
        val intent = Intent(this, SendEdCodeActivity::class.java)
        intent.putExtra("phone", bindingMobile)
        intent.putExtra("mChooseCountry", mChooseCountry)
        intent.putExtra("whereFrom", "verify_phonenumber_activity")
        intent.putExtra("send_code_type", 1)
        // Request 10016 is matched in onActivityResult.
        startActivityForResult(intent, 10016)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10016 -> {
                // A 10013 result from SendEdCodeActivity finishes this screen too.
                if (resultCode == 10013) {
                    finish()
                }
            }
        }
    }

    override fun onRequestError(e: IxleriaException) {
        when (e.errorCode) {
            9772 -> {
                val intent = Intent(this, SendEdCodeActivity::class.java)
                intent.putExtra("phone", bindingMobile)
                intent.putExtra("mChooseCountry", mChooseCountry)
                intent.putExtra("whereFrom", "verify_phonenumber_activity")
                intent.putExtra("send_code_type", 1)
                try {
                    // For 9772 the error message is parsed as the seconds extra, so "45" gives 45;
                    // a non-numeric message only prints a stack trace, the extra is left out, and
                    // the activity still starts.
                    intent.putExtra("seconds", e.errorMessage.toInt())
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

                startActivityForResult(intent, 10016)
            }
            9773 -> {
                showError(e.errorMessage)
            }
            9774 -> {
                showError(e.errorMessage)
            }
            else -> {
                BaseApplication.dealWithException(e)
            }
        }
    }

    override fun onSuccess() {
        TODO("not implemented")
    }

    override fun hideLoading2() {
    }

    fun resetPasswordSuccess() {
        TODO("not implemented")
    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    override fun handleMessage(msg: Message2?) {
        TODO("not implemented")
    }

    protected fun showError(errorTxt: String) {
        // Writes nothing when mErrorTipsTv is null.
        if (mErrorTipsTv != null) {
            mErrorTipsTv.setErrorText(errorTxt)
        }
    }

    private fun initPresenter() {
        presenter = RetrievePresenter2()
        presenter.attachView(this)
    }

    private fun initCountry() {
        val currentUser = UserManager.getCurrentUser()
        // A blank or "0" country code falls back to 86: a user code "44" stays "44", while "0", an
        // empty code or a null user all give "86".
        countryCode = if (!TextUtils.isEmpty(currentUser?.countryCode) && "0" != currentUser?.countryCode) {
            currentUser?.countryCode ?: "86"
        } else {
            "86"
        }
        bindingMobile = currentUser?.binding_mobile ?: ""
        mChooseCountry = Country()
        // mChooseCountry takes the same countryCode that is shown on screen, with 86's key 1 when it
        // falls back to 86.
        mChooseCountry.countryCode = countryCode
        // Example: a user code "0" falls back to "86", which no longer equals the user's code, so
        // the key becomes "1"; a user code "44" keeps the user's countryKey, or empty when that
        // key is null.
        mChooseCountry.countryKey = if (countryCode == currentUser?.countryCode) currentUser?.countryKey ?: "" else "1"
    }

    private fun initViews() {
        // The my_safe_country_code format string gets the country code and the number masked by
        // ValidateUtils.maskMiddle.
        mPhoneNumber.text = getString(com.ixleria.android.R.string.my_safe_country_code, countryCode, ValidateUtils.maskMiddle(bindingMobile))
        mGetVerificationCode.setOnClickListener(this)
        mUnavailablePhoneNumber.setOnClickListener(this)
    }
}

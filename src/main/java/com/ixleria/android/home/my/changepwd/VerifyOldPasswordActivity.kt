/*
 * Checks the user's current password before a password change. The typed text goes to
 * ChangePasswordPresenterImpl, and the reply comes back through handleMessage. Message 12023 opens
 * NewPasswordActivity with request 10019, and a 10013 result from it finishes this screen as well;
 * message 12024 carries the failure. The text and focus listeners keep the confirm button, the
 * clear icon and the error text in step with the field. The listeners are set up in onCreate
 * before the presenter is attached, and the presenter is detached in onDestroy.
 */
package com.ixleria.android.home.my.changepwd

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View

import com.ixleria.android.BaseActivity
import com.ixleria.android.BaseApplication
import com.ixleria.android.IxleriaApp
import com.ixleria.android.cg.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.ucenter.retrieve.NewPasswordActivity
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.CallPhoneUtil

import kotlinx.android.synthetic.main.activity_verify_old_password.*

import net.ixleria.lib.net.IxleriaException

/**
 * 验证旧密码 Activity
 */
class VerifyOldPasswordActivity : BaseActivity(), MvpView {
    /**
     * Assigned in onCreate through initPresenter; onDestroy reads it, so it has to be set before
     * the activity is destroyed.
     */
    lateinit var mPresenter: ChangePasswordPresenter

    override fun getContext(): VerifyOldPasswordActivity = this

    override fun getContentViewLayoutID(): Int = com.ixleria.android.R.layout.activity_verify_old_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        initListeners()
        initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in initPresenter.
        mPresenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Hides the keyboard before super runs the default handling for the Up button.
            AppUtils.hideSoftInput(this@VerifyOldPasswordActivity)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initPresenter() {
        mPresenter = ChangePasswordPresenterImpl()
        mPresenter.attachView(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mClearPswd -> {
                mInputPasswordEditview.setText("")
            }
            R.id.mConfirmBtn -> {
                // The loading indicator is shown before the request goes out; the answer arrives
                // later through handleMessage.
                showLoading()
                // The field text is sent as typed, with no trimming; onTextChanged keeps this
                // button enabled only while the field is not empty.
                mPresenter.changePassword(mInputPasswordEditview.text.toString())
            }
            R.id.mForgetPassword -> {
                CallPhoneUtil.showForgotPasswordDialog(this)
            }
        }
    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    override fun handleMessage(msg: Message2?) {
        when (msg?.what) {
            12023 -> {
                // 打开设置新密码页面
                openNewPassword()
            }
            12024 -> {
                val ixleriaException = msg?.obj as? IxleriaException
                // Only error code 9713 clears the field and shows its message inline. Any other
                // code, or an obj that is not a IxleriaException and so arrives as null, goes to
                // BaseApplication.dealWithException.
                if (ixleriaException != null && ixleriaException.errorCode == 9713) {
                    // Clearing the field fires onTextChanged, which wipes the error text, so the
                    // message must be set after this line or it would be erased at once.
                    mInputPasswordEditview.setText("")
                    mErrorTv.setErrorText(ixleriaException.errorMessage)
                } else {
                    BaseApplication.dealWithException(ixleriaException)
                }
            }
            else -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code used by openNewPassword is handled here.
        if (requestCode == 10019) {
            // 从设置新密码页面返回，关闭本页面
            if (resultCode == 10013) {
                finish()
            }
        }
    }

    private fun openNewPassword() {
        val intent = Intent(this, NewPasswordActivity::class.java).apply {
            // This passes the same whereFrom string that VerifyPhoneNumberActivity passes to
            // SendEdCodeActivity.
            putExtra("whereFrom", "verify_phonenumber_activity")
        }
        startActivityForResult(intent, 10019)
    }

    private fun initListeners() {
        // 密码框文字变化
        mInputPasswordEditview.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Any edit clears the previous inline error.
                mErrorTv.setErrorText("")
                // Example: typing one character enables the button and shows the clear icon;
                // deleting back to empty disables the button and hides the icon.
                mConfirmBtn.isEnabled = charSequence.isNotEmpty()
                if (charSequence.isNotEmpty()) {
                    mClearPswd.visibility = View.VISIBLE
                } else {
                    mClearPswd.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // 密码框焦点变化
        mInputPasswordEditview.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The clear icon shows only when the field has both focus and text; losing focus
                // always hides it, though the next edit can show it again through onTextChanged.
                if (hasFocus) {
                    if (mInputPasswordEditview.text.toString().isEmpty()) {
                        mClearPswd.visibility = View.GONE
                    } else { // 有焦点并且有内容则显示
                        mClearPswd.visibility = View.VISIBLE
                    }
                } else {
                    mClearPswd.visibility = View.GONE
                }
            }

        }
        // All three clicks go to onClick, which dispatches by view id.
        mClearPswd.setOnClickListener(this)
        mConfirmBtn.setOnClickListener(this)
        mForgetPassword.setOnClickListener(this)
    }
}

/*
 * Lets the user edit one profile field (real name, phone, QQ or nickname), picked by the type
 * extra, starting from optional content passed in the intent. onCreate reads both extras, then
 * wires views, length limits and the title, subscribes to text changes, and attaches a
 * MyInfoPresenter2. The text subscription toggles the clear button and submit button as the user
 * types. Submit trims and validates the text, shows loading and passes the value to updateInfo in
 * the slot for its type. The presenter then calls finishWithResult, which returns the type and
 * trimmed text to the caller.
 */
package com.ixleria.android.home.my.myinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.ValidateUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

@NBSInstrumented
class MyInfoInputActivity : BaseActivity(), MyInfoView {


    override fun getContentViewLayoutID() = R.layout.activity_my_info_input

    override fun handleMessage(msg: Message2?) {
    }

    /**
     * Read from the intent, defaulting to 0; it selects the input setup in setupInputType, the
     * checks in validateAndSubmit and which updateInfo argument gets the text.
     */
    private var updateType = 0

    /**
     * May be null; for the nickname type, null also triggers the format hint.
     */
    private var initialText: String? = null

    private var clearButton: ImageView? = null

    private var inputField: EditText? = null

    private var errorView: TextView? = null

    private var rightMenuView: TextView? = null

    private var presenter: MyInfoPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        com.networkbench.agent.impl.instrumentation.NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        updateType = intent.getIntExtra(MyInfoAct.extraType, 0)
        initialText = intent.getStringExtra(MyInfoAct.extraContent)

        // initViews must run before bindTextWatcher, because the watcher dereferences inputField
        // with !!.
        initViews()
        bindTextWatcher()
        initPresenter()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initViews() {
        clearButton = findViewById(R.id.iv_clear)
        inputField = findViewById(R.id.et_content)
        errorView = findViewById(R.id.tv_input_error)
        clearButton!!.setOnClickListener(this)

        rightMenuView = findViewById(R.id.btn_right_menu)
        rightMenuView?.setOnClickListener(this)
        findViewById<View>(R.id.imgBack).setOnClickListener(this) // the screen's only way back, answered in onClick

        setupInputType()
    }

    private fun initPresenter() {
        presenter = MyInfoPresenter2()
        presenter!!.attachView(this)
    }

    /**
     * An unmatched type leaves the title empty and the field unrestricted. Limits are 30
     * characters for real name, 11 digits for phone and QQ, and 16 for nickname.
     */
    private fun setupInputType() {
        var title = ""
        when (updateType) {
            MyInfoAct.TYPE_REAL_NAME -> {
                title = getString(R.string.my_info_update_name)
                inputField!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            }

            MyInfoAct.TYPE_PHONE -> {
                title = getString(R.string.my_info_update_phone)
                inputField!!.inputType = InputType.TYPE_CLASS_NUMBER
                inputField!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            }
            MyInfoAct.TYPE_QQ -> {
                title = getString(R.string.my_info_update_qq)
                inputField!!.inputType = InputType.TYPE_CLASS_NUMBER
                inputField!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            }
            MyInfoAct.TYPE_NICK_NAME -> {
                title = "设置昵称"
                inputField!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))
                if (initialText == null) {
                    inputField!!.hint = "2-16位中英文或数字组成，不能数字开头"
                }
            }
        }
        commonPperation.setTitle(title)
        // Prefilling is skipped when the incoming content equals the my_info_input string
        // resource, so that text never lands in the field as an editable value.
        if (getString(R.string.my_info_input) != initialText) {
            initialText?.let {
                inputField!!.setText(it)
                try {
                    inputField!!.setSelection(it.length)
                } catch (e: Exception) {
                    // the length filter may have shortened the text below the selection index
                }

            }
        }
    }

    private fun bindTextWatcher() {
        // RxBinding's textChanges emits the current text as soon as it subscribes. The clear
        // button and submit state are therefore set once for the prefilled text before any typing.
        RxTextView.textChanges(inputField!!)
                .doOnSubscribe(Consumer { onSubscribe(it) })
                .subscribe(Consumer { onTextChanged(it.toString()) })
    }

    /**
     * The Disposable is handed to addSubscrebe before any emission arrives.
     */
    private fun onSubscribe(disposable: Disposable) = addSubscrebe(disposable)

    /**
     * For example, "ab" enables submit and shows the clear button, while "" disables submit and
     * hides it.
     */
    private fun onTextChanged(newText: String) {
        updateRightMenuState()

        when (newText.length) {
            0 -> clearButton!!.visibility = View.GONE
            else -> clearButton!!.visibility = View.VISIBLE
        }
    }

    @Instrumented
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        when (v.id) {
            // Clearing fires onTextChanged, which hides this button and disables submit.
            R.id.iv_clear -> inputField!!.setText("")
            // strips leading and trailing characters up to and including the space character
            R.id.btn_right_menu -> validateAndSubmit(inputField!!.text.toString().trim { it <= ' ' })
            R.id.imgBack -> {
                // Leaves with MyInfoAct.requestCodeExtra as the result code and no data intent,
                // unlike a successful update.
                setResult(MyInfoAct.requestCodeExtra)
                finish()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Empty text stops here with the empty-input error. Real name and phone also need to pass
     * ValidateUtils. QQ and nickname get no format check here and go straight to the request.
     */
    private fun validateAndSubmit(newText: String) {
        if (TextUtils.isEmpty(newText)) {
            errorView!!.text = getString(R.string.my_info_input_empty)
            return
        }
        when (updateType) {
            MyInfoAct.TYPE_REAL_NAME -> {
                if (!ValidateUtils.isValidName(newText)) {
                    errorView!!.text = getString(R.string.my_info_name_error)
                    return
                }
            }
            MyInfoAct.TYPE_PHONE -> {
                if (!ValidateUtils.isValidPhone(newText)) {
                    errorView!!.text = getString(R.string.my_info_phone_error)
                    return
                }
            }
            MyInfoAct.TYPE_QQ -> {

            }
        }
        showLoading()
        // updateInfo takes (userName, nickName, sex, phone, qq), and only the slot for this type
        // is filled. For example, nickname "abc" becomes updateInfo("", "abc", "", "", "").
        when (updateType) {
            MyInfoAct.TYPE_REAL_NAME -> {
                presenter!!.updateInfo(newText, "", "", "", "")
            }

            MyInfoAct.TYPE_PHONE -> {
                presenter!!.updateInfo("", "", "", newText, "")
            }
            MyInfoAct.TYPE_QQ -> {
                presenter!!.updateInfo("", "", "", "", newText)
            }
            MyInfoAct.TYPE_NICK_NAME -> {
                presenter!!.updateInfo("", newText, "", "", "")
            }
        }
    }


    /**
     * The check uses the untrimmed length. Typing only spaces therefore enables submit, but the
     * trimmed value is empty, so pressing it shows the empty-input error.
     */
    private fun updateRightMenuState() {
        if (inputField?.text.toString().length > 0) {
            rightMenuView?.setTextColor(ContextCompat.getColor(this, R.color.attach_c_2ec4b6))
            rightMenuView?.isEnabled = true
        } else {
            rightMenuView?.setTextColor(ContextCompat.getColor(this, R.color.c_ffa4aab7))
            rightMenuView?.isEnabled = false
            // Restores the nickname hint each time the field is emptied.
            if (updateType == MyInfoAct.TYPE_NICK_NAME) {
                inputField!!.hint = "2-16位中英文或数字组成，不能数字开头"
            }
        }
    }

    override fun getContext(): Context = this

    override fun toast(str: String?) = IxleriaApp.toast(str)

    override fun onUpdateFailed() {}

    /**
     * Called by the presenter once an update succeeds; it returns resultCodeUpdated with the type
     * and content extras.
     */
    override fun finishWithResult() {
        hideLoading()
        // The result text is read from the field again and trimmed the same way as the submitted
        // value.
        setResult(MyInfoAct.resultCodeUpdated,
                Intent()
                        .putExtra(MyInfoAct.extraType, updateType)
                        .putExtra(MyInfoAct.extraContent, inputField?.text.toString().trim { it <= ' ' }))
        finish()
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this)
        VdsAgent.onOptionsItemSelected(this, item)
        // The toolbar home action hides the keyboard and finishes without setting any result,
        // unlike the imgBack button.
        if (item != null && item.getItemId() == android.R.id.home) {
            AppUtils.hideSoftInput(this)
            finish()
            VdsAgent.handleClickResult(true)
            NBSActionInstrumentation.onOptionsItemSelectedExit()
            return true
        }
        // Other items go to the base class, and its result is reported to both trackers.
        val ret = super.onOptionsItemSelected(item)
        VdsAgent.handleClickResult(ret)
        NBSActionInstrumentation.onOptionsItemSelectedExit()
        return ret
    }

    /**
     * The lifecycle overrides below only wrap the super calls with NetworkBench monitoring hooks.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.getName())
        super.onStop()
    }

}

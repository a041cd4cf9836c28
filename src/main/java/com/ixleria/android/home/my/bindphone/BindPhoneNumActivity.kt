/*
 * Shows whether the account has a bound phone number and opens the matching bind or change flow.
 * The number, country code and country key come from Intent extras in onCreate and again in
 * onNewIntent, and refreshBindViews then redraws the screen. An empty number shows the unbound
 * layout; otherwise the number is masked and shown with its country code. onClick opens
 * ChangePhoneUnbindedActivity or VerifyBindedPhonenumberActivity depending on whether a number
 * exists, and the not-usable link opens a dialog.
 */
package com.ixleria.android.home.my.bindphone

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.home.my.changephone.ChangePhoneUnbindedActivity
import com.ixleria.android.home.my.changephone.VerifyBindedPhonenumberActivity
import com.ixleria.android.utils.CallPhoneUtil
import com.ixleria.android.utils.ValidateUtils

class BindPhoneNumActivity : BaseActivity() {

    // onNewIntent 中会刷新 phoneNum/countryCode/countryKey。
    private var phoneNum: String? = null
    private var countryCode: String? = null
    private var countryKey: String? = null

    override fun getContentViewLayoutID(): Int = R.layout.activity_bind_phone_num

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadIntentExtras()
        refreshBindViews()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads from the intent passed in, and a missing extra sets the field to null, which makes
        // the screen show the unbound state.
        phoneNum = intent?.getStringExtra("bind_phone_num")
        countryCode = intent?.getStringExtra("country_code")
        countryKey = intent?.getStringExtra("country_key")
        refreshBindViews()
    }

    /** 从启动 Intent 读取手机号与国家信息。 */
    private fun loadIntentExtras() {
        phoneNum = intent?.getStringExtra("bind_phone_num")
        countryCode = intent?.getStringExtra("country_code")
        countryKey = intent?.getStringExtra("country_key")
    }

    private fun refreshBindViews() {
        // The title is cleared on every refresh.
        setTitle("")
        // Listeners are set again on each refresh, and each call replaces the previous listener on
        // the same view.
        getCachedView(R.id.btn_bind_phone_num).setOnClickListener(this)
        getCachedView(R.id.tv_phone_not_use).setOnClickListener(this)
        // isEmpty is true for both null and "", so either case shows the unbound layout and hides
        // the not-usable link.
        if (TextUtils.isEmpty(phoneNum)) {
            (getCachedView(R.id.btn_bind_phone_num) as Button).text = getString(R.string.my_safe_bind_phone)
            (getCachedView(R.id.iv_bind_phone_num_img) as ImageView).setImageResource(R.drawable.icon_unbind_phone)
            (getCachedView(R.id.mHaveNotBindedPhone) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.mHaveBindedPhoneNum) as TextView).visibility = View.GONE
            (getCachedView(R.id.mBindedPhoneNum) as TextView).visibility = View.GONE
            (getCachedView(R.id.tv_phone_not_use) as TextView).visibility = View.GONE
        } else {
            (getCachedView(R.id.btn_bind_phone_num) as Button).text =
                getString(R.string.bind_phone_num_change)
            // 国家码为空或为 "0" 时显示默认的 86
            val code = if (!TextUtils.isEmpty(countryCode) && "0" != countryCode) countryCode else "86"
            (getCachedView(R.id.mBindedPhoneNum) as TextView).text =
                getString(R.string.my_safe_country_code, code, ValidateUtils.maskMiddle(phoneNum))
            (getCachedView(R.id.iv_bind_phone_num_img) as ImageView).setImageResource(R.drawable.icon_bind_phone)
            (getCachedView(R.id.mHaveNotBindedPhone) as TextView).visibility = View.GONE
            (getCachedView(R.id.mHaveBindedPhoneNum) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.mBindedPhoneNum) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.tv_phone_not_use) as TextView).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_bind_phone_num -> navigateToBindFlow()
            R.id.tv_phone_not_use -> CallPhoneUtil.showPhoneUnusableDialog(this)
        }
    }

    private fun navigateToBindFlow() {
        // This uses the same emptiness test as refreshBindViews, so the button label always
        // matches the page it opens.
        if (TextUtils.isEmpty(phoneNum)) {
            commonPperation.openPage(ChangePhoneUnbindedActivity::class.java)
        } else {
            commonPperation.openPage(VerifyBindedPhonenumberActivity::class.java)
        }
    }

    /** 缓存 findViewById 结果。 */
    private val mCacheViews = HashMap<Int, View>()
    /**
     * mCacheViews is declared below this method but is initialised when the activity is
     * constructed, so it exists before onCreate first calls this.
     */
    fun getCachedView(id: Int): View {
        var view = mCacheViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            mCacheViews[id] = view
        }
        // An id missing from the layout leaves view null, and the !! throws a
        // NullPointerException.
        return view!!
    }

    companion object
}

/*
 * A login checkbox widget whose checked state lives in AppPreferences, not in the view, so every
 * instance shows the same stored flag. initView sets the box image from that flag. A tap flips the
 * stored flag, redraws the image, then reports the new value to the CusCheckClick listener.
 * mListen is lateinit, so setCheckListeren must run before the first tap or the click throws.
 */
package com.ixleria.android.view

import android.content.Context
import android.util.AttributeSet

import com.ixleria.android.R
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.PolicyTextUtil
import com.ixleria.android.view.basewidget.BaseWidget
import kotlinx.android.synthetic.main.view_private_policy_login.view.*

class PrivatePolicyView : BaseWidget {
    override fun getLayoutId(): Int = R.layout.view_private_policy_login

    fun getCheckedState(): Boolean {
        return AppPreferences.isSelectPrivatePolicy()
    }

    // setCheckedState only swaps the image; this one also persists, keeping image and preference
    // in step.
    private fun setCheckedStateAndShare(isChecked: Boolean) {
        setCheckedState(isChecked)
        AppPreferences.setSelectPrivatePolicy(isChecked)
    }

    fun setCheckedState(isChecked: Boolean) {
        if (isChecked) {
            agreeBox.setImageResource(R.drawable.icon_download_check_checked_new)
        } else {
            agreeBox.setImageResource(R.drawable.icon_bukexuan_new)
        }
    }

    lateinit var mListen: CusCheckClick

    fun setCheckListeren(listen: CusCheckClick) {
        mListen = listen
    }

    override fun initView() {
        setCheckedState(AppPreferences.isSelectPrivatePolicy())
        PolicyTextUtil.setPolicyText(context, "请阅读并同意", policyText)
        policyText.isLongClickable = false
    }

    override fun initInnerEvent() {
        agreeBox.setOnClickListener {
            // The toggle comes from the stored flag rather than the image, and the listener gets
            // the value read back after writing.
            setCheckedStateAndShare(!AppPreferences.isSelectPrivatePolicy())
            mListen.onCheck(AppPreferences.isSelectPrivatePolicy())
        }
    }

    interface CusCheckClick {
        fun onCheck(isChecked: Boolean)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

}

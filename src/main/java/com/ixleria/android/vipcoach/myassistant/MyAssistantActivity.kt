/*
 * Shows a user's assistant contact card: the product id and order number from the launching intent
 * are passed to a presenter, and the assistant data is then handled in handleMessage under code
 * 12011. handleMessage fills in the avatar, name, phone and WeChat details, and shows or hides the
 * QR and WeChat views depending on which of weChatId and erCodeUrl are present. It keeps the
 * WeChat id in a field for the copy button. Tapping the phone row opens a confirmation dialog, or
 * a dialog pointing to app settings when CALL_PHONE is not granted. The presenter is attached in
 * onCreate and detached in onDestroy.
 */
package com.ixleria.android.vipcoach.myassistant

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.BaseView
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.model.vipcoach.MyAssistantResponse
import com.ixleria.android.ui.dialog.NormalDialog
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.ClipboardUtil
import com.ixleria.android.view.roundimageview.RoundedImageView
import com.ixleria.android.vipcoach.myassistant.presenter.AssistantPresenter
import com.ixleria.android.vipcoach.myassistant.presenter.AssistantPresenterImpl

/**
 * Acts as the MvpView for AssistantPresenterImpl and also as the click listener for the phone row
 * and the copy button.
 */
class MyAssistantActivity : BaseActivity(), MvpView {

    private var presenter: AssistantPresenter? = null
    /**
     * Null only when the intent has no extras; Bundle.getLong returns 0 when the "product_id" key
     * is missing.
     */
    private var productId: Long? = null
    private var orderNo: String? = null
    private var intentExtras: Bundle? = null
    /**
     * Set by handleMessage and read by the copy click, so it stays null until assistant data
     * arrives.
     */
    private var wechatId: String? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_my_study_assistant
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new)
        commonPperation.setTitle(resources.getString(R.string.vip_my_manager_title))

        // Extras must be read before initPresenter, because loadAssistant is called there with
        // productId and orderNo.
        readIntentExtras()
        initPresenter()

        // Listeners are bound before any data arrives, so an early copy tap passes a null wechatId
        // to ClipboardUtil.
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the view that initPresenter attached.
        presenter?.detachView()
    }

    override fun getContext(): Context {
        return this@MyAssistantActivity
    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    override fun handleMessage(message: Message2?) {
        // Null messages are ignored, and so is any code other than 12011.
        if (message == null) return
        val what = message.what
        // 12011: assistant info loaded
        if (what == 12011) {
            val assistantResponse: MyAssistantResponse? = message.obj as MyAssistantResponse?
            val objBean: MyAssistantResponse.ObjBean? = assistantResponse?.obj

            // The phone row is only ever made visible here and is never hidden again in this
            // method.
            if (!TextUtils.isEmpty(objBean?.phone)) {
                findViewById<LinearLayout>(R.id.mAssistantPhoneContainer).visibility = View.VISIBLE
            }

            // The four branches cover each mix of empty and non-empty weChatId and erCodeUrl;
            // TextUtils.isEmpty treats null as empty. Here neither is present, so every WeChat
            // view is hidden.
            if (TextUtils.isEmpty(objBean?.weChatId) && TextUtils.isEmpty(objBean?.erCodeUrl)) {
                findViewById<ImageView>(R.id.mAssistantQR).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.mAddTutorWechat).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.mAssistantWechatNumber).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.mCopyAssistantWechatNumber).visibility = View.GONE
            } else if (!TextUtils.isEmpty(objBean?.weChatId) && TextUtils.isEmpty(objBean?.erCodeUrl)) {
                wechatId = objBean?.weChatId
                findViewById<ImageView>(R.id.mAssistantQR).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.mAddTutorWechat).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mAssistantWechatNumber).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mCopyAssistantWechatNumber).visibility = View.VISIBLE
            } else if (TextUtils.isEmpty(objBean?.weChatId) && !TextUtils.isEmpty(objBean?.erCodeUrl)) {
                // weChatId is empty here, so wechatId becomes empty or null, but the copy button
                // is GONE in this branch anyway.
                wechatId = objBean?.weChatId
                findViewById<ImageView>(R.id.mAssistantQR).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mAddTutorWechat).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mAssistantWechatNumber).visibility = View.GONE
                findViewById<TextView>(R.id.mCopyAssistantWechatNumber).visibility = View.GONE
                val mAssistantQRUrl = objBean?.erCodeUrl
                val newUrl = if (mAssistantQRUrl?.startsWith("//") == true) "http:" + mAssistantQRUrl else mAssistantQRUrl
                Glide.with(context)
                        .load(newUrl)
                        .error(R.drawable.default_img)
                        .centerCrop()
                        .into(findViewById<ImageView>(R.id.mAssistantQR))
            } else {
                // Both the id and the QR URL are present, so every WeChat view is shown and the QR
                // image is loaded.
                wechatId = objBean?.weChatId
                findViewById<ImageView>(R.id.mAssistantQR).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mAddTutorWechat).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mAssistantWechatNumber).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mCopyAssistantWechatNumber).visibility = View.VISIBLE
                val mAssistantQRUrl = objBean?.erCodeUrl
                val newUrl = if (mAssistantQRUrl?.startsWith("//") == true) "http:" + mAssistantQRUrl else mAssistantQRUrl
                Glide.with(context)
                        .load(newUrl)
                        .error(R.drawable.default_img)
                        .centerCrop()
                        .into(findViewById<ImageView>(R.id.mAssistantQR))
            }

            // The avatar loads in all four cases, and Glide falls back to the default teacher head
            // on error.
            Glide.with(context)
                    .load(objBean?.minPhoto)
                    .error(R.drawable.icon_default_teacher_head)
                    .centerCrop()
                    .into(findViewById<RoundedImageView>(R.id.mIvAvatar))
            findViewById<TextView>(R.id.mStudyAssistantName).text = objBean?.name
            findViewById<TextView>(R.id.mAssistantPhone).text = objBean?.phone
            // The formatted number is set even when its view is hidden, and a null weChatId is
            // passed to the format as is.
            findViewById<TextView>(R.id.mAssistantWechatNumber).text = getString(R.string.vip_my_assistant_wechat_number, objBean?.weChatId)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.ixleria.android.cg.R.id.mAssistantPhoneContainer -> {
                val contactPhone = findViewById<TextView>(R.id.mAssistantPhone)
                // Uses the number that handleMessage wrote into the phone TextView rather than a
                // stored field.
                confirmCallPhone(contactPhone.text as String)
            }
            // Copies whatever wechatId holds at tap time, which is only filled in once
            // handleMessage has run.
            com.ixleria.android.cg.R.id.mCopyAssistantWechatNumber -> ClipboardUtil.copyToClipboard(context, wechatId)
        }
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.mAssistantPhoneContainer).setOnClickListener(this)
        findViewById<TextView>(R.id.mCopyAssistantWechatNumber).setOnClickListener(this)
    }

    /**
     * 确认拨打电话
     *
     * @param phoneNumber 需要拨打的电话号码
     */
    private fun confirmCallPhone(phoneNumber: String?) {
        // With no number, no dialog is shown.
        phoneNumber ?: return

        // ACTION_CALL in dialPhone needs CALL_PHONE, so without it the user is offered a way to
        // this app's settings page.
        if (!AppUtils.hasPermission(Manifest.permission.CALL_PHONE)) {
            val builder = NormalDialog.Builder()
            builder.setMessage(getString(R.string.call_phone_permission_request_hint))
                    .setPositiveText(getString(R.string.permission_request_ok))
            builder.setNegativeText(getString(R.string.permission_request_no))
            builder.setPositiveClickListener(View.OnClickListener {
                try {
                    // A "package" URI with this app's name targets this app's details screen. If
                    // starting the activity throws, a toast is shown instead.
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    startActivity(intent)
                } catch (e: Exception) {
                    toast(getString(R.string.call_phone_permission_storage))
                }
            })
            val dialog = builder.setNegativeClickListener(View.OnClickListener { }).build(this)
            dialog.show()
        } else {
            // Permission is granted, so the number is shown for confirmation and the call starts
            // only on the positive button.
            val dialog = NormalDialog.Builder().setMessage(phoneNumber)
                    .setPositiveText(getString(R.string.vip_call_phone_number))
                    .setNegativeText(getString(R.string.cancel))
                    .setPositiveClickListener(View.OnClickListener {
                        dialPhone(phoneNumber)
                    })
                    .setNegativeClickListener(View.OnClickListener { })
                    .build(this)
            dialog.show()
        }
    }

    private fun dialPhone(phone: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_CALL
        // ACTION_CALL dials straight away rather than opening the dialer; for example, phone
        // "12345" gives the URI "tel:12345".
        intent.data = Uri.parse("tel:$phone")
        startActivity(intent)
    }

    private fun readIntentExtras() {
        val intent: Intent = intent

        intentExtras = intent.extras

        // Both reads are null-safe, so missing extras leave productId and orderNo null.
        productId = intentExtras?.getLong("product_id")

        orderNo = intentExtras?.getString("orderNo")

    }

    private fun initPresenter() {
        presenter = AssistantPresenterImpl()

        presenter?.attachView(this)
        // Needs the view attached on the line above; the loaded assistant data is handled in
        // handleMessage under code 12011.
        presenter?.loadAssistant(productId, orderNo)
    }

}

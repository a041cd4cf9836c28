/*
 * Shows and edits the signed-in user's profile: avatar, real name, nickname, user name, sex,
 * phone, QQ and preference labels. onCreate binds the views, fills them from UserManager's current
 * user, then attaches a presenter and asks it to load the profile; the presenter reports back
 * through the MyInfoView callbacks. Text fields are edited in MyInfoInputActivity, and a result of
 * resultCodeUpdated triggers a rebind. The avatar path goes camera or gallery, then square crop,
 * then compress, then upload. Each click and lifecycle method is wrapped in tracing calls around
 * the real work.
 */
package com.ixleria.android.home.my.myinfo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.identity.ui.activity.IdentityLabelActivity
import com.ixleria.android.model.User
import com.ixleria.android.ui.dialog.SelectMenuDialog
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.FileUriHelper
import com.ixleria.android.utils.ImageCompressor
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.ValidateUtils
import com.ixleria.android.view.roundimageview.RoundedImageView
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soundcloud.android.crop.Crop
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mars.xlog.TrackEventHelper

@NBSInstrumented
class MyInfoAct : BaseActivity(), MyInfoView {
    /**
     * Request codes are compared in onActivityResult, and each must differ from Crop's own codes.
     * The extra keys and TYPE values form the intent contract with MyInfoInputActivity: the type
     * selects which field is edited, and the content is its starting value.
     */
    companion object {
        private var REQUEST_CODE_CAMERA = 1001
        private var REQUEST_CODE_PICK_IMAGE = 1002
        private var REQUEST_CODE_EDIT_INFO = 1005
        /**
         * Result code that the input screen must return for onActivityResult to refresh the shown
         * profile.
         */
        var resultCodeUpdated = 1006
        var requestCodeExtra = 1007
        val extraType = "type"
        val extraContent = "content"

        val TYPE_REAL_NAME = 0x00
        val TYPE_QQ = 0x01
        val TYPE_PHONE = 0x02
        val TYPE_NICK_NAME = 0x03
    }

    private var mNameText: TextView? = null
    private var mNickNameText: TextView? = null
    private var mUserNameText: TextView? = null
    private var mSexText: TextView? = null
    private var mPhoneText: TextView? = null
    private var mQQText: TextView? = null
    private var mChangeUsernameIcon: ImageView? = null
    private var mAvatarImage: RoundedImageView? = null

    /**
     * Created in onCreate and nulled in onDestroy, so it is non-null only between those calls.
     */
    private var mPresenter: MyInfoPresenter? = null

    /**
     * Snapshot of UserManager's current user taken by the last bindUserInfo call; click handlers
     * read it, not the live manager.
     */
    private var mUser: User? = null

    /**
     * Order matters here: initViews must run before bindUserInfo, which dereferences the view
     * fields with !!. attachView must run before loadInfo so the presenter has a view to report
     * to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)

        getCommonPperation().setTitle(getString(R.string.my_info))

        initViews()
        bindUserInfo()

        mPresenter = MyInfoPresenter2()
        mPresenter!!.attachView(this)
        mPresenter!!.loadInfo()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Each row layout sends its clicks to this activity's onClick, which dispatches on the row id.
     */
    private fun initViews() {
        mAvatarImage = findViewById(R.id.iv_avatar)
        mNameText = findViewById(R.id.tv_name)
        mSexText = findViewById(R.id.tv_sex)
        mPhoneText = findViewById(R.id.tv_phone)
        mQQText = findViewById(R.id.tv_qq)
        mChangeUsernameIcon = findViewById(R.id.iv_change_username)
        mNickNameText = findViewById(R.id.tv_nike_name)
        mUserNameText = findViewById(R.id.tv_user_name)

        findViewById<RelativeLayout>(R.id.ll_name).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_nike_name).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_avatar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_prefer).setOnClickListener(this)
    }

    /**
     * Re-reads the user on every call, so it doubles as the refresh path after edits. If there is
     * no current user, nothing is changed and the views keep their layout defaults.
     */
    private fun bindUserInfo() {
        mUser = UserManager.getCurrentUser()

        mUser?.let {
            var headImage = it.headImage
            // When headImage contains the built-in avatar path, the bundled default drawable is
            // loaded instead of the URL. A failed load also falls back to that drawable.
            val requestBuilder = Glide.with(IxleriaApp.getInstance())
                    .load(if (headImage.contains("/project/setting/1.0/image/avatar.png")) R.drawable.icon_default_avatar else mUser!!.headImage)
                    .error(R.drawable.icon_default_avatar).dontAnimate()
            requestBuilder.into(mAvatarImage!!)

            mNameText!!.text = if (TextUtils.isEmpty(mUser!!.real_name)) getString(R.string.my_info_input) else mUser!!.real_name

            // An empty field shows the my_info_input prompt. The phone number is shown only after
            // passing through maskMiddle.
            mPhoneText!!.text = if (TextUtils.isEmpty(mUser!!.mobile_number)) getString(R.string.my_info_input) else ValidateUtils.maskMiddle(mUser!!.mobile_number)

            mQQText!!.text = if (TextUtils.isEmpty(mUser!!.qq_number)) getString(R.string.my_info_input) else mUser!!.qq_number

            // Sex is stored as a string code: "1" shows my_info_woman, "2" shows my_info_man, and
            // any other value, null included, shows the select prompt.
            if ("1" == mUser!!.sex) {
                mSexText!!.text = getString(R.string.my_info_woman)
            } else if ("2" == mUser!!.sex) {
                mSexText!!.text = getString(R.string.my_info_man)
            } else {
                mSexText!!.text = getString(R.string.my_info_select)
            }

            // When the real name is locked, the edit icon is hidden, and the ll_name click shows a
            // lock toast instead of opening the editor.
            mChangeUsernameIcon!!.visibility = if (mUser!!.isRealNameLocked) View.GONE else View.VISIBLE

            mNickNameText!!.text = if (TextUtils.isEmpty(mUser!!.nick_name)) "未设置" else mUser!!.nick_name

            mUserNameText!!.text = mUser!!.user_name
        }
    }

    /**
     * Does not finish the activity. It only rebinds the views from the current user after an
     * update.
     */
    override fun finishWithResult() {
        bindUserInfo()
    }

    override fun onUpdateFailed() {
        sidInvalidPrompt()
    }

    override fun handleMessage(message: Message2) {}

    @Instrumented
    @FastClick
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // A rejected fast click returns early but still calls onClickEventExit, so every enter
        // stays paired with an exit.
        if (ClickFilter.isFastClick(1000)) {
            NBSActionInstrumentation.onClickEventExit()
            return
        }
        TrackEventHelper.trackOnClick(v)
        VdsAgent.onClick(this, v)
        when (v.id) {
            R.id.ll_avatar -> {
                // 选择器
                val items = arrayListOf<String>("拍照", "从相册选取")
                // Item positions drive the action: 0 (first item) opens the camera and 1 opens the
                // gallery. Both paths first request camera and storage permissions, and the
                // subscription is registered through addSubscrebe.
                val dialog = SelectMenuDialog(this, mToolbar, items)
                dialog.setItemClickListener(SelectMenuDialog.OnMenuItemClickListener { v, position ->
                    if (position == 1) {
                        RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .doOnSubscribe { disposable -> addSubscrebe(disposable) }
                                .subscribe({ granted -> if (granted) openGallery() else toast(getString(R.string.permission_no)) }, { throwable -> })
                    } else if (position == 0) {
                        RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .doOnSubscribe { disposable -> addSubscrebe(disposable) }
                                .subscribe({ granted -> if (granted) openCamera() else toast(getString(R.string.permission_no_camera)) }, { throwable -> })
                    }
                })

                dialog.show()
            }
            R.id.ll_name -> {
                if (mUser != null) {
                    if (mUser!!.isRealNameLocked) {
                        toast(getString(R.string.my_info_update_lock))
                    } else {
                        startActivityForResult(Intent(this, MyInfoInputActivity::class.java)
                                .putExtra(extraType, TYPE_REAL_NAME)
                                .putExtra(extraContent, mNameText!!.text.toString()), REQUEST_CODE_EDIT_INFO)
                    }
                }
            }
            // Unlike the other editors, this branch does not check mUser for null.
            R.id.ll_qq -> {
                startActivityForResult(Intent(this, MyInfoInputActivity::class.java)
                        .putExtra(extraType, TYPE_QQ)
                        .putExtra(extraContent, mQQText!!.text.toString()), REQUEST_CODE_EDIT_INFO)
            }
            R.id.ll_phone -> {
                if (mUser != null) {
                    // Passes the raw mobile_number, not the masked text shown in mPhoneText.
                    startActivityForResult(Intent(this, MyInfoInputActivity::class.java)
                            .putExtra(extraType, TYPE_PHONE)
                            .putExtra(extraContent, mUser!!.mobile_number), REQUEST_CODE_EDIT_INFO)
                }
            }
            R.id.ll_sex -> {
                val sexs = arrayListOf<String>("男", "女")
                val dialog = SelectMenuDialog(this, mToolbar, sexs)
                // The item order is male then female. Position 0 sends code "2" and position 1
                // sends "1", matching the decoding in bindUserInfo. The sex code goes as the third
                // argument to updateInfo.
                dialog.setItemClickListener(SelectMenuDialog.OnMenuItemClickListener { v, position ->
                    if (position == 0) {
                        mPresenter!!.updateInfo("", "", "2", "", "")
                    } else if (position == 1) {
                        mPresenter!!.updateInfo("", "", "1", "", "")
                    }
                })

                dialog.show()
            }
            R.id.ll_nike_name -> {
                if (mUser != null) {
                    startActivityForResult(Intent(this, MyInfoInputActivity::class.java)
                            .putExtra(extraType, TYPE_NICK_NAME)
                            .putExtra(extraContent, mUser!!.nick_name), REQUEST_CODE_EDIT_INFO)
                }
            }
            R.id.ll_prefer -> {
                IdentityLabelActivity.start(getContext(), true)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    override fun getContext(): Context {
        return this
    }

    override fun toast(str: String) {
        getCommonPperation().showToast(str)
    }

    /**
     * If no app can handle the pick intent, the exception is swallowed and nothing happens.
     */
    private fun openGallery() {
        try {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
        } catch (e: Exception) {
        }

    }

    /**
     * The camera writes to the temp photo file through EXTRA_OUTPUT. onActivityResult later
     * reopens that same file via getTempPhotoFile, so both calls must resolve to the same path.
     */
    private fun openCamera() {
        try {
            if (!AppUtils.isExternalStorageMounted()) {
                toast(getString(R.string.sdcard_unavailable))
                return
            }
            val cameraIntent = Intent("android.media.action.IMAGE_CAPTURE")
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getFileUri(this, ImageCompressor.getTempPhotoFile()))
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA)
        } catch (e: Exception) {
        }

    }

    /**
     * Mirrors the attachView in onCreate, after which the presenter reference is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != mPresenter) {
            mPresenter?.detachView()
            mPresenter = null
        }

    }

    /**
     * The avatar flow runs in steps. A camera result crops the temp photo into the temp image
     * file, and a gallery result crops the picked URI into the same file. A crop result is
     * compressed and uploaded. An edit result of resultCodeUpdated rebinds the views.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val picUri = Uri.fromFile(ImageCompressor.getTempPhotoFile())
                    val cropUri = Uri.fromFile(ImageCompressor.getTempImageFile())
                    Crop.of(picUri, cropUri).asSquare().start(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == Crop.REQUEST_PICK || requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                val cropUri = Uri.fromFile(ImageCompressor.getTempImageFile())
                Crop.of(data!!.data, cropUri).asSquare().start(this)
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    var output = Crop.getOutput(data)
                    val cropFile = ImageCompressor.compressImage(output.path, this)
                    // The check runs after compression, so when offline the image is compressed
                    // but not uploaded, and only the net_error toast is shown.
                    if (!AppUtils.isNetworkAvailable()) {
                        toast(getString(R.string.net_error))
                        return
                    }
                    mPresenter!!.uploadAvatar(cropFile)
                } else if (resultCode == Crop.RESULT_ERROR) {
                    toast(getString(R.string.my_info_save_avatar_error))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (requestCode == REQUEST_CODE_EDIT_INFO && resultCode == resultCodeUpdated) {
            finishWithResult()
        }
    }

    /**
     * Supplies the layout that the base class inflates. The findViewById calls in initViews depend
     * on the ids in this layout.
     */
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_my_info
    }

    /**
     * This method and the lifecycle overrides below keep the default behavior, adding only tracing
     * calls around super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Reports the stop to the state monitor before delegating, matching the start report in
     * onStart.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}

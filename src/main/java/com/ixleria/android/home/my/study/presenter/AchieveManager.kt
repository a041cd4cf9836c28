/*
 * Fetches the user's study achievement and shows it in a share dialog. loadAchieve sends a request
 * signed with the stored sid through NetworkManager, and AchieveCallback hands any non-null result
 * object to the caller's lambda. showAchieveDialog fills a card with the current user's avatar and
 * nick name and the achievement's text and icon. It wires close and four share buttons, each of
 * which asks for storage permission, then merges the card top with a footer view into a bitmap,
 * saves it, and shares it or reports the save. The dialog is built last, and the click handlers
 * reach it through a captured variable.
 */
package com.ixleria.android.home.my.study.presenter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.api.UserApiProvider
import com.ixleria.android.home.my.study.bean.Achieve
import com.ixleria.android.home.my.study.bean.StudyAchieveBean
import com.ixleria.android.ui.dialog.BaseDialog
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.BitmapUtil2
import com.ixleria.android.utils.PermissionHelper
import com.ixleria.android.utils.PermissionListener
import com.ixleria.android.utils.QqShareUtil
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.WeChatImageShare
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager
import java.io.File

object AchieveManager {

    fun loadAchieve(onResult: (Achieve) -> Unit) {

        try {
            // A missing sid is sent as an empty string rather than skipping the request.
            val signMap = hashMapOf("sid" to (AppPreferences.getSid() ?: ""))

            val observable = UserApiProvider.getUserApi().getStudyAchieve(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(signMap))

            NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, AchieveCallback(onResult))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showAchieveDialog(act: Activity, data: Achieve) {

        // Glide.with and showing a dialog both fail on a destroyed activity, so nothing is built.
        if (act.isDestroyed) {
            return
        }

        // Stays null until builder() runs below; the handlers read it only when clicked, and
        // before that the safe calls do nothing.
        var dialog: BaseDialog? = null

        val builder = BaseDialog.Builder(act).setViewId(R.layout.dialog_achievement)

        val requestManager = Glide.with(act)

        val user = UserManager.getCurrentUser()

        requestManager.load(user.headImage).into(builder.getView<ImageView>(com.ixleria.android.cg.R.id.cardAvatar))

        builder.getView<TextView>(com.ixleria.android.cg.R.id.cardName).text = UserManager.getCurrentUser().nick_name

        builder.getView<TextView>(R.id.cardTitle).text = data.description

        builder.getView<TextView>(com.ixleria.android.cg.R.id.catchphrase).text = data.catchphrase

        builder.isOnTouchCanceled(true)

        builder.setWidthHeightpx(AppUtils.dpToPx(280f), ViewGroup.LayoutParams.WRAP_CONTENT)

        val achieveClose = builder.getView<ImageView>(R.id.achieveClose)

        val achieveIcon = builder.getView<ImageView>(R.id.achieveIcon)


        var achieveTop = builder.getView<LinearLayout>(R.id.achieveTop)

        // Inflated without a parent and never placed in the dialog; it serves only as the lower
        // half of the saved share image.
        val shareBottom = act.layoutInflater.inflate(R.layout.share_bottom, null)

        builder.getView<ImageView>(R.id.share_wx).setOnClickListener {

            PermissionHelper.requestWriteStorage(act, object : PermissionListener {
                override fun onGranted() {

                    // The image combines the visible card top with the off-screen footer view.
                    val shareBitmap = BitmapUtil2.BitmapHelper.mergeViews(achieveTop, shareBottom)

                    val imagePath = BitmapUtil2.BitmapHelper.saveShareImage(act, shareBitmap, "achieve", false)

                    // Sharing happens only when a path came back and the file really exists;
                    // otherwise a failure toast is shown.
                    if (imagePath != null && File(imagePath).exists()) {
                        WeChatImageShare.shareImage(imagePath, 1)
                    } else {
                        IxleriaApp.toast(R.string.share_false)
                    }

                    // The dialog closes whether or not the share succeeded.
                    dialog?.dismiss()

                }

                // When permission is denied, nothing happens and the dialog stays open.
                override fun onDenied() {

                }
            })


        }

        // Same flow as the button above, differing only in the second argument 2 passed to
        // shareImage.
        builder.getView<ImageView>(R.id.share_pyq).setOnClickListener {
            PermissionHelper.requestWriteStorage(act, object : PermissionListener {
                override fun onGranted() {

                    val shareBitmap = BitmapUtil2.BitmapHelper.mergeViews(achieveTop, shareBottom)

                    val imagePath = BitmapUtil2.BitmapHelper.saveShareImage(act, shareBitmap, "achieve", false)

                    if (imagePath != null && File(imagePath).exists()) {
                        WeChatImageShare.shareImage(imagePath, 2)
                    } else {
                        IxleriaApp.toast(R.string.share_false)
                    }

                    dialog?.dismiss()

                }

                override fun onDenied() {

                }
            })
        }

        // Same flow again, but the saved image goes to QqShareUtil with the activity.
        builder.getView<ImageView>(R.id.share_qq).setOnClickListener {
            PermissionHelper.requestWriteStorage(act, object : PermissionListener {
                override fun onGranted() {

                    val shareBitmap = BitmapUtil2.BitmapHelper.mergeViews(achieveTop, shareBottom)

                    val imagePath = BitmapUtil2.BitmapHelper.saveShareImage(act, shareBitmap, "achieve", false)

                    if (imagePath != null && File(imagePath).exists()) {

                        QqShareUtil.shareImageToQq(act, imagePath, 1)

                    } else {
                        IxleriaApp.toast(R.string.share_false)
                    }

                    dialog?.dismiss()

                }

                override fun onDenied() {

                }
            })
        }

        // Unlike the share buttons, this passes true to saveShareImage and reports the save result
        // instead of sharing.
        builder.getView<ImageView>(R.id.share_download).setOnClickListener {

            PermissionHelper.requestWriteStorage(act, object : PermissionListener {
                override fun onGranted() {

                    val shareBitmap = BitmapUtil2.BitmapHelper.mergeViews(achieveTop, shareBottom)

                    // Saved under a timestamp name so each download gets its own file
                    val imagePath = BitmapUtil2.BitmapHelper.saveShareImage(act, shareBitmap, System.currentTimeMillis().toString(), true)

                    if (imagePath != null && File(imagePath).exists()) {
                        IxleriaApp.toast(R.string.share_save_success)
                    } else {
                        IxleriaApp.toast(R.string.share_save_false)
                    }
                    dialog?.dismiss()
                }

                override fun onDenied() {

                }
            })
        }

        achieveClose.setOnClickListener {

            dialog?.dismiss()
        }

        // If the achievement icon fails to load, the achievement_right drawable is shown instead.
        Glide.with(act).load(data.icon).error(R.drawable.achievement_right).into(achieveIcon)


        // The dialog is created only after every view and listener above is configured, which is
        // what makes the earlier dismiss calls reach it.
        dialog = builder.builder()
        dialog!!.apply {
            setOwnerActivity(act)
            show()
        }

    }

    /**
     * Bridges the network response to the lambda; a null bean or null obj silently produces no
     * callback.
     */
    class AchieveCallback(private val onResult: (Achieve) -> Unit) : BaseRequestCallback<StudyAchieveBean>() {

        override fun requestSuccess(bean: StudyAchieveBean?) {

            bean?.obj?.let {

                onResult(it)
            }
        }

        /**
         * Errors are printed only, so the caller gets no signal that loading failed.
         */
        override fun onRequestError(e: IxleriaException) {

            e.printStackTrace()
        }

        override fun onRequestComplete() {

        }

        override fun onRequestPre() {

        }

    }

}

/*
 * Shows a study-statistics card built from a StudyLength passed in the intent. It lets the user
 * edit a catchphrase of at most 100 characters, then shares the card as an image or saves it.
 * onCreate reads the extra, then bindViews fills the card and wires the five share buttons and the
 * catchphrase listeners, and finally bindCancelClick wires the cancel button. Each share button
 * asks for write-storage permission, renders the card through captureShareBitmap, saves it with
 * BitmapUtil2 and finishes the activity, whether or not saving worked. studyLength is the only
 * state; it is null when the extra is missing, so every read of it is null-guarded.
 */
package com.ixleria.android.home.my.studyshare

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.home.my.study.bean.StudyLength
import com.ixleria.android.utils.PermissionHelper
import com.ixleria.android.utils.PermissionListener
import com.ixleria.android.utils.QqGroupUtils
import com.ixleria.android.utils.QqShareUtil
import com.ixleria.android.utils.UserManager
import com.ixleria.android.utils.BitmapUtil2
import com.ixleria.android.utils.WeChatImageShare
import com.ixleria.android.view.StudyLengthView
import com.ixleria.android.view.roundimageview.RoundedImageView
import java.io.File

class StudyShareActivity : BaseActivity() {

    /**
     * Null when the "data" extra is absent. It is set once in onCreate and only read afterwards.
     */
    private var studyLength: StudyLength? = null

    override fun getContentViewLayoutID(): Int {
        return R.layout.studylength_share_card
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable cast makes a missing extra yield null instead of throwing. bindViews reads
        // this field, so it has to run after this assignment.
        this.studyLength = intent.getSerializableExtra("data") as StudyLength?
        bindViews()
        bindCancelClick()
    }

    override fun onStart() {
        super.onStart()
        // When the helper returns true, the activity relaunches itself with its own intent.
        // FLAG_ACTIVITY_CLEAR_TOP clears anything above the existing instance instead of stacking
        // another copy on top.
        if (QqGroupUtils.shouldRestartActivity(this)) {
            startActivity(intent.setClass(this, StudyShareActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }

    fun bindViews() {
        // Each of the three stat blocks gets a title, a value and a unit, all drawn in white.
        findViewById<StudyLengthView>(R.id.allStudy).setTitle(R.string.studylength_seven_learn, ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.allStudy).setLeng(this.studyLength?.periodStudyTime.toString(), ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.allStudy).setDanwei(this.studyLength?.periodStudyTimeDesc ?: "", ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.allLogin).setTitle(R.string.my_title_all_login, ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.allLogin).setLeng(this.studyLength?.loginDays.toString(), ContextCompat.getColor(this, R.color.white))
        findViewById<StudyLengthView>(R.id.allLogin).setDanwei(this.getString(R.string.day), ContextCompat.getColor(this, R.color.white))
        // The exam countdown block is shown only when data exists and displayExamDays is true.
        // Otherwise it is GONE, so it takes up no space on the card.
        if (this.studyLength == null || !this.studyLength!!.displayExamDays) {
            findViewById<StudyLengthView>(R.id.distance).visibility = View.GONE
        } else {
            findViewById<StudyLengthView>(R.id.distance).visibility = View.VISIBLE
            findViewById<StudyLengthView>(R.id.distance).setTitle(R.string.my_title_distance_exam, ContextCompat.getColor(this, R.color.white))
            findViewById<StudyLengthView>(R.id.distance).setLeng(this.studyLength?.examDays.toString(), ContextCompat.getColor(this, R.color.white))
            findViewById<StudyLengthView>(R.id.distance).setDanwei(this.getString(R.string.day), ContextCompat.getColor(this, R.color.white))
        }
        // The avatar and nickname come from the current user, not from the StudyLength extra.
        Glide.with(this).load(UserManager.getCurrentUser().headImage).into(findViewById<RoundedImageView>(R.id.cardAvatar))
        (findViewById<TextView>(R.id.cardName)).text = UserManager.getCurrentUser().nick_name
        (findViewById<TextView>(R.id.topTitle)).text = this.studyLength?.title
        // The completed-today marker follows isCompleteToday, and it stays hidden when there is no
        // data.
        if (this.studyLength != null && this.studyLength!!.isCompleteToday) {
            findViewById<ImageView>(R.id.todayOver).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.todayOver).visibility = View.GONE
        }
        (findViewById<TextView>(R.id.studyRank)).text = this.studyLength?.rankingText
        (findViewById<TextView>(R.id.studyLength)).text = this.studyLength?.studyTime.toString()
        (findViewById<TextView>(R.id.studyLengthDanwei)).text = this.studyLength?.studyTimeDesc
        (findViewById<EditText>(R.id.catchphrase)).setText(this.studyLength?.catchphrase)
        (findViewById<EditText>(R.id.catchphrase)).setSelection(this.studyLength?.catchphrase?.length ?: 0)
        // All five share buttons follow one pattern: request write-storage permission, render the
        // card, save it, then act on the saved path.
        findViewById<ShareItemView>(R.id.shareWx).bind(R.drawable.share_wechat, this.getString(R.string.share_title_wx), object : View.OnClickListener {
            override fun onClick(v: View?) {
                PermissionHelper.requestWriteStorage(this@StudyShareActivity, object : PermissionListener {
                    override fun onGranted() {
                        // The saved path counts as usable only if it is non-null and the file
                        // exists on disk. Either failure shows the share-failed toast instead of
                        // sharing.
                        var shareImage: String? = BitmapUtil2.saveShareImage(this@StudyShareActivity, captureShareBitmap(), "length", false);
                        if (shareImage == null || !File(shareImage).exists()) {
                            IxleriaApp.toast(R.string.share_false);
                        } else {
                            // The two WeChat buttons differ only in the second argument passed to
                            // shareImage.
                            WeChatImageShare.shareImage(shareImage, 1);
                        }
                        // Finishing happens on both outcomes, so a failed share still closes the
                        // card.
                        finish();
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    }

                    // A refused permission does nothing, which leaves the card open for another
                    // try.
                    override fun onDenied() {
                    }
                })
            }
        })
        findViewById<ShareItemView>(R.id.sharePyq).bind(R.drawable.share_wechat_pyq, this.getString(R.string.share_title_pyq), object : View.OnClickListener {
            override fun onClick(v: View?) {

                PermissionHelper.requestWriteStorage(this@StudyShareActivity, object : PermissionListener {
                    override fun onGranted() {
                        var shareImage = BitmapUtil2.saveShareImage(this@StudyShareActivity, captureShareBitmap(), "length", false)
                        if (shareImage == null || File(shareImage).exists().not()) {
                            IxleriaApp.toast(R.string.share_false)
                        } else {
                            WeChatImageShare.shareImage(shareImage, 2)
                        }
                        finish()
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
                    }

                    override fun onDenied() {

                    }
                })
            }
        })
        findViewById<ShareItemView>(R.id.shareQQ).bind(R.drawable.share_qq, this.getString(R.string.share_title_qq), object : View.OnClickListener {
            override fun onClick(v: View?) {
                PermissionHelper.requestWriteStorage(this@StudyShareActivity, object : PermissionListener {
                    override fun onGranted() {
                        var shareImage: String? = BitmapUtil2.saveShareImage(this@StudyShareActivity, captureShareBitmap(), "length", false)
                        if (shareImage == null || File(shareImage).exists().not()) {
                            IxleriaApp.toast(R.string.share_false)
                        } else {
                            // The QQ and QZone buttons likewise differ only in the last argument
                            // passed to shareImageToQq.
                            QqShareUtil.shareImageToQq(this@StudyShareActivity, shareImage, 1)
                        }
                        finish()
                    }

                    override fun onDenied() {

                    }
                })
            }
        })
        findViewById<ShareItemView>(R.id.shareQQZone).bind(R.drawable.share_qzone, this.getString(R.string.share_title_qzone), object : View.OnClickListener {
            override fun onClick(v: View?) {

                PermissionHelper.requestWriteStorage(this@StudyShareActivity, object : PermissionListener {
                    override fun onGranted() {
                        var shareImage = BitmapUtil2.saveShareImage(this@StudyShareActivity, captureShareBitmap(), "length", false)
                        if (shareImage == null || File(shareImage).exists().not()) {
                            IxleriaApp.toast(R.string.share_false)
                        } else {
                            QqShareUtil.shareImageToQq(this@StudyShareActivity, shareImage, 2)
                        }
                        finish()
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
                    }

                    override fun onDenied() {

                    }
                })
            }
        })
        // Saving to the device passes the current time in milliseconds as the name, so each save
        // uses a different name, and it passes true as the last flag. The result is reported by a
        // toast instead of being shared.
        findViewById<ShareItemView>(R.id.download).bind(R.drawable.share_download, this.getString(R.string.share_title_save), object : View.OnClickListener {
            override fun onClick(v: View?) {
                PermissionHelper.requestWriteStorage(this@StudyShareActivity, object : PermissionListener {
                    override fun onGranted() {
                        var shareImage = BitmapUtil2
                                .saveShareImage(this@StudyShareActivity, captureShareBitmap(), "" + System.currentTimeMillis(), true)
                        if (shareImage == null || !File(shareImage).exists()) {
                            IxleriaApp.toast(R.string.share_save_false)
                        } else {
                            IxleriaApp.toast(R.string.share_save_success)
                        }
                        finish()
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
                    }

                    override fun onDenied() {

                    }
                })
            }
        })
        findViewById<EditText>(R.id.catchphrase).setOnKeyListener(object : View.OnKeyListener {
            // Enter hides the soft keyboard and returns true to consume the key, so the EditText
            // does not handle Enter itself. Every other key returns false and is processed
            // normally. The listener runs for both key down and key up.
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode != KeyEvent.KEYCODE_ENTER)
                    return false
                (this@StudyShareActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<EditText>(R.id.catchphrase).windowToken, 0)
                return true
            }
        })
        findViewById<EditText>(R.id.catchphrase).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Example: pasting text that brings the length to 120 shows the toast, cuts the text
            // to its first 100 characters and puts the cursor at the end. The setText call
            // re-enters this watcher, but the text is then exactly 100 characters long, so the
            // check fails and the recursion stops.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length > 100) {
                    IxleriaApp.toast(R.string.share_edit_number_over100)
                    findViewById<EditText>(R.id.catchphrase).setText(findViewById<EditText>(R.id.catchphrase).text.toString().substring(0, 100))
                    findViewById<EditText>(R.id.catchphrase).setSelection(findViewById<EditText>(R.id.catchphrase).text.toString().length)
                }
            }

        })
    }

    /**
     * Both click handlers take a single View parameter, which is the signature android:onClick
     * layout attributes require. Each one only hides the soft keyboard belonging to the
     * catchphrase field.
     */
    fun parentClick(view: View?) {
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<EditText>(R.id.catchphrase).windowToken, 0)
    }

    fun childClick(view: View?) {
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<EditText>(R.id.catchphrase).windowToken, 0)
    }

    /**
     * Changes the card's views for rendering and returns a bitmap of it, which each caller passes
     * straight to BitmapUtil2.saveShareImage. These view changes are never undone, because every
     * caller finishes the activity right after capturing.
     */
    fun captureShareBitmap(): Bitmap? {
        // Hiding the cursor keeps it out of the captured image.
        findViewById<EditText>(R.id.catchphrase).isCursorVisible = false
        var catchphraseText = findViewById<EditText>(R.id.catchphrase).text
        // With an empty catchphrase, shareParent is hidden and the image is merged from shareTop
        // and shareBottom only.
        if (catchphraseText.length == 0) {
            findViewById<LinearLayout>(R.id.shareParent).visibility = View.GONE
            return BitmapUtil2.mergeViews(findViewById<LinearLayout>(R.id.shareTop), findViewById<LinearLayout>(R.id.shareBottom));
        }
        // With a catchphrase, catchphraseIcon is hidden and the field gets a solid background
        // before the whole shareParent is captured.
        findViewById<ImageView>(R.id.catchphraseIcon).visibility = View.GONE
        (findViewById<EditText>(R.id.catchphrase)).setBackgroundColor(ContextCompat.getColor(this, R.color.c_00a28e))
        return BitmapUtil2.captureView(findViewById<LinearLayout>(R.id.shareParent))
    }

    /**
     * Cancel closes the card with a fade animation and shares nothing.
     */
    fun bindCancelClick() {
        findViewById<TextView>(R.id.cardCancelBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            }
        })
    }

    /**
     * This overrides the default without calling super, so back always closes the card with the
     * same fade as the cancel button.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
    }
}

/*
 * Shows a freshly taken screenshot so the user can edit its remark, then saves or deletes that
 * shot's record and closes. onCreate reads the path, name, product, node, order and creation time
 * from intent extras. It also builds a ScreenShotFileStore keyed by product id and order number.
 * The commit button saves the remark. The close icon and the back key both open a save-or-delete
 * prompt. Every exit path ends in closeWithoutResult.
 */
package com.ixleria.android.player.screenshot

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.player.repository.ScreenShotFileStore
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.utils.ToastUtils
import com.ixleria.android.utils.statusbar.StatusBarUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import java.io.File

@NBSInstrumented
class ScreenShotRemarkActivity : BaseActivity() {

    private var screenShotPath = ""
    private var videoName = ""
    private var orderNo = ""

    private var productId = 0L
    private var nodeId = 0L
    /**
     * This is the key the store uses to find the screenshot's record, both for updating and for
     * deleting. It is 0 when the extra is absent.
     */
    var createTime = 0L
        private set

    var repository: ScreenShotFileStore? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        StatusBarUtil.setStatusBar(this, statusBarBg)
        super.onCreate(savedInstanceState)
        mImmersionBar.navigationBarColor(R.color.black).fullScreen(false).fitsSystemWindows(true).init()
        screenShotPath = intent.getStringExtra("screen_shot_path")
        videoName = intent.getStringExtra("video_name")
        productId = intent.getLongExtra("productId", 0L)
        nodeId = intent.getLongExtra("nodeId", 0L)
        createTime = intent.getLongExtra("shot_create_time", 0L)
        orderNo = intent.getStringExtra("ORDER_NO")

        // Must be built after productId and orderNo are read, because the store is keyed by them.
        repository = ScreenShotFileStore(productId.toString(), orderNo)

        findViewById<ImageView>(R.id.screenShotThomnail).setImageURI(Uri.fromFile(File(screenShotPath)))
        findViewById<ImageView>(R.id.screenShotClose).setOnClickListener { showSaveDialog() }
        // The remark field starts out with the video name, so committing without editing stores
        // that name as the remark.
        findViewById<EditText>(R.id.remarkInputEdit).setText(videoName)
        findViewById<TextView>(R.id.remarkCommitBtn).setOnClickListener { saveRemark() }
    }

    /**
     * Shows a toast, writes the edited remark under createTime, then closes. If repository is
     * null, nothing is written but the activity still closes.
     */
    fun saveRemark() {
        ToastUtils.showToast(getString(R.string.screenshot_save), 17)
        repository?.updateRemark(createTime, findViewById<EditText>(R.id.remarkInputEdit).text.toString())
        closeWithoutResult()
    }

    /**
     * The first button saves the same way the commit button does. The second deletes the record by
     * createTime and closes, which discards the screenshot.
     */
    fun showSaveDialog() {
        DialogManger.showPromptDialog(this, "需要保存此截图么？", "保存", View.OnClickListener { saveRemark() },
                "删除", View.OnClickListener {
            repository?.deleteByCreateTime(createTime)
            closeWithoutResult()
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 4 is KEYCODE_BACK. Intercepting its down event sends back presses through the prompt
        // instead of finishing directly, and returning true consumes the event.
        if (keyCode == 4 && event.action == KeyEvent.ACTION_DOWN) {
            showSaveDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun closeWithoutResult() {
        // 0 is RESULT_CANCELED, so the caller gets the same result whether the screenshot was
        // saved or deleted.
        setResult(0)
        finish()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_screen_shot
    }

    companion object
}

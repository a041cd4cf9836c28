/*
 * Base screen for previewing a downloaded attachment. onCreate reads the launch extras into fields
 * and a download record, sets up the toolbar, and registers a receiver that closes the screen when
 * the live-classroom exit broadcast arrives. The toolbar's more item opens a bottom action sheet
 * whose buttons route back to onClick, which either opens the file externally, removes the
 * download record and local file, or just closes the sheet. Subclasses supply cleanup, which runs
 * on delete, back press and destroy, so it can run more than once.
 */
package com.ixleria.android.libattachment.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.dramevel.koo_main.report.ReportConfig
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.libattachment.util.FileOpener
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.download.DownloadFacade
import com.ixleria.android.utils.rx.RxBus
import com.ixleria.downLoad.IxleriaDownLoadInfo
import com.ixleria.downLoad.IxleriaDownLoadProductType
import com.tencent.mars.xlog.TrackEventHelper

import java.io.File

abstract class BasePreviewActivity : BaseActivity(), View.OnClickListener {
    @JvmField
    protected var title: String? = null
    private var fromType: Int = 0
    @JvmField
    protected var path: String? = null
    private var dialog: Dialog? = null

    /**
     * lateinit and set only in loadIntentExtras, so the delete path in onClick relies on onCreate
     * having run first.
     */
    private lateinit var downloadInfo: IxleriaDownLoadInfo
    private var productType: Int = 0
    @JvmField
    protected var fileSize: String? = null

    private var receiver: MyReceiver? = null
    /**
     * Each time the screen returns to the foreground it broadcasts this fixed action; the null
     * permission lets any registered receiver get it.
     */
    override fun onResume() {
        super.onResume()
        val intent = Intent()
        intent.action = "com.ixleria.android.receiver.gkOnResume"
        sendBroadcast(intent, null)
    }
    /**
     * 注册广播退出直播
     */
    private fun registerExitReceiver() {
        // The receiver is kept in a field so onDestroy can unregister the same object.
        receiver = MyReceiver()
        val filter = IntentFilter()
        filter.addAction(ReportConfig.liveQuiteClassRoomReceiver)
        registerReceiver(receiver, filter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be loaded before initToolbar, because the toolbar title comes from the title
        // field.
        loadIntentExtras()
        initToolbar()
        registerExitReceiver()
    }

    private fun loadIntentExtras() {
        // Missing extras leave the string fields null and the numeric ones at 0.
        title = intent.getStringExtra("title")
        fromType = intent.getIntExtra("fromType", 0)
        productType = intent.getIntExtra("product_type", 0)
        fileSize = intent.getStringExtra("fileSize")
        path = intent.getStringExtra("path")

        val productId = intent.getLongExtra("productId", 0)
        val knowledgeId = intent.getLongExtra("knowledgeId", 0)
        val bizType = intent.getLongExtra("bizType", 0)

        // This record identifies what the delete button removes: user id and product id, plus
        // knowledge id, biz type, file path and product type from the extras.
        downloadInfo = IxleriaDownLoadInfo(AppPreferences.getUserId(), productId)
        downloadInfo.setKnowledgeId(knowledgeId)
        downloadInfo.setBizType(bizType)
        downloadInfo.setFilePath(path)
        downloadInfo.setProductType(IxleriaDownLoadProductType.valueOf(productType))
    }

    private fun initToolbar() {
        val toolbar = findViewById<View>(R.id.common_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationIcon(R.drawable.icon_back)
        commonPperation.setTitle(title)
        setTitle(title) // the activity title heads the 更多 sheet
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.attach_menu_download_manager, menu)
        val menuItem = menu.findItem(R.id.action_multi_choose)
        // The shared menu's multi-choose item is hidden, so only the more item shows.
        menuItem.isVisible = false
        val moreItem = menu.findItem(R.id.action_more)
        moreItem.icon = ContextCompat.getDrawable(this, R.drawable.icon_nav_more)
        moreItem.isVisible = true
        return true
    }

    @Instrumented
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.action_more) {
            // the activity's own title, not the file title field
            val drawable = getTitle()
            // For example, an activity title "Notes" and fileSize "2.1M" give the header "Notes
            // (2.1M)"; a null fileSize prints as "null".
            val title = java.lang.String.format("%s (%s)", drawable, fileSize)
            showActionDialog(title)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Instrumented
    override fun onClick(v: View) {
        TrackEventHelper.trackOnClick(v)
        val id = v.id
        // showActionDialog wires only these three buttons to this listener; any other view is
        // tracked and otherwise ignored.
        if (id == R.id.tv_dialog_open) {
            // open with others
            FileOpener.openFile(this, File(path))
            dismissDialog()
        } else if (id == R.id.tv_dialog_delete) {
            // delete task
            dismissDialog()
            // The facade calls take a list, so the single record is wrapped in one.
            val taskList = ArrayList<IxleriaDownLoadInfo>()
            taskList.add(downloadInfo)

            // Only ZILIAO and SHIJUAN records are deleted; other product types skip straight to
            // the file check. Only ZILIAO posts refresh message 1018.
            if (IxleriaDownLoadProductType.valueOf(productType) == IxleriaDownLoadProductType.ZILIAO) {
                DownloadFacade.restoreTasks(taskList)
                // 发送刷新消息
                val message = Message()
                message.what = 1018
                RxBus.getInstance().post(message)
            } else if (IxleriaDownLoadProductType.valueOf(productType) == IxleriaDownLoadProductType.SHIJUAN) {
                DownloadFacade.syncTasks(taskList)
            }
            // The local file is removed only when fromType is 1 and the path is non-empty and
            // exists; other launches keep the file.
            if (fromType == 1 && !TextUtils.isEmpty(path) && File(path).exists()) {
                File(path).delete()
            }
            // cleanup runs here before finish, and onDestroy calls it again afterwards.
            cleanup()
            finish()
        } else if (id == R.id.tv_dialog_cancel) {// cancel
            dismissDialog()
        }
    }

    private fun showActionDialog(title: String) {
        // A new dialog is built on each more tap; the field keeps the latest one so dismissDialog
        // can close it.
        this.dialog = Dialog(this, R.style.attach_ActionSheetDialogStyle)
        val contentView = LayoutInflater.from(this).inflate(R.layout.attach_dialog_layout, null)
        val titleView = contentView.findViewById<View>(R.id.tv_dialog_title) as TextView
        titleView.text = title
        contentView.findViewById<View>(R.id.tv_dialog_open).setOnClickListener(this)
        contentView.findViewById<View>(R.id.tv_dialog_delete).setOnClickListener(this)
        contentView.findViewById<View>(R.id.tv_dialog_cancel).setOnClickListener(this)
        dialog?.setContentView(contentView)
        // Width and height are set after setContentView, so the sheet spans the full screen width
        // at the bottom.
        val params = contentView.layoutParams
        params.width = resources.displayMetrics.widthPixels
        params.height = resources.getDimensionPixelSize(R.dimen.x236)
        contentView.layoutParams = params
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.show()
        VdsAgent.showDialog(dialog)
    }

    private fun dismissDialog() {
        // The field is cleared only when the dialog is showing; a dialog that is not showing keeps
        // its reference.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
            dialog = null
        }
    }

    override fun onBackPressed() {
        // cleanup runs after the default back handling, and onDestroy calls it again.
        super.onBackPressed()
        cleanup()
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanup()

        // unregisterReceiver throws if the receiver is not registered; any exception here is
        // printed and ignored, so destroy still completes.
        try {
            if (null != receiver) {
                unregisterReceiver(receiver)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Subclass hook called from the delete path, back press and onDestroy; one screen can reach it
     * two or three times.
     */
    abstract fun cleanup()

    /**
     * 广播接受者
     */
    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is checked again even though the filter registers only this one.
            if (ReportConfig.liveQuiteClassRoomReceiver == intent.action) {
                finish()
            }
        }
    }
}

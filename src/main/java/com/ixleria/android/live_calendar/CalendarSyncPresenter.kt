/*
 * Keeps the system calendar in step with live-course events by acting as the view for
 * CalendarSyncPresenterImpl, which reports its results through handleMessage. The flow starts with
 * startSync. It either prompts the user to turn sync on, or calls loadIfPermitted, which asks the
 * server for the sync setting. A 13016 reply with sync enabled makes loadWeekEvents request the
 * next seven days of events. A 13015 reply then replaces the previously written calendar events
 * with the new ones, and the reply is stored in AppPreferences for the next round. Callers end the
 * link through detachPresenter.
 */
package com.ixleria.android.live_calendar

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.course.live.model.LiveCalendarResponse
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.home.search.utils.GsonUtils
import com.ixleria.android.live_calendar.presenter.CalendarSyncPresenterImpl
import com.ixleria.android.model.SyncSysCalendarResponse
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.CalendarUtil
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.utils.PermissionHelper
import com.ixleria.android.utils.PermissionListener
import com.ixleria.android.utils.rx.RxUtils

class CalendarSyncPresenter(private var context: Context?) : MvpView {

    /**
     * Created and attached in init, so every method here can reach it from construction on.
     */
    private var presenter: CalendarSyncPresenterImpl? = null

    init {
        initPresenter()
    }

    private fun initPresenter() {
        this.presenter = CalendarSyncPresenterImpl()
        presenter?.attachView(this)
    }

    override fun getContext(): Context? {
        return context
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun toast(str: String?) {
        IxleriaApp.toast(str)
    }

    override fun handleMessage(message: Message2?) {
        when (message?.what) {
            13015 -> {// 同步直播事件 返回 保存并添加到日历
                val calendarResponse = message.obj as? LiveCalendarResponse
                // Runs off the main thread. Events named in the previously saved reply are deleted
                // by title before the new ones are added, so repeated syncs replace entries rather
                // than duplicate them. The new reply is saved last so the next round knows what to
                // remove.
                RxUtils.runInBackground(Runnable {
                    val oldData = AppPreferences.getSyncSysCalendarLiveData()
                    // An empty stored value, as on the first sync, means there is nothing to
                    // delete.
                    if (!TextUtils.isEmpty(oldData)) {
                        val oldCalendarResponse = GsonUtils.fromJson(oldData, LiveCalendarResponse::class.java)
                        oldCalendarResponse?.obj?.forEach {
                            CalendarUtil.deleteEventsByTitle(getContext(), it.name)
                        }
                    }
                    calendarResponse?.obj?.forEach {
                        CalendarUtil.addLiveEventToCalendar(getContext(), it)
                    }
                    AppPreferences.setSyncSysCalendarLiveData(GsonUtils.toJson(calendarResponse ?: ""))
                })
            }
            13016 -> {// 同步一周之内日历日期事件 返回  拉取直播事件接口
                val syncSysCalendarResponse = message.obj as? SyncSysCalendarResponse
                // A null reply or a false flag ends the chain here and loads no events.
                if (syncSysCalendarResponse?.obj?.isSyncSystemCalendar == true) {
                    loadWeekEvents()
                }
            }
        }
    }

    companion object

    /**
     * Needs the local switch on and both calendar permissions, otherwise no request is made.
     */
    private fun loadIfPermitted() {
        if (AppPreferences.isSystemCalendarSync() && AppUtils.hasPermission("android.permission.WRITE_CALENDAR")
                && AppUtils.hasPermission("android.permission.READ_CALENDAR")) {
            this.presenter?.syncSysCalendar()
        }
    }

    /**
     * 请求服务器数据
     */
    fun startSync() {
        // Stays 0 while sync is on, so in that case only the first-install flag can bring up the
        // prompt. When sync is off, a gap of 30 or more days from daysBetween also triggers it.
        var compareSpanDay: Long = 0
        if (AppPreferences.isSystemCalendarSync()) { // 已经开启同步
            AppPreferences.setLastSystemCalendarSyncTime(DateUtils.nowDateTimeSeconds())
        } else {
            val currentDateTimeSeconds = DateUtils.nowDateTimeSeconds()
            val lastSystemCalendarSyncTime =
                    AppPreferences.getLastSystemCalendarSyncTime()
            compareSpanDay = DateUtils.daysBetween(currentDateTimeSeconds, lastSystemCalendarSyncTime)
        }

        // 如果是第一次安装，或者客户端距离上次启动距离超过30天，则弹窗提示
        if (AppPreferences.isFirstInstallSyncSysCalendar() || compareSpanDay >= 30) {
            promptCalendarSync()
        }else{
            loadIfPermitted()
        }
    }

    /**
     * 打开同步开关
     */
    private fun promptCalendarSync() {
        // Recording the time here restarts the 30-day window whether the user confirms or
        // declines.
        AppPreferences.setLastSystemCalendarSyncTime(DateUtils.nowDateTimeSeconds())

        // When sync is already on, no dialog is shown and startSync does not load either.
        if (AppPreferences.isSystemCalendarSync().not()) {
            CalendarUtil.showConfirmDialog(
                context,
                context?.getString(R.string.course_sys_calendar_sync_tips),
                context?.getString(R.string.course_sys_calendar_sync_content),
                "开启同步",
                "以后再说", object : CalendarUtil.ConfirmCallback {
                override fun onConfirm() {
                    // Casts context to Activity, so a non-Activity context throws
                    // ClassCastException when the user confirms.
                    PermissionHelper.requestCalendar(context as Activity, object : PermissionListener {
                        override fun onGranted() {
                            val calendarId = CalendarUtil.queryCalendarId(context)
                            // A calendar id of -1 or below means no usable calendar, and the
                            // switch stays off.
                            if (calendarId > -1) {
                                AppPreferences.setSystemCalendarSync(true)
                                loadIfPermitted()
                            } else {
                                toast(context?.getString(R.string.setting_calendar_permission_fail))
                            }
                        }

                        override fun onDenied() {

                        }

                    })
                }

                override fun onCancel() {
                }
            })
        }
    }

    private fun loadWeekEvents() {
        val startTime = System.currentTimeMillis()
        // The window is 7*24*3600*1000 = 604,800,000 ms, which fits in Int before it is added to
        // the Long.
        val endTime = System.currentTimeMillis() + 7 * 24 * 3600 * 1000
        presenter?.loadCalendar(startTime, endTime)
    }

    fun detachPresenter() {
        // Only the view link is released; the presenter field remains set.
        presenter?.detachView()
    }
}

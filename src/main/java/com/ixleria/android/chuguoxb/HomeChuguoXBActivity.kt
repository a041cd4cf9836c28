/*
 * Runs the course home screen and keeps it in sync with a presenter. initData attaches the
 * presenter and requests course data, and onRestart and the retry button repeat that request.
 * Results return through handleMessage. A success message stores the response, fills the service
 * bar and course end time, and appends live-bar rows to the course list. It then hands the list to
 * the fragment. subscribeEvents works out the last studied subject and node from a preference
 * string and a LastLearning record, then pushes them to the fragment.
 */
package com.ixleria.android.chuguoxb

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.R
import com.ixleria.android.course.SelectCourseActivity
import com.ixleria.android.course.base.BaseGeneralCourseActivity
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse
import com.ixleria.android.event.Message2
import com.ixleria.android.model.LastLearning
import com.ixleria.android.model.SurveyModel
import com.ixleria.android.model.entry.GeneralCourse
import com.ixleria.android.ui.DialogManger
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.XLog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.tencent.mars.xlog.TrackEventHelper

/**
 * 出国通用版课程主页
 */
@NBSInstrumented
class HomeChuguoXBActivity : BaseGeneralCourseActivity() {

    /**
     * Attached in initData and detached in onDestroy. Nullable so that calls made before initData
     * do nothing.
     */
    private var presenter: GeneralCoursePresenter? = null
    private var fragment: ChuguoXBFragment? = null
    private var response: GeneralCourseResponse? = null
    /**
     * First seeded from the response, then replaced by the LastLearning record's nodeId in
     * subscribeEvents.
     */
    private var lastNodeId: Long = 0

    /**
     * 上次学习的SubjectId
     */
    private var lastSubjectId: Long = 0
    /**
     * Set once SelectCourseActivity is launched, so that later success messages do not open it
     * again.
     */
    private var isClickGoSelectCourse = false
    var courseId: Long? = 0
        private set
    private var isFirstLoad = true

    /**
     * Reloads course data and reconciles the last-learning position, which may have changed while
     * another screen was in front.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.getName())
        super.onRestart()
        presenter?.fetchCourseDefault(20012, AppPreferences.getUserId(),
                userProductId, productId, orderNo, true)
        isFirstLoad = false
        subscribeEvents()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.detachView()
        }
    }

    /**
     * Receives presenter results and picks the work by message code.
     */
    override fun handleMessage(message: Message2) {
        super.handleMessage(message)
        when (message.what) {
            10002 -> {
                hideLoading()
                loadingView.hideLoadingAnimView()
                // The title is set before the null-obj check, so it updates even when the response
                // has no body.
                collapsingToolbar.title = sharkModel!!.name
                toolbarTitle = sharkModel!!.name
                this.response = message.obj as GeneralCourseResponse
                if (response?.obj == null) {
                    return
                }
                val serviceList = response?.obj?.services
                // Elvis binds tighter than '>', so this reads (size ?: 0) > 0. A null list gives 0
                // > 0, which is false.
                val isHasService = serviceList?.size ?: 0 > 0
                setServiceContainerVisible(isHasService)
                serviceView.refushServiceData(serviceList)
                if (response?.isRequestServer ?: false) {
                    showServiceTip(response)
                }
                if (!TextUtils.isEmpty(response?.obj?.endDateString))
                    courseEndTimeView.text = String.format(getString(R.string.course_time), response?.obj?.endDateString)
                lastNodeId = response?.obj?.lastNodeId ?: 0
                lastSubjectId = response?.obj?.lastLearningSubjectId ?: 0
                // courseId must be set before subscribeEvents, because the LastLearning query
                // there is keyed by it.
                courseId = response?.obj?.courseId?.toLong()
                subscribeEvents()
                // Runs before showCourses, so any live-bar rows appended to the course list are
                // included when the fragment renders it.
                bindServiceView()
                fragment?.showCourses(response)
                if (response?.obj?.isMustChoose ?: false) {
                    initToolbar()
                }
            }

            // The failure view appears only when nothing is loaded yet. If courses from an earlier
            // success exist, they stay on screen and only the spinner is hidden.
            70026 -> if (response == null || response!!.obj == null || response!!.obj!!.courses == null || response!!.obj!!.courses.size <= 0) {
                loadingView.showLoadFailView(object : View.OnClickListener {
                    @Instrumented
                    override fun onClick(view: View?) {
                        NBSActionInstrumentation.onClickEventEnter(view, this)
                        TrackEventHelper.trackOnClick(view)
                        VdsAgent.onClick(this, view)
                        // The retry click shows the spinner again and re-issues the same course
                        // request.
                        loadingView.showLoadingAnimView()
                        showWeChatMiniTip()
                        NBSActionInstrumentation.onClickEventExit()
                    }
                })
            } else {
                loadingView.hideLoadingAnimView()
            }
            10016 -> {
                // Skips the dialog if the activity is already closing.
                if (isFinishing) return
                val surveyModel = message.obj as SurveyModel
                DialogManger.showSurveyDialog(this, surveyModel)
            }
        }
    }

    /**
     * Adds one course row (itemType 1) for each service of type 34 that has isTodayLive true and
     * liveBarPosition 2. A null attachments object fails both checks, so that service is skipped.
     * The rows are added to the response's own list.
     */
    private fun bindServiceView() {
        val serviceList = response?.obj?.services ?: return
        var serviceCourse: GeneralCourse
        for (item in serviceList) {
            if (item.type == 34) {
                if (item.attachments?.isTodayLive != true) {
                    continue
                }
                if (item.attachments?.liveBarPosition != 2) {
                    continue
                }
                serviceCourse = GeneralCourse()
                serviceCourse.name = item.attachments?.liveBarTitle
                serviceCourse.setIsLiveIn(item.attachments?.isLiveIn ?: false)
                serviceCourse.setItemType(1)
                response?.obj?.courses?.add(serviceCourse)
            }
        }
    }

    /**
     * Opens course selection for result with request code 100, passing chooseUrl and the title
     * when it is non-null.
     */
    private fun initToolbar() {
        if (isClickGoSelectCourse) return
        val intent = Intent(this, SelectCourseActivity::class.java)
        intent.putExtra("wap_url", response?.obj?.chooseUrl)
        if (null != title) {
            intent.putExtra("course_name", title)
        }
        startActivityForResult(intent, 100)
        isClickGoSelectCourse = true
    }

    /**
     * Picks the last subject from three sources. A preference string "subjectId,timestamp" such as
     * "123,1700" wins if 1700 is newer than the database timestamp. Otherwise the database subject
     * is used when both its nodeId and subjectId are non-zero. Failing both, the response's value
     * is kept.
     */
    private fun subscribeEvents() {
        val lastLearning = LastLearning(AppPreferences.getUserId(),
                userProductId, courseId ?: 0)
        val lastLearningTemp = lastLearning.queryLastCourseId()

        val lastLearningSubjectIdAndTimeStamp = AppPreferences.getLastLearningSubjectIdAndTimestamp(orderNo, productId)
        XLog.warn(XLog.LEARN_RECORD_TAG, "lastLearningSubjectIdAndTimeStamp ----- " + lastLearningSubjectIdAndTimeStamp)
        var localTimestamp: Long? = 0
        var localSubjectId: Long? = 0
        if (!TextUtils.isEmpty(lastLearningSubjectIdAndTimeStamp)) {
            try {
                val strArr = lastLearningSubjectIdAndTimeStamp.split(",")
                // A string without a comma leaves both values at 0. A parse error is only logged,
                // and a timestamp of 0 cannot beat the database.
                if (strArr.size > 1) {
                    localSubjectId = strArr[0].toLong()
                    localTimestamp = strArr[1].toLong()
                }
            } catch (e: Exception) {
                XLog.error(XLog.LEARN_RECORD_TAG, "home chuguo exception ----- $e")
            }
        }
        XLog.warn(XLog.LEARN_RECORD_TAG, "lastLearning.timeStamp ----- " + lastLearningTemp.timeStamp)
        when {
        //缓存数据大于 数据库数据
            (localTimestamp ?: 0) > lastLearningTemp.timeStamp -> {
                lastSubjectId = localSubjectId ?: 0
            }
            lastLearningTemp.nodeId != 0L && lastLearningTemp.learningSubjectId != 0L -> {
                lastSubjectId = lastLearningTemp.learningSubjectId
            }
        }

        // The node always comes from the database record, even when the subject came from
        // preferences.
        lastNodeId = lastLearningTemp.nodeId
        fragment?.updateLearningSubject(lastSubjectId,
                lastNodeId)
    }

    /**
     * Shows at most one tip. A supported type-16 service with isTip gets the mini-program dialog,
     * and that takes priority over any type-3 service with isTip, which gets the QQ group tip
     * instead.
     */
    private fun showServiceTip(response: GeneralCourseResponse?) {
        val serviceList = response?.obj?.services ?: return
        for (serviceModel in serviceList) {
            if (!serviceModel.isSupport) {
                continue
            }
            if (serviceModel.type == 16) {
                if (serviceModel.attachments?.isTip == true) {
                    showWeChatMiniProgramDialog(serviceModel.attachments?.customName,
                            serviceModel.attachments?.number,
                            serviceModel.attachments?.qrCodeImg,
                            serviceModel.attachments?.remark)
                    return
                }
            }
        }
        // This second pass does not check isSupport.
        for (serviceModel in serviceList) {
            if (serviceModel.type == 3) {
                if (serviceModel.attachments?.isTip == true) {
                    showQqGroupTip(serviceModel.attachments?.androidKey,
                            serviceModel.attachments?.remark)
                    return
                }
            }
        }
    }

    /**
     * The presenter is attached before the first request so that the result has a view to deliver
     * to.
     */
    override fun initData() {
        presenter = GeneralCourseDataPresenter()
        presenter!!.attachView(this)
        loadingView!!.showLoadingAnimView()
        showWeChatMiniTip()
    }

    override fun initExtras(savedInstanceState: Bundle?) {
        // After recreation the fragment manager may already hold the fragment, so it is reused
        // rather than duplicated. Otherwise a new one gets savedInstanceState as its arguments.
        fragment = supportFragmentManager?.findFragmentByTag(ChuguoXBFragment::class.java.simpleName) as? ChuguoXBFragment
        if (fragment == null) {
            fragment = ChuguoXBFragment.newInstance(savedInstanceState)
        }
        if (fragments != null)
            fragments.add(fragment!!)
    }

    override fun getFirstFragment(): Fragment? {
        return fragment
    }


    override fun getCourseType(): Int {
        return 13
    }

    override fun getLiveType(): Int {
        return 1003
    }

    /**
     * The screen has only the first page.
     */
    override fun getSecondFragment(): Fragment? {
        return null
    }


    /**
     * This only repeats the course-data request made in onRestart. Any tip appears later, via
     * showServiceTip, when the success message arrives.
     */
    private fun showWeChatMiniTip() {
        presenter?.fetchCourseDefault(20012, AppPreferences.getUserId(),
                userProductId, productId, orderNo, true)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class setup falls inside the traced
        // span.
        NBSTraceEngine.startTracing(this.javaClass.getName())
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // The begin and end calls bracket super.onResume so that the monitor times it.
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    companion object {
    }
}

/*
 * Hosts a GeneralCourseFragment for a purchased recorded course and feeds it the course data plus
 * a last-learned position. onCreate reads the product and order ids from the intent and mounts the
 * fragment. onActivityCreate then attaches a GeneralCourseDataPresenter and requests the course,
 * and handleMessage receives the result as message 10002. The response, courseId, lastNodeId and
 * lastSubjectId are shared state that refreshLastLearning reads both after each response and on
 * every onStart, so it does nothing until a response has arrived. The NBS and VdsAgent calls
 * bracket lifecycle and fragment events for those libraries' instrumentation.
 */
package com.ixleria.android.vipcoach.vipcourse

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent

import com.growingio.android.sdk.autoburry.VdsAgent
import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.R
import com.ixleria.android.event.Message2
import com.ixleria.android.event.MvpView
import com.ixleria.android.callback.ActivityCreateListener
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager
import com.ixleria.android.course.generalcourse.ui.GeneralCourseFragment
import com.ixleria.android.model.LastLearning
import com.ixleria.android.model.entry.GeneralCourse
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.AppUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class VipCourseActivity : BaseActivity(), ActivityCreateListener, MvpView {

    /**
     * Created in onCreate; it receives both the course data and the last-learning highlight.
     */
    private var courseFragment: GeneralCourseFragment? = null

    private var presenter: GeneralCoursePresenter? = null
    /**
     * These three ids come from the intent; they stay null when the intent has no extras, and are
     * sent as 0 in that case.
     */
    private var userProductId: Long? = null
    private var productId: Long? = null
    private var orderNo: String? = null

    /**
     * Latest server response; while it is null, refreshLastLearning returns at once.
     */
    private var courseResponse: GeneralCourseResponse? = null
    /**
     * These start from the server's last position and are overridden by a local LastLearning
     * record when one with nonzero ids exists.
     */
    private var lastNodeId: Long? = null
    private var lastSubjectId: Long? = null
    /**
     * Stays 0 until a response carrying obj arrives, so a LastLearning lookup before then uses
     * course 0.
     */
    private var courseId: Long = 0
    /**
     * True only until the first onStart, which clears it; a response handled while it is still
     * true writes the server's last position into the local store.
     */
    private var firstLoad = true

    override fun getContext(): Context {
        return getActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        readIntentExtras()

        // The fragment is given the same intent extras, so it sees the same ids as this activity.
        courseFragment = GeneralCourseFragment.newInstance(intent?.extras)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment: Fragment = courseFragment!!
        val replaceTransaction = transaction.replace(R.id.framelayout, fragment)
        // VdsAgent is told about the replace alongside the real transaction; the commit below is
        // what performs it.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.framelayout, fragment, replaceTransaction)
        replaceTransaction.commit()

        commonPperation.setTitle("录播")

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()

        // Cleared before refreshing, so that later responses no longer write the server position
        // into the local store.
        firstLoad = false

        // Re-applies the stored last position each time the screen starts; it returns early if no
        // response is loaded yet.
        refreshLastLearning()

        NBSAppInstrumentation.activityStartEndIns()
    }

    fun getActivity(): VipCourseActivity {
        return this
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_vip_course
    }

    override fun onActivityCreate() {
        // attachView must come before the fetch so that the result can reach handleMessage.
        presenter = GeneralCourseDataPresenter()
        presenter?.attachView(this)
        // Missing ids are sent as 0, and the loading indicator stays shown until handleMessage
        // receives message 10002.
        presenter?.fetchCourseDefault(20001,
            AppPreferences.getUserId(), userProductId ?: 0, productId ?: 0,
            orderNo, true)

        showLoading()
    }

    override fun toast(message: String?) {
        IxleriaApp.toast(message)
    }

    override fun handleMessage(message: Message2?) {
        // Only message 10002 carries the course response; other codes are ignored.
        if (message?.what == 10002) {
            hideLoading()

            courseResponse = message.obj as GeneralCourseResponse
            // A response without obj is kept, but nothing is refreshed and courseId keeps its
            // previous value.
            if (courseResponse?.obj == null) {
                return
            }

            lastNodeId = courseResponse?.obj?.lastNodeId
            lastSubjectId = courseResponse?.obj?.lastLearningSubjectId
            courseId = courseResponse?.obj?.courseId?.toLong() ?: 0
            // The server position is saved locally only on first load with a network, and only
            // when lastNodeId is positive; for example, node 0 stores nothing. The record is
            // stamped with the server updateTime.
            if (AppUtils.isNetworkAvailable() && firstLoad) {
                if ((lastNodeId ?: 0) > 0) {
                    val lastLearning = LastLearning(AppPreferences.getUserId(), userProductId ?: 0, courseId, lastSubjectId ?: 0, lastNodeId ?: 0)
                    lastLearning.timeStamp = courseResponse?.obj?.updateTime ?: 0
                    lastLearning.insert()
                }
            }

            // refreshLastLearning runs before refushData, so the fragment gets the highlight call
            // ahead of the new response.
            refreshLastLearning()
            courseFragment?.refushData(courseResponse)
        }
    }


    private fun readIntentExtras() {
        // Bundle.getLong yields 0 for a missing key, so these ids are null only when extras itself
        // is null.
        userProductId = intent?.extras?.getLong("user_product_id")
        orderNo = intent?.extras?.getString("orderNo")
        productId = intent?.extras?.getLong("product_id")
    }

    /**
     * 查找本地记录的上次学习位置，并设置选中
     */
    private fun refreshLastLearning() {
        if (courseResponse == null) {
            return
        }

        // 选中的数据来自本地，不是服务器返回的
        val localLast = LastLearning(AppPreferences.getUserId(), userProductId ?: 0, courseId)
        // The returned record both overrides the ids here and feeds the node lookup below.
        val lastCourseId = localLast.queryLastCourseId()
        // nodeId=0代表没有选中数据
        if (lastCourseId.nodeId != 0L && lastCourseId.learningSubjectId != 0L) {
            lastNodeId = lastCourseId.nodeId
            lastSubjectId = lastCourseId.learningSubjectId
        }

        var selectedCourse: GeneralCourse? = null
        // The selected course is the first entry in courses whose learningSubjectId equals
        // lastSubjectId; with no positive lastSubjectId or no match, nothing is highlighted.
        if ((lastSubjectId ?: 0) > 0) {
            val listSelectedCourse = courseResponse?.obj?.courses
            val itSelected = listSelectedCourse?.iterator()
            while (itSelected != null && itSelected.hasNext()) {
                val course = itSelected.next()
                // 获取到本地选中数据subject
                if (course.learningSubjectId == lastSubjectId) {
                    selectedCourse = course
                    break
                }
            }
        }

        if (selectedCourse == null) {
            return
        }

        // 查找上次学到的选中节点
        val nodeManager = GeneralNodeManager(AppPreferences.getUserId(),
                selectedCourse.userProductId,
                selectedCourse.courseId)

        // The lookup uses the local record's ids, which may be 0 when the server values were kept,
        // together with the response's userProductId and courseId.
        val defaultSelectedNode = nodeManager.findSelectedNode(courseResponse?.obj?.userProductId ?: 0, courseResponse?.obj?.courseId?.toLong() ?: 0,
                lastCourseId.learningSubjectId, lastCourseId.nodeId)
        if (defaultSelectedNode != null) {
            // 最近选中的节点的subjectId
            val subjectId = defaultSelectedNode.subjectId
            // The node must belong to the subject the response is showing; otherwise the highlight
            // is skipped.
            if (subjectId != courseResponse?.obj?.subjectId?.toLong()) {
                return
            }
            // Only a node flagged isChoosedNew makes the fragment move its highlight, using
            // lastSubjectId and lastNodeId, which may hold either server or local values.
            if (defaultSelectedNode.isChoosedNew) {
                courseFragment?.refushLastLearing(lastSubjectId ?: 0, lastNodeId ?: 0)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}

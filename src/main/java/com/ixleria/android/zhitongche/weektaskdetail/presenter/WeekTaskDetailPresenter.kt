/*
 * Issues week-task network requests for an attached view and hands each result back as a Message2
 * tagged with a per-request what code. Every public method follows the same path. It builds a
 * string map holding the session sid and its query values, runs the map through
 * NetworkManager.getRequestMap, and gets a request from one of the two API clients held in fields.
 * It then passes that request to requestByRxJava with an anonymous BaseRequestCallback. The
 * callback casts the untyped result, drops it if the view has detached, and dispatches only when
 * the response carries data. Each method pairs showLoading and hideLoading in its own way, so
 * callers cannot assume one pattern.
 */
package com.ixleria.android.zhitongche.weektaskdetail.presenter

import com.ixleria.android.BaseApplication
import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.BaseResponseMode
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.CourseApiProvider
import com.ixleria.android.api.MainApiClient
import com.ixleria.android.course.model.WapNodeProcessResponse
import com.ixleria.android.event.Message2
import com.ixleria.android.model.weeklycourse.WeekTaskClickTip
import com.ixleria.android.model.weeklycourse.WeekTaskLiveHistoryResp
import com.ixleria.android.model.weeklycourse.WeekTaskLiveResp
import com.ixleria.android.model.weeklycourse.WeekTaskRecordResp
import com.ixleria.android.model.weeklycourse.WeekTaskTopTip
import com.ixleria.android.utils.AppPreferences
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

/**
 * The view is read through the inherited view property both when a request starts and when its
 * callback runs, so a view detached mid-request is seen as null in the callbacks.
 */
class WeekTaskDetailPresenter : WeekTaskDetailBasePresenter() {
    /**
     * Obtained once per presenter and used by every request here except the node switch.
     */
    private val courseApiService: MainApiClient.MainApi = MainApiClient.getApi()
    /**
     * Used only by submitNodeSwitch.
     */
    private val commonCourseApiService: CourseApiProvider.CourseApi = CourseApiProvider.getCourseApi()

    /**
     * 请求直通车每日任务--录播
     *
     * @param beginDate
     * @param endDate
     * @param weekNumb
     * @param orderNo
     */
    fun loadTaskRecords(beginDate: String, endDate: String, weekNumb: Long, orderNo: String, scheduleId: Long) {
        // This endpoint receives sid, startTime and endTime; key names differ per endpoint, since
        // loadLiveTasks sends beginDate and endDate instead.
        val requestMap = hashMapOf<String, String>()
        requestMap["sid"] = AppPreferences.getSid()
        requestMap["startTime"] = beginDate
        requestMap["endTime"] = endDate
        // The return value is discarded and requestMap itself goes to getWeekLessonCourse, whereas
        // loadLiveTasks passes getRequestMap's return value to its API call.
        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(requestMap)
        val request = courseApiService.getWeekLessonCourse(weekNumb, orderNo, scheduleId, requestMap)
        // Called without a null check, so a view must be attached when this method runs. On
        // success this callback never calls hideLoading; only the error path does.
        this.view.showLoading()
        NetworkManager.getInstance(IxleriaApp.getInstance())
                .requestByRxJava(request, object : BaseRequestCallback<Any?>() {
                    public override fun requestSuccess(o: Any?) {
                        // Non-null cast: a null or differently typed result throws here instead of
                        // reaching onTaskRecords.
                        onTaskRecords(o as WeekTaskRecordResp)
                    }

                    fun onTaskRecords(ztcwtBean: WeekTaskRecordResp) {
                        // The view can detach while the request is in flight; the result is then
                        // dropped without any message.
                        if (this@WeekTaskDetailPresenter.view == null) {
                            return
                        }
                        // A response with a null obj dispatches nothing, so the view receives no
                        // signal for that reply.
                        if (ztcwtBean.obj != null) {
                            val message = Message2.obtain(this@WeekTaskDetailPresenter.view)
                            // The view tells results apart by what; 10070 is this method's code,
                            // distinct from 10089, which loadRecordTasks uses for the same
                            // response type.
                            message.what = 10070
                            message.obj = ztcwtBean
                            message.dispatch()
                        }
                    }

                    override fun onRequestError(e: IxleriaException) {
                        // The ?. on the next line skips hideLoading when the view has already
                        // detached by the time the error arrives.
                        IxleriaApp.dealWithException(e)
                        this@WeekTaskDetailPresenter.view?.hideLoading()
                    }

                    // Left empty: nothing happens before the request or after completion; loading
                    // state is handled only in the success and error paths.
                    override fun onRequestPre() {

                    }

                    override fun onRequestComplete() {

                    }
                })
    }

    /**
     * 节点切换
     *
     * @param courseId
     * @param parentNodeId        父节点id
     * @param originParentNodeId  原父节点id
     */
    fun submitNodeSwitch(courseId: Long, parentNodeId: String, originParentNodeId: String) {
        // onNodeId carries parentNodeId (the new parent) and offNodeId carries originParentNodeId
        // (the one being left).
        val requestMap = hashMapOf<String, String>()
        requestMap["sid"] = AppPreferences.getSid()
        requestMap["onNodeId"] = parentNodeId
        requestMap["offNodeId"] = originParentNodeId
        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(requestMap)
        // The only request in this presenter that goes through commonCourseApiService.
        val request = commonCourseApiService.submitOption(
                courseId, requestMap)
        this.view.showLoading()
        NetworkManager.getInstance(IxleriaApp.getInstance())
                .requestByRxJava(request, object : BaseRequestCallback<Any?>() {
                    public override fun requestSuccess(o: Any?) {
                        // Non-null cast to BaseResponseMode; the response content is never
                        // inspected afterwards.
                        onSubmitted(o as BaseResponseMode)
                    }

                    fun onSubmitted(response: BaseResponseMode) {
                        if (this@WeekTaskDetailPresenter.view == null) {
                            return
                        }
                        // Any successful reply counts as a completed switch: message 10096 carries
                        // no obj, and hideLoading is not called on this path.
                        val message = Message2.obtain(this@WeekTaskDetailPresenter.view)
                        message.what = 10096
                        message.dispatch()
                    }

                    override fun onRequestError(e: IxleriaException) {
                        IxleriaApp.dealWithException(e)
                        this@WeekTaskDetailPresenter.view?.hideLoading()
                    }

                    override fun onRequestPre() {

                    }

                    override fun onRequestComplete() {

                    }
                })
    }

    /**
     * 获取直接训练--周直播信息
     *
     * @param beginDate
     * @param endDate
     * @param weekNumb
     * @param orderNo
     * @param scheduleId
     */
    fun loadLiveTasks(beginDate: String, endDate: String, weekNumb: Long, orderNo: String, scheduleId: Long) {
        val requestMap = hashMapOf<String, String>()
        requestMap["sid"] = AppPreferences.getSid()

        // This endpoint takes beginDate and endDate rather than startTime and endTime.
        requestMap["beginDate"] =beginDate
        requestMap["endDate"] =endDate
        // Here loading is shown before the request is built, and it is hidden on both success and
        // error.
        this.view.showLoading()
        // The API call receives getRequestMap's return value, not requestMap directly.
        val getApi = courseApiService.getDirectTrainWeekLive(weekNumb, orderNo, scheduleId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap))
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(getApi, object : BaseRequestCallback<Any?>() {
            public override fun requestSuccess(o: Any?) {
                // Nullable cast: a null result passes through and is filtered by the obj check
                // below.
                onLiveTasks(o as WeekTaskLiveResp?)
            }

            fun onLiveTasks(b1: WeekTaskLiveResp?) {
                if (this@WeekTaskDetailPresenter.view == null) {
                    return
                }
                // b1?.obj is null for both a null response and a null payload, so both cases skip
                // the message.
                if (b1?.obj != null) {
                    val message = Message2.obtain(this@WeekTaskDetailPresenter.view)
                    message.what = 10090
                    message.obj = b1
                    message.dispatch()
                }
                // Runs whether or not a message was dispatched, so an empty reply still clears the
                // indicator.
                this@WeekTaskDetailPresenter.view?.hideLoading()
            }

            override fun onRequestError(e: IxleriaException) {
                IxleriaApp.dealWithException(e)
                this@WeekTaskDetailPresenter.view?.hideLoading()
            }

            override fun onRequestPre() {

            }

            override fun onRequestComplete() {

            }

        })
    }

    /**
     * 获取直接训练有录播没看直播历史数据
     *
     * @param beginDate
     * @param endDate
     * @param weekNumb
     * @param orderNo
     * @param scheduleId
     */
    fun loadLiveHistory(beginDate: String, endDate: String, weekNumb: Long, orderNo: String, scheduleId: Long) {
        val requestMap = hashMapOf<String, String>()
        requestMap["sid"] = AppPreferences.getSid()

        // Uses the same startTime and endTime keys as the record requests.
        requestMap["startTime"] =beginDate
        requestMap["endTime"] =endDate
        // Paired with the hideLoading calls on both the success and error paths below.
        this.view.showLoading()
        val getApi = courseApiService.getIncompleteLiveList(weekNumb, orderNo, scheduleId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap))
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(getApi, object : BaseRequestCallback<Any?>() {
            public override fun requestSuccess(o: Any?) {
                onLiveHistory(o as WeekTaskLiveHistoryResp?)
            }

            fun onLiveHistory(b1: WeekTaskLiveHistoryResp?) {
                if (this@WeekTaskDetailPresenter.view == null) {
                    return
                }
                if (b1?.obj != null) {
                    val message = Message2.obtain(this@WeekTaskDetailPresenter.view)
                    // 10095 identifies this history list to the view.
                    message.what = 10095
                    message.obj = b1
                    message.dispatch()
                }
                this@WeekTaskDetailPresenter.view?.hideLoading()
            }

            override fun onRequestError(e: IxleriaException) {
                IxleriaApp.dealWithException(e)
                this@WeekTaskDetailPresenter.view?.hideLoading()
            }

            override fun onRequestPre() {

            }

            override fun onRequestComplete() {

            }

        })
    }

    /**
     * 获取直接训练有录播没看直播历史数据--顶部的文字tips
     *
     * @param beginDate
     * @param endDate
     * @param weekNumb
     * @param orderNo
     * @param scheduleId
     */
    fun loadTopTip(beginDate: String, endDate: String, weekNumb: Long, orderNo: String, scheduleId: Long) {
        // Builds the same query as loadLiveHistory but calls markIncompleteLive and never shows
        // loading.
        val requestMap = hashMapOf<String, String>()
        requestMap["sid"] = AppPreferences.getSid()

        requestMap["startTime"] =beginDate
        requestMap["endTime"] =endDate
        val getApi = courseApiService.markIncompleteLive(weekNumb, orderNo, scheduleId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap))
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(getApi, object : BaseRequestCallback<Any?>() {
            public override fun requestSuccess(o: Any?) {
                onTopTip(o as WeekTaskTopTip?)
            }

            fun onTopTip(b1: WeekTaskTopTip?) {
                if (this@WeekTaskDetailPresenter.view == null) {
                    return
                }
                // Success never touches the loading indicator.
                if (b1?.obj != null) {
                    val message = Message2.obtain(this@WeekTaskDetailPresenter.view)
                    // 10093 identifies the top tip to the view.
                    message.what = 10093
                    message.obj = b1
                    message.dispatch()
                }
            }

            override fun onRequestError(e: IxleriaException) {
                IxleriaApp.dealWithException(e)
                // Calls hideLoading on the view even though this method never showed it.
                this@WeekTaskDetailPresenter.view?.hideLoading()
            }

            override fun onRequestPre() {

            }

            override fun onRequestComplete() {

            }

        })
    }

    /**
     * 获取直接训练有录播没看直播历史数据--弹窗的文字tips
     *
     * @param weekNumb
     * @param orderNo
     * @param scheduleId
     */
    fun loadClickTip(weekNumb: Long, orderNo: String, scheduleId: Long) {
        // Only sid goes in the query; week, order and schedule go to getIncompleteLiveToast as
        // separate arguments, and no date range is sent.
        val requestMap = hashMapOf<String, String>()
        requestMap["sid"] = AppPreferences.getSid()

        val getApi = courseApiService.getIncompleteLiveToast(weekNumb, orderNo, scheduleId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap))
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(getApi, object : BaseRequestCallback<Any?>() {
            public override fun requestSuccess(o: Any?) {
                onClickTip(o as WeekTaskClickTip?)
            }

            fun onClickTip(b1: WeekTaskClickTip?) {
                if (this@WeekTaskDetailPresenter.view == null) {
                    return
                }
                if (b1?.obj != null) {
                    val message = Message2.obtain(this@WeekTaskDetailPresenter.view)
                    // 10094 identifies the click tip to the view.
                    message.what = 10094
                    message.obj = b1
                    message.dispatch()
                }
            }

            override fun onRequestError(e: IxleriaException) {
                IxleriaApp.dealWithException(e)
                // As in loadTopTip, this error path hides an indicator that this method never
                // showed.
                this@WeekTaskDetailPresenter.view?.hideLoading()
            }

            override fun onRequestPre() {

            }

            override fun onRequestComplete() {

            }

        })
    }

    /**
     * 请求直通车每日任务--录播，成功后关闭加载框
     *
     * @param beginDate
     * @param endDate
     * @param weekNumb
     * @param orderNo
     * @param scheduleId
     */
    fun loadRecordTasks(beginDate: String, endDate: String, weekNumb: Long, orderNo: String, scheduleId: Long) {
        // Uses the same query keys as loadTaskRecords but calls getWeekRecordCourse and answers
        // with 10089.
        val requestMap = hashMapOf<String, String>()
        requestMap["sid"] = AppPreferences.getSid()
        requestMap["startTime"] = beginDate
        requestMap["endTime"] = endDate
        // As in loadTaskRecords, the return value is discarded and requestMap itself is passed to
        // the API.
        NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(requestMap)
        val request = courseApiService.getWeekRecordCourse(weekNumb, orderNo, scheduleId, requestMap)
        // Requires an attached view, like every showLoading call here.
        this.view.showLoading()
        NetworkManager.getInstance(IxleriaApp.getInstance())
                .requestByRxJava(request, object : BaseRequestCallback<Any?>() {
                    public override fun requestSuccess(o: Any?) {
                        // Non-null cast: a null or differently typed result throws before
                        // onRecordTasks runs.
                        onRecordTasks(o as WeekTaskRecordResp)
                    }

                    fun onRecordTasks(ztcwtBean: WeekTaskRecordResp) {
                        if (this@WeekTaskDetailPresenter.view == null) {
                            return
                        }
                        if (ztcwtBean.obj != null) {
                            val message = Message2.obtain(this@WeekTaskDetailPresenter.view)
                            message.what = 10089
                            message.obj = ztcwtBean
                            message.dispatch()
                        }
                        // Unlike loadTaskRecords, success hides the loading indicator here, even
                        // when obj is null and no message was sent.
                        this@WeekTaskDetailPresenter.view?.hideLoading()
                    }

                    override fun onRequestError(e: IxleriaException) {
                        IxleriaApp.dealWithException(e)
                        this@WeekTaskDetailPresenter.view?.hideLoading()
                    }

                    override fun onRequestPre() {

                    }

                    override fun onRequestComplete() {

                    }
                })
    }

    /**
     * 获取节点的学习进度
     *
     * @param courseId
     * @param nodeId
     */
    fun loadNodeProcess(courseId: String, nodeId: String) {
        // courseId and nodeId travel in the query map here, not as separate API arguments.
        val requestMap = hashMapOf<String, String>()
        requestMap["sid"] = AppPreferences.getSid()
        requestMap["courseId"] = courseId
        requestMap["nodeId"] = nodeId
        val getApi = courseApiService.getSingleNodeProcess(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap))
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(getApi, object : BaseRequestCallback<Any?>() {
            public override fun requestSuccess(o: Any?) {
                onNodeProcess(o as WapNodeProcessResponse?)
            }

            fun onNodeProcess(response: WapNodeProcessResponse?) {
                // All three must hold: a non-null response, code 0 and an attached view. Any other
                // code is dropped without a message.
                if (response != null && response.code == 0 && this@WeekTaskDetailPresenter.view != null) {
                    // The message is obtained before the obj check, so a null obj leaves it
                    // obtained but never dispatched.
                    val message = Message2.obtain(this@WeekTaskDetailPresenter.view)
                    if (response.obj != null) {
                        // Only the payload is sent, not the whole response as in the other
                        // callbacks.
                        message.obj = response.obj
                        message.what = 10091
                        message.dispatch()
                    }
                }
            }

            override fun onRequestComplete() {

            }

            // Errors are swallowed here: no dealWithException call and no hideLoading, and this
            // method never showed loading.
            override fun onRequestError(e: IxleriaException) {

            }

            override fun onRequestPre() {

            }

        })
    }


}

/*
 * Loads a course schedule through CourseScheduleLoader and marks entries in livesVod with the
 * state of their local download tasks. It then posts the result to the view. loadCourseSchedule
 * wraps the loader callback in an Observable that runs on the io scheduler. Each emitted response
 * passes through updateDownloadStatus in map before it is delivered on the main thread. A response
 * with data sends message 13003 carrying obj, while loader failures and stream errors send 13004.
 */
package com.ixleria.android.chuguoxb.courseschedule.presenter

import com.ixleria.android.IxleriaApp
import com.ixleria.android.chuguoxb.courseschedule.data.CourseScheduleLoader
import com.ixleria.android.course.LoadCallback
import com.ixleria.android.event.Message2
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse
import com.ixleria.android.utils.AppPreferences
import com.ixleria.android.utils.download.DownloadFacade
import com.ixleria.downLoad.DownLoadTaskState
import com.ixleria.downLoad.IxleriaDownLoadInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.ixleria.lib.net.IxleriaException

class CourseSchedulePresenterImpl : CourseSchedulePresenter() {

    /**
     * refresh is passed unchanged to the loader, and loading is shown on the calling thread before
     * anything is subscribed.
     */
    fun loadCourseSchedule(orderNo : String, productId: String, serviceIds: String, refresh : Boolean) {
        if (view != null) {
            view!!.showLoading()
        }
        val observable = Observable.create<CourseScheduleResponse> { emitter ->
            CourseScheduleLoader(orderNo, productId, serviceIds).load(
                object : LoadCallback<CourseScheduleResponse> {
                    override fun onLoadSuccess(response: CourseScheduleResponse?) {
                        emitResponse(response as CourseScheduleResponse?)
                    }

                    fun emitResponse(response: CourseScheduleResponse?) {
                        if (!emitter.isDisposed) {
                            // RxJava 2 rejects null items, so a null response is replaced by an
                            // empty CourseScheduleResponse. Nothing is emitted once the subscriber
                            // has disposed.
                            emitter.onNext(response ?: CourseScheduleResponse())
                        }
                    }

                    override fun onLoadFail(ke: IxleriaException?) {
                        // Load failures bypass the emitter and are posted straight to the main
                        // thread, so they never reach the error callback in subscribe.
                        AndroidSchedulers.mainThread().createWorker().schedule(Runnable {
                            if (view == null) {
                                return@Runnable
                            }
                            view!!.hideLoading()
                            IxleriaApp.dealWithException(ke)
                            //错误事件
                            val message = Message2.obtain(view)
                            message.what = 13004
                            view?.handleMessage(message)
                        })
                    }
                }, refresh
            )
        }.map { courseScheduleResponse ->
            val downloadTaskList = DownloadFacade.queryTasksByCourseId(AppPreferences.getUserId())
            // If this step throws, for example because obj is null, the stream errors and the
            // error callback sends 13004.
            updateDownloadStatus(downloadTaskList, courseScheduleResponse)
            courseScheduleResponse
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Only a non-null obj with an attached view produces 13003. Any other item sends no
        // message and leaves loading shown.
        addSubscrebe(
            observable.subscribe({ courseScheduleResponse ->
                if (courseScheduleResponse != null && courseScheduleResponse.obj != null && view != null) {
                    view?.hideLoading()
                    val message = Message2.obtain(view)
                    message.what = 13003
                    message.obj = courseScheduleResponse.obj
                    view?.handleMessage(message)
                    return@subscribe
                }
            }, {
                if (view != null) {
                    view?.hideLoading()
                    val message = Message2.obtain(view)
                    message.what = 13004
                    view?.handleMessage(message)
                }
            })
        )
    }

    /**
     * 根据本地下载任务设置每节课的下载状态
     */
    private fun updateDownloadStatus(
        downloadTaskList: List<IxleriaDownLoadInfo>,
        courseScheduleResponse: CourseScheduleResponse
    ) {
        // Groups tasks by video id, because one lesson may have several tasks.
        val downloadMap = HashMap<Long, ArrayList<IxleriaDownLoadInfo>>()
        for (info in downloadTaskList) {
            if (downloadMap[info.videoId] == null) {
                val list = ArrayList<IxleriaDownLoadInfo>()
                list.add(info)
                downloadMap[info.videoId] = list
            } else {
                downloadMap[info.videoId]?.add(info)
            }
        }
        val livesVod = courseScheduleResponse.obj.livesVod
        for (liveBean in livesVod) {
            if (downloadMap[liveBean.getId()] != null) {
                // state starts as COMPLETE and takes the first task state that is not COMPLETE.
                // For example, tasks [COMPLETE, S, COMPLETE] yield S. Lessons with no task keep
                // their existing status.
                var state = DownLoadTaskState.COMPLETE.value
                for (kldi in downloadMap[liveBean.getId()]!!) {
                    if (kldi.getDownloadState() != DownLoadTaskState.COMPLETE.value) {
                        state = kldi.getDownloadState()
                        break
                    }
                }
                liveBean.setDownloadStatus(state)
            }
        }
    }

}

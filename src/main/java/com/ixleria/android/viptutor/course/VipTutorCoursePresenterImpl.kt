/*
 * Loads a private-tutor course list together with the shared service list and reports the result
 * to the view as a Message2. loadCourse builds one parameter map and starts a request on each
 * service that exists. It zips the two observables so the services are attached to the course
 * data, then passes the result to NetworkManager with a callback. A failed service-list request
 * becomes an empty response, so only a failed course request reaches onRequestError. The two
 * private objects are the error fallback and the merge function used by the zip.
 */
package com.ixleria.android.viptutor.course

import com.ixleria.android.BaseRequestCallback
import com.ixleria.android.IxleriaApp
import com.ixleria.android.api.CourseApiProvider
import com.ixleria.android.api.VipTutorApi
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse
import com.ixleria.android.event.Message2
import com.ixleria.android.model.viptutor.VipTutorCourseResponse
import com.ixleria.android.utils.AppPreferences
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import net.ixleria.lib.net.IxleriaException
import net.ixleria.lib.net.NetworkManager

/**
 * 说明:
 * 私教课程列表：
 * 服务列表是公共数据
 *
 *
 */
internal class VipTutorCoursePresenterImpl: VipTutorCoursePresenter() {
    /**
     * Either service may be null, and loadCourse only builds a request for a service that exists.
     */
    private var courseService = VipTutorApi.getService()
    private var serviceListService = CourseApiProvider.getCourseApi()

    /**
     * 私教课程
     * @param productId 产品id
     * @param orderNo 订单号
     */
    override fun loadCourse(productId: Long?, orderNo: String?) {
        // Both requests are sent this same map, and the course request first passes it through
        // getRequestMap.
        val params: MutableMap<String, String> = HashMap()
        // A null productId is sent here as 0, the same as getCommonServices below receives.
        params["productId"] = (productId ?: 0L).toString()
        params["orderNo"] = orderNo?:""
        params["sid"] = AppPreferences.getSid()

        var courseObservable: Observable<VipTutorCourseResponse>? = null
        var serviceObservable: Observable<CommonServicesResponse>? = null

        //私教课程数据
        courseService?.let {
            courseObservable = it.getVipTutorCourses(orderNo, (productId ?: 0L).toString(),NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params))
        }
        //公共数据
        serviceListService?.let {
            serviceObservable = it.getCommonServices(orderNo?:"",productId?:0L, params)
        }

        //组合观察
        serviceObservable?.let {
            courseObservable = Observable.zip(
                    courseObservable?.subscribeOn(io.reactivex.schedulers.Schedulers.computation()),
                    it.onErrorReturn(ErrorToEmptyServices).subscribeOn(io.reactivex.schedulers.Schedulers.computation()),
                    ServicesMergeFunction)
        }

        // On success, the course response is handed to onCourseLoaded, whether or not it was
        // zipped. On error, loading is hidden, the message is toasted and a message with what
        // 12036 is sent.
        val requestCallback = object : BaseRequestCallback<Any?>() {
            override fun onRequestComplete() {

            }

            override fun requestSuccess(data: Any?) {
                onCourseLoaded(data as VipTutorCourseResponse?)
            }

            override fun onRequestError(ixleriaException: IxleriaException?) {
                view?.hideLoading()
                view?.toast(ixleriaException?.message)
                val msg = Message2.obtain()
                msg.what = 12036
                view?.handleMessage(msg)
            }

            override fun onRequestPre() {

            }

        }
        NetworkManager.getInstance(IxleriaApp.getInstance())
                .requestByRxJava(courseObservable, requestCallback)
    }

    /**
     * 课程加载成功，通知界面
     */
    private fun onCourseLoaded(courseResponse: VipTutorCourseResponse?) {
        // The view gets what 12035 with the response in obj, and that response may be null.
        view?.hideLoading()
        val msg = Message2.obtain()
        msg.what = 12035
        msg.obj = courseResponse

        view?.handleMessage(msg)
    }

    /**
     * 设置失败返回 空数据，不干扰下一个集合操作
     */
    private object ErrorToEmptyServices:Function<Throwable,CommonServicesResponse>{
        /**
         * Every error maps to a new, empty CommonServicesResponse, so the zip still emits when
         * only the service request fails.
         */
        override fun apply(p0: Throwable): CommonServicesResponse {
            return emptyOnError(p0)
        }

        private fun emptyOnError(p0: Throwable): CommonServicesResponse {
            return CommonServicesResponse()
        }

    }

    /**
     * 把服务列表合并进课程数据
     */
    private object ServicesMergeFunction:BiFunction<VipTutorCourseResponse,CommonServicesResponse,VipTutorCourseResponse>{
        override fun apply(p0: VipTutorCourseResponse, p1: CommonServicesResponse): VipTutorCourseResponse {
            return attachServices(p0,p1)
        }

        /**
         * Mutates and returns the course response it was given, so the emitted object is that same
         * instance with its obj.serviceList replaced by the service response's obj.
         */
        private fun attachServices(lSource:VipTutorCourseResponse,rSource: CommonServicesResponse):VipTutorCourseResponse{

            lSource.apply {
                obj.apply {
                    serviceList = rSource.obj // 数据合成
                }
            }

            return lSource
        }
    }
}

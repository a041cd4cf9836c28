/*
 * Declares the one-to-one coach endpoints and serves a lazily built proxy for them. They cover the
 * coach service list, base courses, the assistant teacher, course reports, the choice of topic,
 * time and teacher, and lesson switching. They also cover the appointment pre-check and
 * confirmation, class format and make-up lessons. Apart from getVipServices, which fills {orderNo}
 * and {productId} from its arguments, each method takes only a form map, so the caller sends all
 * identifiers as fields.
 */
package com.ixleria.android.api;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.model.CourseReportResponse;
import com.ixleria.android.model.SelectDateBean;
import com.ixleria.android.model.SelectTeacherBean;
import com.ixleria.android.model.SelectTopicBean;
import com.ixleria.android.model.Vip1v1CoachCourseResponse;
import com.ixleria.android.model.vipcoach.AdjustCourseApplyResponse;
import com.ixleria.android.model.vipcoach.AdjustCourseResponse;
import com.ixleria.android.model.vipcoach.CheckAppointment;
import com.ixleria.android.model.vipcoach.ClassWayBean;
import com.ixleria.android.model.vipcoach.ConfirmBean;
import com.ixleria.android.model.vipcoach.MakeUpCourseResponse;
import com.ixleria.android.model.vipcoach.MyAssistantResponse;
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Holds the Retrofit service for the VIP coach endpoints. It passes IxleriaApp.getInstance() to
 * NetworkManager, where most other APIs here pass BaseApplication.getBaseApplication().
 */
public class VipCoachApi {
    
    /**
     * 一对一导师相关接口
     */
    public interface VipCoachService {
        
        /**
         * Both path values are Strings here and Retrofit URL-encodes them, so an orderNo of "A 1"
         * becomes "A%201" in the path; productId goes in as given, not parsed as a number.
         */
        @FormUrlEncoded
        @POST("/ixleria/vip/services/v3/{orderNo}/{productId}")
        Observable<CommonServicesResponse> getVipServices(@Path("orderNo") String orderNo,
                                                        @Path("productId") String productId,
                                                        @FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/baseCourse")
        Observable<VipCoachCourseResponse> getBaseCourse(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/learnManagerTeacher")
        Observable<MyAssistantResponse> getAssistantTeacher(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/courseReport")
        Observable<CourseReportResponse> getCourseReport(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/choiceTopic")
        Observable<SelectTopicBean> getTopicChoices(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/choiceTopicTime")
        Observable<SelectDateBean> getTimeChoices(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/applyForSwitchLesson")
        Observable<AdjustCourseApplyResponse> applyAdjustCourse(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/switchLesson")
        Observable<AdjustCourseResponse> getAdjustCourse(@FieldMap Map<String, String> params);
        
        /**
         * Posts to the cancelAppointment path and returns only the base response, with no payload
         * model.
         */
        @FormUrlEncoded
        @POST("/ixleria/vip/cancelAppointment")
        Observable<BaseResponseMode> submitLessonSwitch(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/choiceTeacher")
        Observable<SelectTeacherBean> getTeacherChoices(@FieldMap Map<String, String> params);
        
        /**
         * getPreAppointment and confirmAppointment post to separate paths with separate result
         * types, CheckAppointment and ConfirmBean; nothing in this interface links them, so any
         * order between the two calls rests with the caller.
         */
        @FormUrlEncoded
        @POST("/ixleria/vip/preAppointment")
        Observable<CheckAppointment> getPreAppointment(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/confirmAppointment")
        Observable<ConfirmBean> confirmAppointment(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/classWay")
        Observable<ClassWayBean> getClassWay(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/makeupLesson")
        Observable<MakeUpCourseResponse> makeUpCourse(@FieldMap Map<String, String> params);
        
        @FormUrlEncoded
        @POST("/ixleria/vip/get-course")
        Observable<Vip1v1CoachCourseResponse> getVip1v1CoachCourse(@FieldMap Map<String, String> params);
    }
    
    /**
     * Holds the proxy once built; null until the first getService call.
     */
    private static VipCoachService service;
    
    /**
     * Creates the proxy only while the field is null and returns the stored one on every later
     * call, so all callers share its Retrofit settings.
     */
    public static VipCoachService getService() {
        if (service == null) {
            service = NetworkManager.getInstance(IxleriaApp.getInstance())
                    .getRetrofit().create(VipCoachService.class);
        }
        return service;
    }
}

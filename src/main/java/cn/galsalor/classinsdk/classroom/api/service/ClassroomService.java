/*
 * Declares the classroom's HTTP calls for Retrofit, which builds each request from the
 * annotations. Every call is a POST to a path under saas/v2. Most are form-encoded and signed with
 * the user id, a safeKey and an int timeStamp, while uploadPicture is multipart and built from the
 * caller's parts. Each call returns an RxJava Observable or Flowable, which sends nothing until it
 * is subscribed, and the reply is typed with its payload where there is one.
 */
package cn.galsalor.classinsdk.classroom.api.service;

import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse;
import cn.galsalor.classinsdk.classroom.model.ClassSkinInfos;
import cn.galsalor.classinsdk.classroom.model.StudentCommentList;
import cn.galsalor.classinsdk.classroom.model.TeacherCommment;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import java.util.Map;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * The classroom's HTTP API on the chosen CDN host (ClassroomSession.homePageUrl); form posts answered with BaseResponse.
 */
public interface ClassroomService {

    @FormUrlEncoded
    @POST("saas/v2/classEvent.php")
    Observable<BaseResponse> reportClassEvent(@Field("SID") long sid, @Field("safeKey") String safeKey,
            @Field("timeStamp") int timeStamp, @Field("classId") long classId, @Field("fromUid") long fromUid,
            @Field("eventType") int eventType, @Field("eventData") String eventData);

    /**
     * Each map key is a part name and each RequestBody is that part's content, so the caller sets
     * the content types.
     */
    @Multipart
    @POST("saas/v2/uploadPicture.php")
    Flowable<BaseResponse> uploadPicture(@PartMap Map<String, RequestBody> parts);

    /**
     * Field maps are sent as given, so the caller must supply the id, safeKey and timeStamp fields
     * itself.
     */
    @FormUrlEncoded
    @POST("saas/v2/networkDetails.php")
    Observable<BaseResponse> uploadNetworkDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saas/v2/deviceInfo.php")
    Flowable<BaseResponse> reportDeviceInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("saas/v2/serverInfo.php")
    Flowable<BaseResponse> requestServerInfo(@Field("SID") long userId, @Field("safeKey") String safeKey,
            @Field("timeStamp") int timeStamp, @Field("serverName") String serverName, @Field("cloudDisk") String cloudDisk);

    /**
     * Values are Objects, and Retrofit writes each one through its string form.
     */
    @FormUrlEncoded
    @POST("saas/v2/submitStudentComments.php")
    Observable<BaseResponse> submitStudentComments(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("saas/v2/studentComments.php")
    Flowable<BaseResponse<StudentCommentList>> getStudentComments(@Field("SID") long userId, @Field("safeKey") String safeKey,
            @Field("timeStamp") int timeStamp, @Field("classId") long classId);

    @FormUrlEncoded
    @POST("saas/v2/teacherComment.php")
    Observable<BaseResponse<TeacherCommment>> getTeacherComment(@Field("SID") long userId, @Field("safeKey") String safeKey,
            @Field("timeStamp") int timeStamp, @Field("classId") long classId, @Field("studentUid") long studentUid);

    /**
     * Takes the same fields as getClassSkinUpdate; the two differ only in path.
     */
    @FormUrlEncoded
    @POST("saas/v2/classSkin.php")
    Flowable<BaseResponse<ClassSkinInfos>> getClassSkin(@Field("classId") long classId, @Field("uid") long userId,
            @Field("timeStamp") int timeStamp, @Field("safeKey") String safeKey);

    @FormUrlEncoded
    @POST("saas/v2/classSkinUpdate.php")
    Flowable<BaseResponse<ClassSkinInfos>> getClassSkinUpdate(@Field("classId") long classId, @Field("uid") long userId,
            @Field("timeStamp") int timeStamp, @Field("safeKey") String safeKey);
}

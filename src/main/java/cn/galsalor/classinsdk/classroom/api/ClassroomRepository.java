/*
 * Builds signed requests for the classroom HTTP API and returns them as RxJava streams from a
 * Retrofit-generated ClassroomService. The constructor creates that service once from the shared
 * OkHttp client, and getInstance hands out one shared repository. Each request method takes a
 * timestamp in Unix seconds, derives an MD5 key from it and sends both along with its fields. Most
 * calls sign with buildSafeKey (timestamp, an id and a fixed salt). uploadPicture,
 * uploadNetworkDetails and reportDeviceInfo instead sign with the Security sign key followed by
 * the timestamp. Most methods read time from NetworkTime, but uploadNetworkDetails and
 * reportDeviceInfo use the device clock.
 */
package cn.galsalor.classinsdk.classroom.api;

import android.os.Build;

import cn.galsalor.classin.eosecurity.Security;
import cn.galsalor.classinsdk.classroom.network.HttpClient;
import cn.galsalor.classinsdk.classroom.network.RetrofitFactory;
import cn.galsalor.classinsdk.classroom.api.service.ClassroomService;
import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse;
import cn.galsalor.classinsdk.classroom.util.DeviceInfo;
import cn.galsalor.classinsdk.classroom.util.Md5Util;
import cn.galsalor.classinsdk.classroom.util.NetworkTime;
import cn.galsalor.classinsdk.classroom.model.ClassSkinInfos;
import cn.galsalor.classinsdk.classroom.model.StudentComment;
import cn.galsalor.classinsdk.classroom.model.StudentCommentList;
import cn.galsalor.classinsdk.classroom.model.TeacherCommment;
import cn.galsalor.logic.SdkFacade;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@NBSInstrumented
public class ClassroomRepository {

    /**
     * Set only inside getInstance, on its first call.
     */
    private static ClassroomRepository instance;

    /**
     * Proxy created once in the constructor; every request method sends its call through it.
     */
    private ClassroomService api;
    private Map<String, String> headers = new HashMap<>();

    /**
     * Each construction builds its own Retrofit instance over the client returned by
     * HttpClient.INSTANCE.getOkHttpClient().
     */
    public ClassroomRepository() {
        OkHttpClient client = HttpClient.INSTANCE.getOkHttpClient();

        RetrofitFactory retrofitFactory = new RetrofitFactory(client);
        Retrofit retrofit = retrofitFactory.getRetrofit();
        api = retrofit.create(ClassroomService.class);
    }

    /**
     * Creates the repository on the first call and returns that same object on every later call.
     */
    public static synchronized ClassroomRepository getInstance() {
        if (null == instance) {
            synchronized (ClassroomRepository.class) {
                if (null == instance) {
                    instance = new ClassroomRepository();
                }
            }
        }

        return instance;
    }

    /**
     * The time is read once so the signed value and the sent timestamp match. For example,
     * serverTime 100 and sid 42 are signed as the MD5 of "10042" followed by KEY.
     */
    public Observable<BaseResponse> reportClassEvent(long sid, long classId, long fromUid, int eventType, String eventData) {
        int serverTime = getServerTime();
        return api.reportClassEvent(sid, buildSafeKey(serverTime, sid), serverTime, classId, fromUid, eventType, eventData);
    }

    /**
     * Wraps a field as a text/plain part so that the multipart map can carry plain values beside
     * the image bytes.
     */
    public RequestBody toTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * Sends a multipart upload. A single serverTime is used for key, timestamp and addtime so they
     * agree, and is_t is sent as the text "True" or "False".
     */
    public io.reactivex.Flowable<BaseResponse> uploadPicture(long classId, long uid, boolean isT, byte[] data, int uploadType, String picGroup, long sid) {
        int serverTime = getServerTime();
        // The key is the MD5 of the sign key followed by the decimal seconds, with no separator
        // between them.
        String safeKey = Md5Util.md5(Security.getInstance().getSignKey() + serverTime);

        Map<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("key", toTextBody(safeKey));
        bodyMap.put("timestamp", toTextBody(String.valueOf(serverTime)));
        bodyMap.put("classid", toTextBody(String.valueOf(classId)));
        bodyMap.put("addtime", toTextBody(String.valueOf(serverTime)));
        bodyMap.put("uid", toTextBody(String.valueOf(uid)));
        bodyMap.put("is_t", toTextBody(isT ? "True" : "False"));

        // The raw bytes are sent unchanged as an image/jpg part.
        RequestBody dataRb = RequestBody.create(MediaType.parse("image/jpg"), data);
        // the part name also carries the multipart file name
        bodyMap.put("save_data\"; filename=\"" + UUID.randomUUID(), dataRb);

        bodyMap.put("picType", toTextBody(String.valueOf(uploadType)));

        // When picGroup is null the part is left out entirely.
        if (null != picGroup) {
            bodyMap.put("picGroup", toTextBody(picGroup));
        }

        bodyMap.put("SID", toTextBody(String.valueOf(sid)));

        return api.uploadPicture(bodyMap);
    }

    /**
     * Returns null rather than a stream when the array is null or does not hold exactly five
     * counts. Callers must check for null before subscribing.
     */
    public Observable<BaseResponse> uploadNetworkDetails(long sid, int[] issuePerCache, long classId, String ms) {
        if (null == issuePerCache || issuePerCache.length != 5) {
            return null;
        }

        // Uses the device clock, not NetworkTime, for both the key and the timestamp.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String safeKey = Md5Util.md5(Security.getInstance().getSignKey() + timestamp);

        // If building the JSON fails, NetworkDetails is sent as an empty string.
        String issueData = "";
        try {
            JSONObject json = new JSONObject();
            // Indexes 0 to 4 map in order to good, normal, bad, poor and total.
            json.put("good", issuePerCache[0]);
            json.put("normal", issuePerCache[1]);
            json.put("bad", issuePerCache[2]);
            json.put("poor", issuePerCache[3]);
            json.put("total", issuePerCache[4]);

            issueData = NBSJSONObjectInstrumentation.toString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", safeKey);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("UserID", String.valueOf(sid));
        params.put("NetworkDetails", issueData);
        params.put("classId", String.valueOf(classId));
        params.put("mediaServer", ms);

        return api.uploadNetworkDetails(params);
    }

    /**
     * Salt that buildSafeKey appends last to every signature it builds.
     */
    private static final String KEY = "SAFE_KEY_SALT_PLACEHOLDER";

    /**
     * Converts NetworkTime milliseconds to whole seconds by truncating and casting to int. For
     * example, 1234567 ms becomes 1234.
     */
    public int getServerTime() {
        long systemTime = NetworkTime.getInstance().currentTimeMillis();
        return (int) (systemTime / 1000);
    }

    // request signature built from the server time, the user id and a fixed salt
    private String buildSafeKey(int serverTime, long sid) {
        // The int is turned into decimal text by string concatenation, so the time and the id are
        // joined with no separator before the salt. Changing this order changes every signature.
        return Md5Util.md5(serverTime + String.valueOf(sid) + KEY);
    }

    /**
     * The device report is signed with the device clock and the Security sign key, not with
     * buildSafeKey.
     */
    public io.reactivex.Flowable<BaseResponse> reportDeviceInfo(
            long uid,
            String serverName,
            String cloudDisk,
            int sysSource,
            int sysNumBits,
            long classId,
            int cameraAvialable,
            String cameraName,
            int microphoneAvialable,
            String microphoneName,
            int audioOutputAvialable,
            String audioOutputName,
            String clientIp,
            String macAddr
    ) {
        long ts = System.currentTimeMillis();
        int timestamp = (int) (ts / 1000);
        String safeKey = Md5Util.md5(Security.getInstance().getSignKey() + timestamp);

        Map<String, String> params = new HashMap<>();
        params.put("UserID", String.valueOf(uid));
        params.put("OperatingSystem", String.format(Locale.CHINA, "Android %s", Build.VERSION.RELEASE));
        params.put("ServerName", serverName);
        params.put("ClientIP", clientIp);
        params.put("CloudDisk", cloudDisk);
        params.put("Mac", macAddr);
        params.put("CPU", DeviceInfo.getCpuInfo());
        params.put("infoSource", String.valueOf(sysSource));
        params.put("sendNum", String.valueOf(sysNumBits));
        params.put("ClassInVersion", SdkFacade.INSTANCE.getConfig().getVersion());
        // Class and device fields are added only for a positive classId; otherwise only the
        // general system fields are reported.
        if (classId > 0) {
            params.put("classId", String.valueOf(classId));
            params.put("Camera", String.valueOf(cameraAvialable));
            params.put("EEO_VIDEO_DEVICE_NAME", cameraName);
            params.put("Microphone", String.valueOf(microphoneAvialable));
            params.put("EEO_AUDIO_DEVICE_NAME", microphoneName);
            params.put("HeadPhone", String.valueOf(audioOutputAvialable));
            params.put("EEO_AUDIO_OUTPUT_NAME", audioOutputName);
        }
        params.put("key", safeKey);
        params.put("timestamp", String.valueOf(timestamp));

        return api.reportDeviceInfo(params);
    }


    /**
     * Signed with userId, which is also sent as the user parameter.
     */
    public io.reactivex.Flowable<BaseResponse> requestServerInfo(
            long userId,
            String serverName,
            String cloudDisk
    ) {
        int serverTime = getServerTime();
        return api.requestServerInfo(userId, buildSafeKey(serverTime, userId), serverTime, serverName, cloudDisk);
    }

    /**
     * The body map mixes numeric and string values, and studInfo carries the comment list as a
     * JSON array string.
     */
    public Observable<BaseResponse> submitStudentComments(
            final long userId,
            final long classId,
            List<StudentComment> studentComments
    ) {
        int serverTime = getServerTime();

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("SID", userId);
        bodyMap.put("safeKey", buildSafeKey(serverTime, userId));
        bodyMap.put("timeStamp", serverTime);
        bodyMap.put("classId", classId);

        JSONArray jsonArray = new JSONArray();
        // A comment whose JSON fields fail to be set is left out while the others are still sent.
        // An empty list sends "[]".
        for (int i = 0; i < studentComments.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("studentUid", studentComments.get(i).getStudentUid());
                json.put("awardNum", studentComments.get(i).getAwardNum());
                json.put("starNum", studentComments.get(i).getStarNum());
                json.put("comment", studentComments.get(i).getComment());
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bodyMap.put("studInfo", NBSJSONArrayInstrumentation.toString(jsonArray));

        return api.submitStudentComments(bodyMap);
    }

    /**
     * Signed with userId under the same time value that is sent as the timestamp.
     */
    public io.reactivex.Flowable<BaseResponse<StudentCommentList>> fetchStudentComments(long userId, long classId) {
        int serverTime = getServerTime();
        return api.getStudentComments(userId, buildSafeKey(serverTime, userId), serverTime, classId);
    }

    public Observable<BaseResponse<TeacherCommment>> fetchTeacherComment(long userId, long classId, long studentUid) {
        int serverTime = getServerTime();
        return api.getTeacherComment(userId, buildSafeKey(serverTime, userId), serverTime, classId, studentUid);
    }

    /**
     * Unlike the other calls, this one signs with classId instead of the user id.
     */
    public io.reactivex.Flowable<BaseResponse<ClassSkinInfos>> fetchSkin(long classId, long userId) {
        int serverTime = getServerTime();
        return api.getClassSkin(classId, userId, serverTime, buildSafeKey(serverTime, classId));
    }

    /**
     * Uses the same signing as fetchSkin but calls the update endpoint.
     */
    public io.reactivex.Flowable<BaseResponse<ClassSkinInfos>> fetchSkinUpdate(long classId, long userId) {
        int serverTime = getServerTime();
        return api.getClassSkinUpdate(classId, userId, serverTime, buildSafeKey(serverTime, classId));
    }
}

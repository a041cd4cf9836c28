/*
 * Declares the spoken-English HTTP endpoints as a Retrofit interface and hands out one shared
 * implementation of it. The implementation is built on the first request from the Retrofit object
 * of the app-wide NetworkManager and reused for every later call. Each endpoint is a form-encoded
 * POST whose URL pieces come from @Path arguments and whose body fields come from the caller's
 * map.
 */
package com.ixleria.android.kouyu;

import com.ixleria.android.ApiResponse;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.kouyu.model.KouYuCourseResponse;
import com.ixleria.android.kouyu.model.SenDetailResponse;
import com.ixleria.android.kouyu.spoken.model.LessonWordsData;
import com.ixleria.android.kouyu.spoken.model.TrainHomeData;
import com.ixleria.android.kouyu.spoken.model.WordsSteady;

import java.util.Map;

import io.reactivex.Observable;
import net.ixleria.lib.net.NetworkManager;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Holds one lazily created Retrofit service for the spoken-English endpoints.
 */
public class KouyuApiFactory {

    private static SpokenApi spokenApi;

    public static SpokenApi getSpokenApi() {
        // Built once and kept, so if NetworkManager later gives a different Retrofit this service
        // still uses the one it was made from.
        if (spokenApi == null) {
            spokenApi = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRetrofit()
                    .create(SpokenApi.class);
        }
        return spokenApi;
    }

    public interface SpokenApi {

        /**
         * Path values fill the braces of the URL, e.g. courseId 12 and courseType "w" give
         * /ixleria/spoken/course/12/w; the map's entries become the form body, and Retrofit
         * rejects a null map.
         */
        @FormUrlEncoded
        @POST("/ixleria/spoken/course/{courseId}/{courseType}")
        Observable<KouYuCourseResponse> getCourse(@Path("courseId") long courseId, @Path("courseType") String courseType,
                                                  @FieldMap Map<String, String> map);

        /**
         * Unlike getCourse, getSentenceDetail and submit, this call and the two word calls wrap
         * their payload in ApiResponse.
         */
        @FormUrlEncoded
        @POST("/ixleria/spoken/train/home/{termId}/{moduleCode}/{targetDifficulty}")
        Observable<ApiResponse<TrainHomeData>> getTrainHome(@Path("termId") long termId, @Path("moduleCode") String moduleCode,
                                                            @Path("targetDifficulty") int targetDifficulty,
                                                            @FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("/ixleria/spoken/words/{lessonId}")
        Observable<ApiResponse<LessonWordsData>> getWords(@Path("lessonId") int lessonId, @FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("/ixleria/spoken/words/steady/{lessonId}")
        Observable<ApiResponse<WordsSteady>> getWordsSteady(@Path("lessonId") int lessonId, @FieldMap Map<String, String> map);

        @FormUrlEncoded
        @POST("/ixleria/spoken/sentence/{sentenceId}")
        Observable<SenDetailResponse> getSentenceDetail(@Path("sentenceId") long sentenceId, @FieldMap Map<String, String> map);

        /**
         * The only call with no path part: everything it sends goes in the form map.
         */
        @FormUrlEncoded
        @POST("/ixleria/spoken/score/submit")
        Observable<BaseResponseMode> submit(@FieldMap Map<String, String> map);
    }
}

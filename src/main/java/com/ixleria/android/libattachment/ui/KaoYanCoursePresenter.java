/*
 * Loads a course response cached in the local database for the current user, on an IO thread, and
 * reports the result to the view on the main thread through Message2 dispatches. loadCourse shows
 * the loading state and then either sends the parsed response with code 10002 or, when nothing
 * usable is cached, hides loading and sends code 70021. queryCourseResponse finds the stored row,
 * gunzips its content and parses it as JSON with Gson. The greenDAO query is built once, kept in
 * courseContentQuery, and given fresh parameters on every call.
 */
package com.ixleria.android.libattachment.ui;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.greendao.CourseJsonContentDao;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
class KaoYanCoursePresenter extends BasePresenter2<MvpView> {

    private CourseJsonContentDao courseContentDao;

    /**
     * Built lazily on the first lookup; later lookups reuse it and only reset its two parameters.
     */
    private Query<CourseJsonContent> courseContentQuery;

    public KaoYanCoursePresenter() {
        courseContentDao = BaseApplication.getDaoSession().getCourseJsonContentDao();
    }


    /**
     * Cache key is the two ids joined as text, so 12 and 345 look up "12345".
     */
    public void loadCourse(final int firstId, final int secondId) {

        if (getView() != null)
            getView().showLoading();

        addSubscrebe(Observable.create(new ObservableOnSubscribe<KaoYanCourseResponse>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<KaoYanCourseResponse> subscriber) {
                // Runs on the IO scheduler, so the database read and gzip decoding stay off the
                // main thread.
                KaoYanCourseResponse response = queryCourseResponse(firstId + "" + secondId);
                if (response != null && response.getObj() != null) {
                    subscriber.onNext(response);
                } else {
                    // 没有本地数据，通知界面
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have detached while the read was running, so it is
                            // checked again before use.
                            if (getView() == null) {
                                return;
                            }
                            getView().hideLoading();
                            Message2 message = Message2.obtain(getView());
                            message.what = 70021;
                            message.dispatch();
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<KaoYanCourseResponse>() {
                    @Override
                    public void accept(@NonNull KaoYanCourseResponse kaoYanCourseResponse) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        Message2 message = Message2.obtain(getView());
                        message.what = 10002;
                        message.obj = kaoYanCourseResponse;
                        message.dispatch();
                    }
                }));

    }

    /**
     * 获取对应CourseResponse
     */
    private KaoYanCourseResponse queryCourseResponse(final String thirdId) {
        KaoYanCourseResponse kaoYanCourseResponse = new KaoYanCourseResponse();
        final List<CourseJsonContent> courseJsonContents = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // The where clause sees only the first call's key, but parameters 0 and 1 are
                // overwritten below, so each later call still queries its own key and the current
                // user id.
                if (courseContentQuery == null) {
                    QueryBuilder queryBuilder = courseContentDao.queryBuilder();
                    queryBuilder.where(CourseJsonContentDao.Properties.UserId.eq(AppPreferences.getUserId()),
                            CourseJsonContentDao.Properties.CourseKey.eq(thirdId));
                    courseContentQuery = queryBuilder.build();
                }
                // forCurrentThread returns a Query instance bound to the calling thread, since a
                // greenDAO Query may only be used on the thread that owns it.
                Query query = courseContentQuery.forCurrentThread();

                if (query != null) {
                    // Indexes follow the order of the where conditions: 0 is the user id and 1 is
                    // the course key.
                    query.setParameter(0, AppPreferences.getUserId());
                    query.setParameter(1, thirdId);
                    courseJsonContents.addAll(query.list());
                }

            }
        });

        // When several rows match, only the first is used. When none match, the empty response
        // built above is returned, and loadCourse's getObj check decides whether it counts as
        // data.
        if (courseJsonContents.size() > 0) {
            String json = AppUtils.gzipDecompress(courseJsonContents.get(0).getCourseContent());
            kaoYanCourseResponse = NBSGsonInstrumentation.fromJson(new Gson(), json, KaoYanCourseResponse.class);
        }

        return kaoYanCourseResponse;
    }

}

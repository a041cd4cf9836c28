/*
 * Loads course and progress data through cache-aware loaders on an io thread, and fetches or saves
 * recommended courses through ChuGuoApi. Loader results come back through LoadCallback. A success
 * is pushed into the Rx stream and dispatched to the view on the main thread. A failure bypasses
 * the stream and is posted straight to the main thread as a toast plus message 70026.
 * Recommendation requests go through NetworkManager.requestByRxJava with the session id from
 * AppPreferences, and the load disposables are stored with addSubscrebe.
 */
package com.ixleria.android.chuguo;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.chuguo.course.CacheAwareProcessLoader;
import com.ixleria.android.chuguo.course.ChuGuoCourseLoader;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.chuguo.model.ChuGuoIsRecommendEntity;
import com.ixleria.android.chuguo.model.ChuGuoProcessResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.event.Message2;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ChuGuoPresenterImpl extends ChuGuoPresenter {


    /**
     * subscribe returns at once because the loader runs on the io scheduler. The stream never
     * completes on its own, so each success callback from the loader becomes a separate 10002
     * message until the presenter disposes the stream.
     */
    @Override
    public void loadCourse(final String userId, final long productId, final long userProductId, final String orderNo, final boolean isLoadCache) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<ChuGuoCourseResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<ChuGuoCourseResponse> e) {

                ChuGuoCourseLoader loader = new ChuGuoCourseLoader(userId, productId, userProductId, orderNo);

                loader.load(new LoadCallback<ChuGuoCourseResponse>() {
                    @Override
                    public void onLoadSuccess(ChuGuoCourseResponse data) {
                        if (null != e && !e.isDisposed()) {
                            e.onNext(data);
                        }
                    }

                    @Override
                    public void onLoadFail(final IxleriaException error) {

                        // Failures are never sent through the emitter, so the stream carries no
                        // error. The toast and 70026 message are scheduled on a new main-thread
                        // worker instead, and the view is checked when that worker runs.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) return;
                                getView().toast(error.getErrorMessage());
                                Message2 message = Message2.obtain(getView());
                                // course load failed
                                message.what = 70026;
                                message.dispatch();
                            }
                        });
                    }
                }, isLoadCache);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<ChuGuoCourseResponse>() {
                    @Override
                    public void accept(@NonNull ChuGuoCourseResponse loadCourse) throws Exception {
                        // The view may have detached between the io work and this main-thread
                        // delivery.
                        if (getView() == null) return;
                        Message2 message = Message2.obtain(getView());
                        // course loaded
                        message.what = 10002;
                        message.obj = loadCourse;
                        message.dispatch();
                    }
                });

        addSubscrebe(disposable);
    }

    /**
     * Works like loadCourse, except that the first success also completes the stream. Any later
     * success callback is then ignored by the completed emitter, so each call sends at most one
     * 10081 message.
     */
    @Override
    public void loadProcess(final String userId, final long productId, final long userProductId, final String orderNo, final boolean isLoadCache) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<ChuGuoProcessResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<ChuGuoProcessResponse> e) {

                // The loader is keyed by user id, user product id and order number.
                CacheAwareProcessLoader loader = new CacheAwareProcessLoader(userId, userProductId, orderNo);

                loader.load(new LoadCallback<ChuGuoProcessResponse>() {
                    @Override
                    public void onLoadSuccess(ChuGuoProcessResponse data) {
                        if (null != e && !e.isDisposed()) {
                            e.onNext(data);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void onLoadFail(final IxleriaException error) {

                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) return;
                                getView().toast(error.getErrorMessage());
                                Message2 message = Message2.obtain(getView());
                                // course load failed
                                message.what = 70026;
                                message.dispatch();
                            }
                        });
                    }
                }, isLoadCache);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<ChuGuoProcessResponse>() {
                    @Override
                    public void accept(@NonNull ChuGuoProcessResponse nodeResponse) throws Exception {
                        if (getView() == null) return;
                        Message2 message = Message2.obtain(getView());
                        // node process loaded
                        message.what = 10081;
                        message.obj = nodeResponse;
                        message.dispatch();
                    }
                });

        addSubscrebe(disposable);
    }


    @Override
    public void loadRecommend(final String courseIds) {
        // sid and courseIds form the raw parameters, which NetworkManager.getRequestMap turns into
        // the map that is actually sent.
        HashMap<String, String> params = new HashMap<>();
        String sid = AppPreferences.getSid();
        params.put("sid",sid);
        params.put("courseIds",courseIds);
        Observable<ChuGuoIsRecommendEntity> request = ChuGuoApi.
                getService().getRecommend(NetworkManager.getInstance(BaseApplication
                .getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).
                requestByRxJava(request, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object response) {
                        ChuGuoIsRecommendEntity recommendEntity = (ChuGuoIsRecommendEntity) response;
                        handleRecommend(recommendEntity);
                    }

                    private void handleRecommend(ChuGuoIsRecommendEntity response) {
                        // Nothing is dispatched when the response or its obj is missing or
                        // hasRecommend is false; request errors are ignored as well, so the view
                        // hears only about actual recommendations.
                        if (response == null ||
                                response.getObj() == null ||
                                !response.getObj().isHasRecommend()) {
                            return;
                        }

                        StringBuilder courseNameBuilder = new StringBuilder();
                        StringBuilder courseIdBuilder = new StringBuilder();
                        List<ChuGuoIsRecommendEntity.RecommendCourse> courses = response.getObj().getRecommendCourses();
                        // For courses named A and B with ids 5 and 7 this builds obj " • A\n •
                        // B\n" and ids "5,7,", from which arg1 becomes "5,7".
                        for (ChuGuoIsRecommendEntity.RecommendCourse course : courses) {
                            courseNameBuilder.append(" • " + course.getRecommendName() + "\n");
                            courseIdBuilder.append(course.getRecommendId() + ",");
                        }
                        Message2 message = Message2.obtain(getView());
                        // recommended courses found
                        message.what = 3;
                        message.obj = courseNameBuilder.toString();
                        String ids = courseIdBuilder.toString();
                        // With an empty course list obj is an empty string and arg1 is left unset,
                        // yet message 3 is still dispatched.
                        if (ids.length() > 0) {
                            // drop the trailing comma
                            message.arg1 = ids.substring(0,ids.toString().length()-1);
                        }
                        message.dispatch();
                    }

                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void onRequestError(IxleriaException exception) {

                    }

                    @Override
                    public void onRequestComplete() {

                    }
                });

    }

    @Override
    public void updateRecommend(String recommendIds) {
        // Sends sid and recommendIds through the same request path as loadRecommend; no message
        // reaches the view on success or on error.
        HashMap<String, String> params = new HashMap<>();
        String sid = AppPreferences.getSid();
        params.put("sid",sid);
        params.put("recommendIds",recommendIds);
        Observable<ChuGuoIsRecommendEntity> request = ChuGuoApi.
                getService().updateRecommend(NetworkManager.getInstance(BaseApplication
                .getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).
                requestByRxJava(request, new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object response) {
                        ChuGuoIsRecommendEntity recommendEntity = (ChuGuoIsRecommendEntity) response;
                        handleUpdate(recommendEntity);
                    }

                    private void handleUpdate(ChuGuoIsRecommendEntity response) {

                    }

                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void onRequestError(IxleriaException exception) {

                    }

                    @Override
                    public void onRequestComplete() {

                    }
                });
    }
}

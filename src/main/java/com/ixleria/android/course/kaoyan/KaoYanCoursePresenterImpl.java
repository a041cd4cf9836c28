/*
 * Loads course data through KaoYanCourseLoader on an io thread and asks the server for an item's
 * lock status, handing each result to the attached view as a Message2 with a numeric what code. In
 * loadCourses the loader runs inside Observable.create, and each successful load is pushed through
 * the emitter and shown on the main thread. Load failures do not go through the stream; they are
 * posted straight to the main thread, which hides the loading state and shows a toast.
 * checkItemLocked sends its request through NetworkManager.requestByRxJava and answers with one of
 * two message codes.
 */
package com.ixleria.android.course.kaoyan;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.kaoyan.repository.KaoYanCourseLoader;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.ItemLockedStatusResponse;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class KaoYanCoursePresenterImpl extends KaoYanCoursePresenter {

    @Override
    public void loadCourses(final int requestType, final String userId, final int seasonId, final int productLine, final boolean forceRemote) {
        // The emitter never calls onComplete, so a cached result followed by a remote result
        // reaches the subscriber as two onNext calls on the same subscription.
        Observable<KaoYanCourseResponse> observable = Observable.create(new ObservableOnSubscribe<KaoYanCourseResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<KaoYanCourseResponse> emitter) throws Exception {
                // A new loader is built per subscription, so the cache and remote sources always
                // use the user, season and product line passed to this call.
                KaoYanCourseLoader loader = new KaoYanCourseLoader(requestType, userId, seasonId, productLine);
                loader.load(new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object obj) {

                        deliverResponse((KaoYanCourseResponse) obj);
                    }

                    protected void deliverResponse(KaoYanCourseResponse response) {
                        // A result that arrives after the subscription was disposed, such as a
                        // late remote response, is dropped here instead of being emitted.
                        if (emitter == null || emitter.isDisposed()) {
                            return;
                        }

                        emitter.onNext(response);
                    }

                    @Override
                    public void onLoadFail(final IxleriaException e) {
                        // Failures bypass the emitter and are posted to the main thread directly,
                        // because the loader can call back from a background thread and view
                        // methods must run on the main thread.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }

                                getView().hideLoading();
                                getView().toast(e.getErrorMessage());
                            }
                        });
                    }
                }, forceRemote);
            }
        });

        // subscribeOn(io) keeps the loader's synchronous cache read off the main thread, and
        // observeOn moves every emitted response to the main thread before showCourses runs.
        addSubscrebe(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true).subscribe(new Consumer<KaoYanCourseResponse>() {
            @Override
            public void accept(@NonNull KaoYanCourseResponse response) throws Exception {
                showCourses(response);
            }

            protected void showCourses(@NonNull KaoYanCourseResponse response) {
                if (getView() == null) {
                    return;
                }
                // Message code 10002 carries the whole response as obj for the view to render.
                Message2 message = Message2.obtain(getView());
                message.what = 10002;
                message.obj = response;
                message.dispatch();
            }
        }));
    }

    @Override
    public void checkItemLocked(long userProductId, String contentName, long itemId) {
        // The session id is merged into the base request map from NetworkManager before the API
        // call is created.
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        Observable<ItemLockedStatusResponse> call = CourseApiProvider.getCourseApi().checkContentLocked(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map), userProductId, contentName, itemId);
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(call, new BaseRequestCallback() {
            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object obj) {
                showLockedStatus((ItemLockedStatusResponse) obj);
            }

            protected void showLockedStatus(ItemLockedStatusResponse response) {
                // A detached view or a null response ends the call silently, so no 13017 message
                // is sent in either case.
                if (getView() == null || response == null) {
                    return;
                }
                Message2 message = Message2.obtain(getView());
                message.what = 13017;
                message.obj = response;
                message.dispatch();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // The error path sends code 13018 with no obj, so the view learns only that the
                // check failed, not why.
                Message2 message = Message2.obtain(getView());
                message.what = 13018;
                message.dispatch();
                e.printStackTrace();
            }
        });
    }
}

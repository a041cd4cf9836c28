/*
 * Loads a saved course response from ChuGuoCourseCache on a computation thread and, when one
 * exists, dispatches it to the view on the main thread as message 10002. The subscription is
 * registered through addSubscrebe so the presenter can dispose it.
 */
package com.ixleria.android.chuguo;

import com.ixleria.android.chuguo.course.ChuGuoCourseCache;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.event.Message2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChuGuoLoaderImpl extends ChuGuoLoader {


    @Override
    public void loadCourse(final String userId, final long userProductId) {
        Observable.create(new ObservableOnSubscribe<ChuGuoCourseResponse>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ChuGuoCourseResponse> e) throws Exception {
                // The cache is keyed by the user id and user product id given to loadCourse; every
                // call makes a fresh instance.
                ChuGuoCourseCache cache = new ChuGuoCourseCache(userId, userProductId);

                // Only a non-null cache result is emitted. In RxJava 2 a null passed to onNext is
                // turned into an error instead of a value.
                ChuGuoCourseResponse courseResponse = cache.loadFromCache();

                if (null != e && null != courseResponse) {
                    e.onNext(courseResponse);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer<ChuGuoCourseResponse>() {
                    // When the cache holds nothing this never runs: the stream neither errors nor
                    // completes, so the view gets no failure message either. Unlike
                    // ChuGuoPresenterImpl, no null-view check is made before dispatch.
                    @Override
                    public void accept(@NonNull ChuGuoCourseResponse response) throws Exception {
                        Message2 message = Message2.obtain(getView());
                        // course loaded
                        message.what = 10002;
                        message.obj = response;
                        message.dispatch();
                    }
                });
    }
}

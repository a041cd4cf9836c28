/*
 * Loads the current user's last learning records for a subject, product and date range and hands
 * them to a callback as a map keyed by subject id. The query runs on an io thread, and the map is
 * built and delivered on the main thread. The callback is held weakly, so nothing is delivered
 * once it has been collected. Any failure delivers an empty map instead of an error.
 */
package com.ixleria.android.zhitongche.home;

import com.ixleria.android.model.LastLearning;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class LastLearningLoader {
    /**
     * A weak reference does not keep the callback's owner from being collected while a query runs.
     */
    WeakReference<LastLearningCallback> listenerRef;

    public LastLearningLoader(LastLearningCallback callback) {
        this.listenerRef = new WeakReference<>(callback);
    }

    public void loadLastLearning(final String beginDate, final String endDate, final long productId, final long subjectId){
        Observable.create(new ObservableOnSubscribe<List<LastLearning>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LastLearning>> emitter) throws Exception {
                // A null result cannot be emitted in RxJava 2. It ends in the error
                // consumer, and the callback receives an empty map.
                emitter.onNext(new LastLearning().queryLastLearnings(AppPreferences.getUserId(), subjectId, productId, beginDate, endDate));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept( Disposable disposable) throws Exception {
                        new CompositeDisposable().add(disposable);
                    }
                })
                .subscribe(new Consumer<List<LastLearning>>() {
                    @Override
                    public void accept(List<LastLearning> learnings) throws Exception {

                        // Keyed by getSubjectId(); when several records share a subject id, the
                        // one later in the list overwrites the earlier ones. Example: records for
                        // subjects 3, 5, 3 give a map of two entries, keeping the second record
                        // for 3.
                        HashMap<Long, LastLearning> lastLearningMap = new HashMap<>();
                        if(learnings != null){
                            for (LastLearning learning : learnings){
                                lastLearningMap.put(learning.getSubjectId(), learning);
                            }
                        }

                        // Checked after the query, since the callback may have been collected in
                        // the meantime.
                        if(listenerRef != null && listenerRef.get() != null){
                            listenerRef.get().onLastLearningLoaded(lastLearningMap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(listenerRef != null && listenerRef.get() != null){
                            // Failures still produce a callback, with an empty map, so callers
                            // treat both outcomes the same way.
                            listenerRef.get().onLastLearningLoaded(new HashMap<Long, LastLearning>());
                        }
                    }
                });
    }

    public interface LastLearningCallback{
        /**
         * Receives the map on the main thread; it is empty when nothing was found or loading
         * failed.
         */
        void onLastLearningLoaded(HashMap<Long, LastLearning> map);
    }
}

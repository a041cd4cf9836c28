/*
 * Process-wide event bus: post pushes any object into one subject, and observe returns only the
 * events of the requested type.
 */
package com.ixleria.android.utils.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件传递工具类
 *
 */
public class RxBus {

    private final Subject<Object> subject;

    private RxBus() {
        // toSerialized lets post be called from several threads at once. Being a PublishSubject,
        // it delivers to subscribers only the events posted after they subscribe.
        subject = PublishSubject.create().toSerialized();
    }

    public static RxBus getInstance() {
        return RxBusHolder.instance;
    }

    public void post(Object obj) {
        subject.onNext(obj);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public static class RxBusHolder {
        private static final RxBus instance = new RxBus();
    }
}

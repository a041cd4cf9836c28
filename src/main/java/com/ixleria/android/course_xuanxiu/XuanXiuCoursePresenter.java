/*
 * Loads the elective course list for the view. A loader runs inside an RxJava Observable on the io
 * scheduler. Each result it reports is emitted and delivered on the main thread as a Message2 with
 * what 10001. Failures are shown as a toast. The loading indicator is shown at the start and
 * hidden after each delivery or failure.
 */
package com.ixleria.android.course_xuanxiu;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course_xuanxiu.model.XuanXiuCourseListResponse;
import com.ixleria.android.event.Message2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import net.ixleria.lib.net.IxleriaException;

/**
 * 描述：选修包课程列表presenter
 */

public class XuanXiuCoursePresenter extends XuanXiuCourseListPresenter{

    @Override
    public void loadCourseList(final long cacheUserProductId, final long userProductId, final String orderNo, final int pageIndex,final int pageSize, final boolean useCache) {
        getView().showLoading();
        addSubscrebe(Observable.create(new ObservableOnSubscribe<XuanXiuCourseListResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<XuanXiuCourseListResponse> emitter) throws Exception {//实现数据的获取
                // The useCache argument is passed as the loader's refresh flag, so it decides
                // whether the server is asked. The cache read depends only on the loader's own
                // useCache field, which keeps its default here.
                new XuanXiuCourseLoader(orderNo, cacheUserProductId, userProductId, pageIndex,pageSize).load(new LoadCallback<XuanXiuCourseListResponse>() {
                    @Override
                    public void onLoadSuccess(XuanXiuCourseListResponse data) {
                        notifySuccess(data);
                    }

                    private void notifySuccess(XuanXiuCourseListResponse data) {
                        if (emitter != null) {
                            // Every success is emitted, so a cached result and a fresh one can
                            // both reach the view. The emitter is not completed by this code.
                            emitter.onNext(data);//返回加载的结果
                        }
                    }

                    @Override
                    public void onLoadFail(final IxleriaException exception) {
                        // Failures bypass the stream and are posted directly to the main thread,
                        // because this callback can run on the io thread or on a background task.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {//主线程中概括的操作
                            @Override
                            public void run() {
                                if (getView() == null) return;
                                getView().hideLoading();
                                getView().toast(exception.getErrorMessage());
                            }
                        });
                    }
                },useCache);
            }
        }).subscribeOn(Schedulers.io())//指定任务执行的线程为后台线程
                .observeOn(AndroidSchedulers.mainThread(), true)//观察者作用的线程为主线程
                .subscribe(new Consumer<XuanXiuCourseListResponse>() {
                    @Override
                    public void accept(@NonNull XuanXiuCourseListResponse data) throws Exception {
                        notifySuccess(data);
                    }

                    private void notifySuccess(@NonNull XuanXiuCourseListResponse data) throws Exception {
                        // Skips delivery once the view is detached. Otherwise the message is
                        // dispatched before the loading indicator is hidden.
                        if (getView() == null) return;
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10001;
                        msg.obj = data;
                        msg.dispatch();
                        getView().hideLoading();
                    }
                }));
    }
}

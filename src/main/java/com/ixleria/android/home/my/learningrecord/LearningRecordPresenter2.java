/*
 * Loads learning records from local storage on a background thread and delivers them to the view
 * as a message. loadRecords reads per-product records from VideoProcessStore, fills each product's
 * display name from the locally cached course list, drops those left without a name, then totals
 * the unsynced counts. loadProductRecords reads the video progress entries of one product, drops
 * unnamed ones and separates out those not yet uploaded. Both chains read and transform on the IO
 * scheduler, deliver on the Android main thread, and pass their Disposable to addSubscrebe when
 * subscribed.
 */
package com.ixleria.android.home.my.learningrecord;

import android.text.TextUtils;

import com.ixleria.android.event.Message2;
import com.ixleria.android.home.course.data.CourseListLocalSource;
import com.ixleria.android.model.LearningRecordProduct;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.player.VideoProcessStore;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 加载本地学习记录
 *
 */
public class LearningRecordPresenter2 extends LearningRecordPresenter {
    
    @Override
    void loadRecords() {
        // The store is read lazily, once per subscription, and a single list is emitted. The
        // disposed check skips delivery when the subscription was cancelled during the read.
        Observable.create(new ObservableOnSubscribe<List<LearningRecordProduct>>() {
            
            @Override
            public void subscribe(ObservableEmitter<List<LearningRecordProduct>> emitter) throws Exception {
                List<LearningRecordProduct> models = new VideoProcessStore().getLearningRecords();
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(models);
                }
            }
            
        }).map(new Function<List<LearningRecordProduct>, List<LearningRecordProduct>>() {
            
            @Override
            public List<LearningRecordProduct> apply(List<LearningRecordProduct> products) throws Exception {
                // 添加产品名称
                return fillProductNames(products);
            }
            
            public List<LearningRecordProduct> fillProductNames(List<LearningRecordProduct> products) throws Exception {
                // The course list is opened for the user id from AppPreferences, so names come
                // from that user's locally cached products.
                CourseListLocalSource localSource = new CourseListLocalSource(AppPreferences.getUserId());
                for (LearningRecordProduct productModel : products) {
                    ProductList firstLevel = localSource.getProductList(productModel.productId);
                    // A product missing from the cached list keeps whatever name it was loaded
                    // with. If that name is empty, the filter step below removes the product.
                    if (firstLevel == null) {
                        continue;
                    }
                    String productName = "";
                    // Type 2 takes its name from the ixleria model and type 1 from the shark
                    // model. Any other type gets an empty name and is filtered out in the next
                    // step.
                    if (firstLevel.getType() == 2) {
                        productName = firstLevel.getIxleriaModel().getName();
                    } else if (firstLevel.getType() == 1) {
                        SharkModel sharkModel = firstLevel.getSharkModel();
                        // For course type 1, the parent model's name and the course name are
                        // joined. For example, parent "Algebra" and course "Unit 2" give
                        // "Algebra--Unit 2".
                        if (sharkModel.getCourseType() == 1) {
                            productName = sharkModel.getpModel().getName() + "--" + sharkModel.getName();
                        } else {
                            productName = sharkModel.getName();
                        }
                    }
                    productModel.productName = productName;
                }
                return products;
            }
            
        }).map(new Function<List<LearningRecordProduct>, List<LearningRecordProduct>>() {
            
            @Override
            public List<LearningRecordProduct> apply(List<LearningRecordProduct> products) throws Exception {
                // 过滤掉名称为空的记录
                return filterEmptyNames(products);
            }
            
            public List<LearningRecordProduct> filterEmptyNames(List<LearningRecordProduct> products) throws Exception {
                // Entries are removed in place through the iterator, which avoids a
                // ConcurrentModificationException. The same list instance is then passed on to the
                // subscriber.
                if (products != null) {
                    Iterator<LearningRecordProduct> iterator = products.iterator();
                    while (iterator.hasNext()) {
                        LearningRecordProduct product = iterator.next();
                        if (TextUtils.isEmpty(product.productName)) {
                            iterator.remove();
                        }
                    }
                }
                return products;
            }
        
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            
            // Runs when the chain is subscribed, handing the Disposable to addSubscrebe before any
            // item arrives.
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<List<LearningRecordProduct>>() {
            
            @Override
            public void accept(@NonNull List<LearningRecordProduct> products) throws Exception {
                handleRecords(products);
            }
            
            public void handleRecords(@NonNull List<LearningRecordProduct> products) {
                // Sums noUploadCount over all products. For example, counts 2, 0 and 3 give 5, and
                // an empty list gives 0.
                int uploadCount = 0;
                for (LearningRecordProduct model : products) {
                    uploadCount += model.noUploadCount;
                }
                // The message carries the filtered list in obj, the unsynced total in arg1, and in
                // asyncFlag whether any record is unsynced. It uses what code 10021, the same code
                // loadProductRecords sends.
                Message2 msg = Message2.obtain(getView());
                msg.what = 10021;
                msg.obj = products;
                msg.asyncFlag = uploadCount > 0 ? true : false;
                msg.arg1 = uploadCount;
                msg.dispatch();
                if (products != null) {
                    XLog.info("LearningRecord", products.toString());
                }
            }
            
        }, new Consumer<Throwable>() {
            
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }
            
            // Errors from the store read or either mapping step end the chain here and are only
            // logged. The view receives no message in that case.
            public void handleError(Throwable throwable) throws Exception {
                XLog.info("LearningRecord", throwable.toString());
            }
        });
    }
    
    @Override
    public void loadProductRecords(final long productId) {
        // productId is final so the anonymous subscribe callback can capture it.
        Observable.create(new ObservableOnSubscribe<List<VideoProcess>>() {
            
            @Override
            public void subscribe(ObservableEmitter<List<VideoProcess>> emitter) throws Exception {
                List<VideoProcess> processes = new VideoProcessStore().loadProductProcesses(productId);
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(processes);
                }
            }
            
        }).map(new Function<List<VideoProcess>, List<VideoProcess>>() {
            
            @Override
            public List<VideoProcess> apply(List<VideoProcess> videoProcesses) throws Exception {
                // 过滤掉名称为空的记录
                Iterator<VideoProcess> iterator = videoProcesses.iterator();
                // Video entries with an empty name are removed from the loaded list in place, and
                // that same list is passed on.
                while (iterator.hasNext()) {
                    VideoProcess process = iterator.next();
                    if (TextUtils.isEmpty(process.getVideoName())) {
                        iterator.remove();
                    }
                }
                return videoProcesses;
            }
            
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<List<VideoProcess>>() {
            
            @Override
            public void accept(@NonNull List<VideoProcess> videoProcesses) throws Exception {
                handleVideos(videoProcesses);
            }
            
            public void handleVideos(@NonNull List<VideoProcess> videoProcesses) {
                // Without an attached view, no message is built and nothing is logged.
                if (getView() == null) {
                    return;
                }
                // Collects the entries whose upload flag is false. They are sent in arg1 alongside
                // the full list in obj.
                List<VideoProcess> unupdatedProcess = new ArrayList<>();
                for (VideoProcess process : videoProcesses) {
                    // 未上传
                    if (!process.getIsUpload()) {
                        unupdatedProcess.add(process);
                    }
                }
                
                Message2 msg = Message2.obtain(getView());
                msg.what = 10021;
                msg.obj = videoProcesses;
                msg.arg1 = unupdatedProcess;
                msg.dispatch();
                if (videoProcesses != null) {
                    XLog.info("LearningRecordDetail", videoProcesses.toString());
                }
                
            }
            
        }, new Consumer<Throwable>() {
            
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }
            
            // Failures in the per-product load are swallowed without logging, so the view simply
            // gets no message.
            public void handleError(Throwable throwable) throws Exception {
            }
        });
    }
    
}

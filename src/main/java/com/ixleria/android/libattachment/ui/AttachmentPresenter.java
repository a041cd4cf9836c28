/*
 * Loads attachment data through one of two loaders and delivers it to the view as message 10040,
 * after marking resources the user already has download tasks for. Both public methods build a
 * loader and pass it, with picId as the course id for the task query, to requestAttachments. There
 * the loader's success callback feeds an Observable that is subscribed on the computation
 * scheduler, merges local task state and dispatches on the main thread. A loader failure bypasses
 * the stream and is reported on the main thread directly, and each view access first checks that a
 * view is attached.
 */
package com.ixleria.android.libattachment.ui;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.libattachment.loader.AttachmentLoader;
import com.ixleria.android.libattachment.loader.CombinedAttachmentLoader;
import com.ixleria.android.libattachment.loader.DocumentAttachmentLoader;
import com.ixleria.android.libattachment.model.AttachmentResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

public class AttachmentPresenter extends BasePresenter2<MvpView> {

    /**
     * Uses the combined loader built from classId, userId, picId and the id/type pairs.
     */
    public void loadAttachments(final long classId, String userId, final long picId,
                                final Map<String, String> idTypePairs, final boolean force) {
        AttachmentLoader attachmentLoader = new CombinedAttachmentLoader(classId, userId, picId, idTypePairs);
        requestAttachments(attachmentLoader, picId, force);
    }

    /**
     * Uses the document loader, which receives classId as a string along with the file URL and
     * suffix.
     */
    public void loadAttachmentDetail(long classId, String userId, final long picId,
                                     boolean force, String fileUrl, String fileSuffix) {
        AttachmentLoader attachmentLoader = new DocumentAttachmentLoader(picId, String.valueOf(classId),
                userId, fileUrl, fileSuffix);
        requestAttachments(attachmentLoader, picId, force);
    }

    private void requestAttachments(final AttachmentLoader loader, final long courseId, final boolean force) {
        // The disposable from subscribe is handed to addSubscrebe.
        addSubscrebe(Observable.create(new ObservableOnSubscribe<AttachmentResponse>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<AttachmentResponse> e) {
                loader.load(new LoadCallback<AttachmentResponse>() {
                    @Override
                    public void onLoadSuccess(AttachmentResponse data) {
                        deliver(data);
                    }

                    public void deliver(AttachmentResponse data) {
                        // A result arriving after disposal is dropped; onComplete is never called,
                        // so each further success callback emits another item.
                        if (e != null && !e.isDisposed()) {
                            e.onNext(data);
                        }
                    }

                    @Override
                    public void onLoadFail(final IxleriaException ex) {
                        // Failures are not sent through the emitter, so the error consumer never
                        // sees them; they are shown from a new main-thread worker instead.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) return;
                                getView().hideLoading();
                                getView().toast(ex.getErrorMessage());
                            }
                        });
                    }
                }, force);
            }
        }).map(new Function<AttachmentResponse, AttachmentResponse>() {
            @Override
            public AttachmentResponse apply(@io.reactivex.annotations.NonNull AttachmentResponse attachmentResponse) throws Exception {
                // Only top-level resources are marked, matched on resourceId alone, unlike the
                // adapter, which also compares bizType; a response without resources passes
                // through unchanged.
                if (attachmentResponse != null && attachmentResponse.getObj() != null && attachmentResponse.getObj().getResources() != null) {
                    List<IxleriaDownLoadInfo> downLoadList = DownloadFacade.queryDownloadedTasks(AppPreferences.getUserId(), courseId);
                    Iterator downLoadIterator = downLoadList.iterator();
                    while (downLoadIterator.hasNext()) {
                        IxleriaDownLoadInfo info = (IxleriaDownLoadInfo) downLoadIterator.next();
                        Iterator resourceIterator = attachmentResponse.getObj().getResources().iterator();
                        while (resourceIterator.hasNext()) {
                            AttachmentResponse.ObjBean.ResourcesBean resource = (AttachmentResponse.ObjBean.ResourcesBean) resourceIterator.next();
                            if (info.getResourceId() == resource.getId()) {
                                resource.setDownloadStateFromD(info.getDownloadState());
                                resource.setDownloadRootDirFromD(info.getDownloadRootDir());
                                resource.setProductIdFromD(info.getProductId());
                                resource.setNameFromD(info.getFileName());
                            }
                        }
                    }
                }

                return attachmentResponse;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<AttachmentResponse>() {
                    // Runs on the main thread because of observeOn, whose delayError flag lets
                    // queued items arrive before an error.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull AttachmentResponse attachmentResponse) throws Exception {
                        onSuccess(attachmentResponse);
                    }

                    public void onSuccess(@io.reactivex.annotations.NonNull AttachmentResponse attachmentResponse) {
                        if (getView() == null) return;
                        // The response travels as the message object under what 10040 for the view
                        // to handle.
                        Message2 Message2 = com.ixleria.android.event.Message2.obtain(getView());
                        Message2.what = 10040;
                        Message2.obj = attachmentResponse;
                        Message2.dispatch();
                    }
                }, new Consumer<Throwable>() {
                    // Reached for errors thrown inside the pipeline, such as from the task query
                    // in map, not for loader failures.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        if (getView() == null) return;
                        getView().hideLoading();
                        getView().toast(e.getMessage());
                    }
                }));
    }
}

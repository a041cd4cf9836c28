/*
 * Sends homework and study-file requests to the server and reports results to the attached MvpView
 * as Message2 objects, told apart by their what code. Each method builds a parameter map that
 * starts with the session id from AppPreferences. It runs that map through
 * NetworkManager.getRequestMap and hands the resulting Observable to requestByRxJava along with a
 * BaseRequestCallback. Callbacks that touch the view check getView() for null first, so a reply
 * that arrives while no view is attached is dropped. updateDownLoadCount ignores its reply. Image
 * uploads add a background step that prepares the file before the request starts.
 */
package com.ixleria.android.im.expand;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.ImApiClient;
import com.ixleria.android.api.UploadApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.homework.model.ExamHomeworkDetailResponse;
import com.ixleria.android.im.expand.homework.model.HomeworkDetailResponse;
import com.ixleria.android.im.expand.homework.model.UploadModel;
import com.ixleria.android.im.expand.studymaterial.model.DownLoadCountResponse;
import com.ixleria.android.im.utils.SHA256Util;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.xrichtext.AudioEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ExpandPresenterImpl extends AbsExpandPresenter {


    /**
     * Fire-and-forget: all four callbacks are empty, so the caller gets no loading state, no
     * result and no failure message.
     */
    @Override
    public void updateDownLoadCount(String accid, String fileId, String tid) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("accid", accid);
        map.put("tid", tid);
        map.put("fileId", fileId);
        // getRequestMap turns the raw parameters into the map that is actually sent, and every
        // request in this class goes through it.
        Observable<DownLoadCountResponse> observable = ImApiClient.getApi().updateDownloadCount(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<DownLoadCountResponse>() {
            @Override
            public void requestSuccess(DownLoadCountResponse downLoadCountResponse) {
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException e) {

            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Shows loading when the request starts and hides it on success or error. Success sends what
     * 50001 with no payload.
     */
    @Override
    public void submitHomework(String accid, String tid, String content, final int homeworkId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("accid", accid);
        map.put("content", content);
        map.put("homeworkId", String.valueOf(homeworkId));
        map.put("tid", tid);

        Map<String, String> map1 = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map);
        Observable<BaseResponseMode> observable = ImApiClient.getApi().submitHomework(map1);
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {
                if (getView() == null) {
                    return;
                }
                //提交成功
                getView().hideLoading();
                Message2 message2 = Message2.obtain();
                message2.what = 50001;
                getView().handleMessage(message2);
            }

            @Override
            public void onRequestPre() {
                if (getView() == null) {
                    return;
                }
                getView().showLoading();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Only error code 1 shows its message as a toast. Any other code just hides the
                // loading indicator, with no message to the user.
                if (e.getErrorCode() == 1) {
                    getView().toast(e.getErrorMessage());
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Runs in two stages: the image file is prepared on the io scheduler, then the upload request
     * is built on the main thread. On success the view gets what 60012, with the local path in obj
     * and the server URL in arg1. A failure in either stage sends 60013 with the path.
     */
    @Override
    public void uploadHomeworkImg(final String accid, final String tid, final String imgPath) {
        // subscribeOn below runs this subscribe body, including any compression, on the io
        // scheduler. observeOn delivers the part, and any error, to the consumers on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<MultipartBody.Part>() {
            @Override
            public void subscribe(ObservableEmitter<MultipartBody.Part> e) throws Exception {

                File upLoadPhoto;
                // GIF files are sent as they are; any other image goes through
                // StorageUtils.compressImageFile, whose returned file becomes the upload body.
                if (imgPath.endsWith(".gif")) {
                    upLoadPhoto = new File(imgPath);
                } else {
                    upLoadPhoto = StorageUtils.compressImageFile(imgPath);
                }

                // A null file ends the body without emitting anything and without an error.
                // Neither a result nor a 60013 message then reaches the view.
                if (upLoadPhoto == null) {
                    return;
                }
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("multipart/form-data"), upLoadPhoto);
                // Sent under the form field image; uploadHomeworkFile uses the field file.
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", upLoadPhoto.getName(), requestFile);

                // Emits only while the subscription is still live, so nothing is pushed to a
                // consumer that has already been disposed.
                if (e != null && !e.isDisposed()) {
                    e.onNext(body);
                }
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Each subscription is handed to the inherited addSubscrebe as soon as it
                        // starts.
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<MultipartBody.Part>() {
                    @Override
                    public void accept(MultipartBody.Part part) throws Exception {

                        // fileName and shaCode are taken from the original file at imgPath, not
                        // from the possibly compressed file carried in part.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sid", AppPreferences.getSid());
                        map.put("fileName", new File(imgPath).getName());
                        map.put("shaCode", SHA256Util.getShaCode(new File(imgPath)));
                        map.put("accid", accid);
                        map.put("tid", tid);
                        Map<String, String> map1 = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map);

                        Observable<UploadModel> observable = UploadApi.getService().uploadImage(map1, part);
                        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<UploadModel>() {

                            @Override
                            public void requestSuccess(UploadModel uploadModel) {
                                if (getView() == null) {
                                    return;
                                }

                                Message2 message2 = Message2.obtain();
                                message2.obj = imgPath;
                                // obj carries the local path as passed in, and arg1 carries the
                                // URL from the server's reply.
                                message2.arg1 = uploadModel.getObj().getUrl();
                                message2.what = 60012;
                                getView().handleMessage(message2);
                            }

                            @Override
                            public void onRequestPre() {

                            }

                            @Override
                            public void onRequestError(IxleriaException e) {
                                if (getView() != null) {
                                    Message2 message2 = Message2.obtain();
                                    message2.obj = imgPath;
                                    message2.what = 60013;
                                    getView().handleMessage(message2);
                                }

                            }

                            @Override
                            public void onRequestComplete() {

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    // Receives errors from preparing the file. Because RxJava routes an exception
                    // thrown inside the onNext consumer to this error consumer, it also receives
                    // failures while building the request above. Both cases send the same 60013
                    // message as a failed upload.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            Message2 message2 = Message2.obtain();
                            message2.obj = imgPath;
                            message2.what = 60013;
                            getView().handleMessage(message2);
                        }
                    }
                });
    }

    /**
     * Builds the whole upload on the calling thread, with no compression step. Success sends what
     * 60014, with the local path in obj and the server URL in arg1; an error sends 60015 with the
     * path.
     */
    @Override
    public void uploadHomeworkFile(String accid, String tid, final AudioEntity entity) {
        // A missing file returns at once and sends no message, so a view waiting for 60014 or
        // 60015 hears nothing.
        if (!new File(entity.getUrl()).exists()) {
            return;
        }

        File file = new File(entity.getUrl());
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("fileName", new File(entity.getUrl()).getName());
        // The shaCode is computed synchronously here, before the request is created.
        map.put("shaCode", SHA256Util.getShaCode(new File(entity.getUrl())));
        map.put("accid", accid);
        map.put("tid", tid);
        Map<String, String> map1 = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map);

        Observable<UploadModel> observable = UploadApi.getService().uploadFile(map1, body);
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<UploadModel>() {

            @Override
            public void requestSuccess(UploadModel uploadModel) {
                if (getView() == null) {
                    return;
                }

                Message2 message2 = Message2.obtain();
                message2.obj = entity.getUrl();
                message2.arg1 = uploadModel.getObj().getUrl();
                message2.what = 60014;
                getView().handleMessage(message2);
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    Message2 message2 = Message2.obtain();
                    message2.obj = entity.getUrl();
                    message2.what = 60015;
                    getView().handleMessage(message2);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Shows loading on start. Success sends what 60016 with the team homework object in obj; an
     * error hides loading and sends 60017 with no payload.
     */
    @Override
    public void getHomeworkDetail(String accid, String tid, int homeworkId) {

        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("accid", accid);
        map.put("tid", tid);
        map.put("homeworkId", String.valueOf(homeworkId));
        Observable<HomeworkDetailResponse> observable = ImApiClient.getApi().getHomeworkDetail(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<HomeworkDetailResponse>() {

            @Override
            public void requestSuccess(HomeworkDetailResponse homeworkDetailResponse) {
                if (getView() == null) {
                    return;
                }
                // Loading is hidden before the null checks, so the indicator clears even when an
                // empty reply leads to no message.
                getView().hideLoading();
                // A reply that lacks obj or its team homework sends neither 60016 nor 60017, so
                // the view gets no result message at all.
                if (homeworkDetailResponse == null || homeworkDetailResponse.getObj() == null || homeworkDetailResponse.getObj().getTeamHomework() == null) {
                    return;
                }
                //作业详情
                Message2 message2 = Message2.obtain();
                message2.what = 60016;
                message2.obj = homeworkDetailResponse.getObj().getTeamHomework();
                getView().handleMessage(message2);
            }

            @Override
            public void onRequestPre() {
                if (getView()==null){
                    return;
                }
                getView().showLoading();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 message2 = Message2.obtain();
                message2.what = 60017;
                getView().handleMessage(message2);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Follows the same loading pattern as getHomeworkDetail, keyed by homework and class id
     * instead of accid and tid. Success sends what 60018 with the homework address in obj; an
     * error sends 60019.
     */
    @Override
    public void getExamHomeworkDetail(int homeworkId, long classId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("homeworkId", String.valueOf(homeworkId));
        map.put("classId", String.valueOf(classId));
        Observable<ExamHomeworkDetailResponse> observable = ImApiClient.getApi().getExamHomeworkDetail(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<ExamHomeworkDetailResponse>() {

            @Override
            public void onRequestPre() {
                if (getView() == null) {
                    return;
                }
                getView().showLoading();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 message2 = Message2.obtain();
                message2.what = 60019;
                getView().handleMessage(message2);
            }

            @Override
            public void requestSuccess(ExamHomeworkDetailResponse examHomeworkDetailResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Only a missing reply or a missing obj is filtered out here; a null homework
                // address is still delivered in obj with 60018.
                if (examHomeworkDetailResponse == null || examHomeworkDetailResponse.getObj() == null) {
                    return;
                }

                Message2 message2 = Message2.obtain();
                message2.what = 60018;
                message2.obj = examHomeworkDetailResponse.getObj().getHomeworkAddress();
                getView().handleMessage(message2);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    
}

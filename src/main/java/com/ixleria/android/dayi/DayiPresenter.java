/*
 * Loads question-and-answer data from the main API and submits questions, reporting each outcome
 * to the view as a Message2 whose what field carries a numeric code. Every request is built the
 * same way: a parameter map with the session id goes through NetworkManager.getRequestMap, the API
 * call is made, and requestByRxJava drives a BaseRequestCallback. loadSubjects and reset show a
 * JSON copy cached in AppPreferences first, then refresh that copy from the network. The submit
 * and upload methods compress files on the io scheduler, then build multipart parts and send them
 * on the main thread, registering their disposables with addSubscrebe. Each view-touching callback
 * first checks getView() for null, so late results after the view detaches are dropped.
 */
package com.ixleria.android.dayi;

import android.text.TextUtils;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.kaoyan.repository.KaoYanCourseLoader;
import com.ixleria.android.dayi.model.MessageStateResponse;
import com.ixleria.android.dayi.model.ProblemListResponse;
import com.ixleria.android.dayi.model.SubjectListResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.search.utils.GsonUtils;
import com.ixleria.android.model.ContentErrorTypeResponse;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DayiPresenter extends BaseQuestionPresenter {

    /**
     * Lists subjects for one product; the cache key is per product, so each productId keeps its
     * own cached JSON.
     */
    @Override
    public void loadSubjects(String productId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", AppPreferences.getSid());
        paramsMap.put("productId", productId);
        Observable<SubjectListResponse> apiCall = MainApiClient.getApi()
                .getSubjectList(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        // Cached data is shown at once; the network result is only dispatched when nothing was cached.
        final String cachedJson = AppPreferences.getUserAskQuestionSubjects(productId);
        // The cache is read and parsed before the request starts, so a cache hit reaches the view
        // synchronously inside this call, before any network callback.
        if (!TextUtils.isEmpty(cachedJson) && getView() != null) {
            getView().hideLoading();
            Message2 msg = Message2.obtain();
            msg.what = 50009;
            msg.obj = GsonUtils.fromJson(cachedJson, SubjectListResponse.class);
            getView().handleMessage(msg);
        }
        // requestByRxJava runs apiCall and routes its outcome to requestSuccess or onRequestError
        // of this callback.
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object data) {
                handleResponse((SubjectListResponse) data);
            }

            // The cache is overwritten even when the cached copy was already shown, so the
            // refreshed data only surfaces on the next call; a null response stores an empty
            // string, which the next call treats as no cache.
            public void handleResponse(SubjectListResponse response) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (response == null) {
                    AppPreferences.setUserAskQuestionSubjects(productId, "");
                } else {
                    AppPreferences.setUserAskQuestionSubjects(productId, GsonUtils.toJson(response));
                }
                // cachedJson was captured before the request, so this tests the state at call
                // time, not the value written just above; the view gets one 50009 message per
                // call, either from cache or from the network.
                if (TextUtils.isEmpty(cachedJson)) {
                    Message2 msg = Message2.obtain();
                    msg.what = 50009;
                    msg.obj = response;
                    getView().handleMessage(msg);
                }
            }

            // Failure sends 50004 with no obj after the toast; requestData uses the same code for
            // its failures.
            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());
                    Message2 msg = Message2.obtain();
                    msg.what = 50004;
                    getView().handleMessage(msg);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Follows the loadSubjects cache-first pattern for content error types, but under one shared
     * preferences key that does not depend on any product, using 50011 for data and 50012 for
     * failure.
     */
    @Override
    public void reset() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", AppPreferences.getSid());
        Observable<ContentErrorTypeResponse> apiCall = MainApiClient.getApi()
                .getContentErrorTypes(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        final String cachedJson = AppPreferences.getAskQuestionSubjects();
        if (!TextUtils.isEmpty(cachedJson) && getView() != null) {
            getView().hideLoading();
            Message2 msg = Message2.obtain();
            msg.what = 50011;
            msg.obj = GsonUtils.fromJson(cachedJson, ContentErrorTypeResponse.class);
            getView().handleMessage(msg);
        }
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object data) {
                handleResponse((ContentErrorTypeResponse) data);
            }

            public void handleResponse(ContentErrorTypeResponse response) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Storing an empty string clears the cache, so a later reset waits for the network
                // before dispatching anything.
                if (response == null) {
                    AppPreferences.setAskQuestionSubjects("");
                } else {
                    AppPreferences.setAskQuestionSubjects(GsonUtils.toJson(response));
                }
                if (TextUtils.isEmpty(cachedJson)) {
                    Message2 msg = Message2.obtain();
                    msg.what = 50011;
                    msg.obj = response;
                    getView().handleMessage(msg);
                }

            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());
                    Message2 msg = Message2.obtain();
                    msg.what = 50012;
                    getView().handleMessage(msg);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Fetches message state for a productIds string; there is no cache, and only the response's
     * obj, not the whole response, is passed to the view.
     */
    @Override
    public void requestData(String productIds) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", AppPreferences.getSid());
        paramsMap.put("productIds", productIds);
        Observable<MessageStateResponse> apiCall = MainApiClient.getApi()
                .getMessageState(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object data) {
                handleResponse((MessageStateResponse) data);
            }

            public void handleResponse(MessageStateResponse response) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Dispatches only when response, obj and its product number list are all present;
                // otherwise the view just has loading hidden and receives no message.
                if (response != null && response.getObj() != null && response.getObj().getProductNumList() != null) {
                    Message2 msg = Message2.obtain();
                    msg.what = 50003;
                    msg.obj = response.getObj();
                    getView().handleMessage(msg);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());
                    Message2 msg = Message2.obtain();
                    msg.what = 50004;
                    getView().handleMessage(msg);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Requests one page of problems, 20 per page; subjectId -1 means no subject filter. Example:
     * page 2, productId 9, subjectId 7 sends page "2", productId "9", pageSize "20", subjectId
     * "7"; with -1 the subjectId key is absent.
     */
    @Override
    public void loadProblemList(final String orderNo, final long productId, final int page, final int subjectId) {
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("sid", AppPreferences.getSid());
        paramsMap.put("orderNo", orderNo);
        paramsMap.put("page", page + "");
        paramsMap.put("productId", productId + "");
        paramsMap.put("pageSize", "20");
        if (subjectId != -1) {
            paramsMap.put("subjectId", subjectId + "");
        }
        Observable<ProblemListResponse> apiCall = MainApiClient.getApi()
                .getProblemList(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {
                getView();
            }

            @Override
            public void requestSuccess(Object data) {
                handleResponse((ProblemListResponse) data);
            }

            public void handleResponse(ProblemListResponse response) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Unlike requestData, the whole response is placed in obj, so the view reads the
                // list itself.
                if (response != null && response.getObj() != null && response.getObj().getQuestionList() != null) {
                    Message2 msg = Message2.obtain();
                    msg.what = 50001;
                    msg.obj = response;
                    getView().handleMessage(msg);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());
                    Message2 msg = Message2.obtain();
                    msg.what = 50002;
                    getView().handleMessage(msg);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * Calls the markQuestionRead endpoint with questionId both as a direct argument and inside the
     * parameter map; success and failure leave the view untouched.
     */
    @Override
    public void deleteQuestion(long questionId) {
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("sid", AppPreferences.getSid());
        paramsMap.put("questionId", questionId + "");
        Observable<BaseResponseMode> apiCall = MainApiClient.getApi()
                .markQuestionRead(questionId, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object data) {
                handleResponse((BaseResponseMode) data);
            }

            public void handleResponse(BaseResponseMode response) {
                if (getView() == null) {
                    return;
                }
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
     * Loads a page of courses through KaoYanCourseLoader rather than MainApiClient, filters them,
     * and sends the result to the view as 50001 with a List of courses.
     */
    @Override
    public void loadQuestionPage(final int page, final int pageSize) {
        Disposable d = Observable.create(new ObservableOnSubscribe<KaoYanCourseResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<KaoYanCourseResponse> emitter) throws Exception {
                // The loader is created and started inside subscribe, so with
                // subscribeOn(Schedulers.io()) it starts on an io thread; its callbacks feed the
                // emitter.
                KaoYanCourseLoader loader = new KaoYanCourseLoader(30001, AppPreferences.getUserId(), page, pageSize);
                loader.load(new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object result) {
                        handleLoaded((KaoYanCourseResponse) result);
                    }

                    public void handleLoaded(KaoYanCourseResponse response) {
                        // Emitting only while not disposed avoids pushing a result after the
                        // presenter has cancelled the subscription.
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onLoadFail(final IxleriaException e) {
                        // Failure bypasses the stream (no onError), so the toast is posted to the
                        // main thread directly with scheduleDirect to touch the view there.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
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
                }, false);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return filterCourses((KaoYanCourseResponse) o);
                    }

                    // Keeps only courses with status 1 that offer the Q&A service.
                    public List<KaoYanCourse> filterCourses(KaoYanCourseResponse courseResponse) throws Exception {
                        // A null response, obj or course list yields an empty list, which is still
                        // dispatched. Example: courses with (status 1, service), (status 1, no
                        // service), (status 2, service) leave only the first.
                        List<KaoYanCourse> courses = new ArrayList<>();
                        if (courseResponse != null && courseResponse.getObj() != null && courseResponse.getObj().getCourses() != null) {
                            for (KaoYanCourse c : courseResponse.getObj().getCourses()) {
                                if (c.getCourseStatus() == 1 && c.isHasDaYiService()) {
                                    courses.add(c);
                                }
                            }
                        }
                        return courses;
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        showCourses((List<KaoYanCourse>) o);
                    }

                    public void showCourses(@NonNull List<KaoYanCourse> courses) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // This message is bound to the view through obtain(getView()) and
                        // delivered by dispatch(), whereas the other methods call handleMessage
                        // directly.
                        Message2 message = Message2.obtain(getView());
                        message.what = 50001;
                        message.obj = courses;
                        message.dispatch();
                    }
                });
        // Handing the disposable to addSubscrebe lets the base presenter track this subscription
        // alongside the others.
        addSubscrebe(d);

    }

    /**
     * Delegates with subjectId -1, so a question published here never carries a subjectId field.
     */
    @Override
    public void submitPublishQuestion(final String beginTime, final String content, final long courseId,
                                      final int courseType, final ArrayList<String> images, final Long nodeId,
                                      final String orderNo, final Long productId, final String videoLength, final String videoName) {
        submitQuestion(-1, beginTime, content, courseId, courseType, images, nodeId, orderNo, productId, videoLength, videoName);
    }

    /**
     * Compresses each image on an io thread, then on the main thread builds the form fields and
     * posts either a plain map or a multipart body. The subscription is registered at subscribe
     * time so the compression step can be cancelled along with the presenter's other work.
     */
    @Override
    public void submitQuestion(final int subjectId, final String beginTime, final String content, final long courseId,
                               final int courseType, final ArrayList<String> images, final Long nodeId, final String orderNo,
                               final Long productId, final String videoLength, final String videoName) {
        Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<MultipartBody.Part>> s) throws Exception {
                List<MultipartBody.Part> imageParts = new ArrayList<>();
                if (images != null) {
                    for (String path : images) {
                        // A null result from compression skips that image, so imageParts can hold
                        // fewer entries than images, or none.
                        File file = StorageUtils.compressImageFile(path);
                        if (file == null) {
                            continue;
                        }

                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        imageParts.add(body);
                    }
                    // The list is emitted once, after every path has been tried; if the emitter is
                    // already disposed nothing is sent.
                    if (s != null && !s.isDisposed()) {
                        s.onNext(imageParts);
                    }
                } else {
                    // A null image list still emits an empty list so a text-only question proceeds
                    // to postQuestion.
                    s.onNext(imageParts);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onSubscribe((Disposable) o);
                    }

                    // Registering in doOnSubscribe stores the disposable before any work runs,
                    // rather than after subscribe returns.
                    public void onSubscribe(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        postQuestion((List<MultipartBody.Part>) o);
                    }

                    // Runs on the main thread because of observeOn; the image parts built on the
                    // io thread arrive here and receive the text fields.
                    public void postQuestion(@NonNull List<MultipartBody.Part> imageParts) {
                        Observable<BaseResponseMode> apiCall = null;

                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("sid", AppPreferences.getSid());
                        paramsMap.put("content", content);
                        paramsMap.put("orderNo", orderNo);
                        paramsMap.put("productId", productId + "");
                        if (subjectId != -1) {
                            paramsMap.put("subjectId", subjectId + "");
                        }
                        // The course and video fields are sent only when nodeId is non-null;
                        // otherwise courseId, courseType, videoLength, videoName and beginTime are
                        // ignored.
                        if (nodeId != null) {
                            paramsMap.put("courseId", courseId + "");
                            paramsMap.put("courseType", courseType + "");
                            paramsMap.put("nodeId", nodeId + "");
                            paramsMap.put("videoLength", videoLength);
                            paramsMap.put("videoName", videoName);
                            paramsMap.put("beginTime", beginTime);
                        }
                        // The multipart body carries the entries returned by getRequestMap, added
                        // after the image parts so text and files travel in one body. The
                        // image-free branch below sends the same returned map on its own.
                        Map<String, String> params = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap);
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            imageParts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
                        }
                        // The choice depends on images, not on imageParts: a non-null list whose
                        // files all failed to compress still goes as multipart with only text
                        // parts.
                        if (images == null) {
                            apiCall = MainApiClient.getApi().submitQuestion(params);
                        } else {
                            apiCall = MainApiClient.getApi()
                                    .submitQuestionWithImages(imageParts);
                        }
                        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback() {
                            @Override
                            public void onRequestPre() {
                                if (getView() != null) {
                                    getView().showLoading();
                                }
                            }

                            @Override
                            public void requestSuccess(Object data) {
                                handleResponse((BaseResponseMode) data);
                            }

                            // Success sends 50001 with no obj.
                            public void handleResponse(BaseResponseMode message) {
                                if (getView() == null) {
                                    return;
                                }
                                Message2 msg = Message2.obtain();
                                msg.what = 50001;
                                getView().handleMessage(msg);
                            }

                            @Override
                            public void onRequestError(IxleriaException e) {
                                if (getView() != null) {
                                    getView().hideLoading();
                                    getView().toast(e.getMessage());
                                }
                            }

                            @Override
                            public void onRequestComplete() {

                            }
                        });
                    }
                });
    }

    /**
     * Attaches images and content to an existing question identified by questionId, as one
     * multipart upload.
     */
    @Override
    public void uploadImages(final String content, final ArrayList<String> images, final String questionId) {
        Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<MultipartBody.Part>> s) throws Exception {
                List<MultipartBody.Part> imageParts = new ArrayList<>();
                // With a null image list nothing is emitted, so postImages never runs and no
                // request is made.
                if (images != null) {
                    for (String path : images) {
                        File file = StorageUtils.compressImageFile(path);
                        if (file == null) {
                            continue;
                        }

                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        imageParts.add(body);
                    }
                    // As in submitQuestion, files that fail to compress are skipped and the
                    // remaining parts are emitted in one list.
                    if (s != null && !s.isDisposed()) {
                        s.onNext(imageParts);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onSubscribe((Disposable) o);
                    }

                    public void onSubscribe(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        postImages((List<MultipartBody.Part>) o);
                    }

                    public void postImages(@NonNull List<MultipartBody.Part> imageParts) {
                        Observable<BaseResponseMode> apiCall = null;

                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("sid", AppPreferences.getSid());
                        paramsMap.put("content", content);
                        paramsMap.put("questionId", questionId);
                        // The returned map is turned into form-data parts appended after the file
                        // parts, so the body holds files first, then text fields.
                        Map<String, String> params = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap);
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            imageParts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
                        }
                        apiCall = MainApiClient.getApi()
                                .uploadQuestionImages(imageParts);
                        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback() {
                            @Override
                            public void onRequestPre() {
                                if (getView() != null) {
                                    getView().showLoading();
                                }
                            }

                            @Override
                            public void requestSuccess(Object data) {
                                handleResponse((BaseResponseMode) data);
                            }

                            // Success hides loading and sends 50001 with no obj.
                            public void handleResponse(BaseResponseMode obj) {
                                if (getView() == null) {
                                    return;
                                }
                                getView().hideLoading();
                                Message2 msg = Message2.obtain();
                                msg.what = 50001;
                                getView().handleMessage(msg);
                            }

                            @Override
                            public void onRequestError(IxleriaException e) {
                                if (getView() != null) {
                                    getView().hideLoading();
                                    getView().toast(e.getMessage());
                                }
                            }

                            @Override
                            public void onRequestComplete() {

                            }
                        });
                    }
                });
    }

    /**
     * Submits a question about a video with at most one attached file, compressed with the same
     * helper as the images, and reports success as 50003.
     */
    @Override
    public void uploadVideoQuestion(final String filePath, final long nodeId, final String orderNo,
                                    final String problemContent, final long productId, final int type,
                                    final String userProblemTypes, final String playerTime) {
        Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<MultipartBody.Part>> s) throws Exception {
                List<MultipartBody.Part> imageParts = new ArrayList<>();
                // An empty or null filePath emits an empty list, so the question goes out as a
                // multipart body of text fields only.
                if (!TextUtils.isEmpty(filePath)) {
                    File file = StorageUtils.compressImageFile(filePath);
                    // If compression returns null the method returns without emitting, so no
                    // request is made for that call.
                    if (file == null) {
                        return;
                    }

                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                    imageParts.add(body);
                    if (s != null && !s.isDisposed()) {
                        s.onNext(imageParts);
                    }
                } else {
                    s.onNext(imageParts);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        onSubscribe((Disposable) o);
                    }

                    public void onSubscribe(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        postVideoQuestion((List<MultipartBody.Part>) o);
                    }

                    public void postVideoQuestion(@NonNull List<MultipartBody.Part> imageParts) {
                        Observable<BaseResponseMode> apiCall = null;

                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("sid", AppPreferences.getSid());
                        paramsMap.put("problemContent", problemContent);
                        paramsMap.put("orderNo", orderNo);
                        paramsMap.put("productId", productId + "");
                        paramsMap.put("userProblemTypes", userProblemTypes);
                        paramsMap.put("type", type + "");
                        paramsMap.put("nodeId", nodeId + "");
                        paramsMap.put("playerTime", playerTime);
                        // Each signed entry becomes a form-data part, so the body is always
                        // multipart even without a file.
                        Map<String, String> params = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap);
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            imageParts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
                        }
                        apiCall = MainApiClient.getApi()
                                .submitVideoProblem(imageParts);

                        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback() {
                            @Override
                            public void onRequestPre() {
                                if (getView() != null) {
                                    getView().showLoading();
                                }
                            }

                            @Override
                            public void requestSuccess(Object data) {
                                handleResponse((BaseResponseMode) data);
                            }

                            // Success sends 50003 with no obj.
                            public void handleResponse(BaseResponseMode obj) {
                                if (getView() == null) {
                                    return;
                                }
                                Message2 msg = Message2.obtain();
                                msg.what = 50003;
                                getView().handleMessage(msg);
                            }

                            @Override
                            public void onRequestError(IxleriaException e) {
                                if (getView() != null) {
                                    getView().hideLoading();
                                    getView().toast(e.getMessage());
                                }
                            }

                            @Override
                            public void onRequestComplete() {

                            }
                        });
                    }
                });
    }



}

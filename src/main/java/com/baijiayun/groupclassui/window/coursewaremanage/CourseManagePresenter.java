/*
 * Drives the courseware manager: it uploads queued PPT documents and images through the live
 * room's doc list view model, and it asks for a doc view to be placed on the board. Documents are
 * uploaded one after another. After each upload, a two-second poll of the server's conversion
 * progress starts, and the next upload starts at once. Polls are kept in two maps keyed by file id
 * so that finishing, failing or destroy() can dispose them. setRouter must be called first,
 * because it creates the queues and maps. destroy() nulls the view, and the upload callbacks check
 * for that.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.support.annotation.NonNull;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingDocumentModel;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class CourseManagePresenter implements CourseManageContract.CourseManagePresenter {
    /**
     * Nulled by destroy(); the upload callbacks return early when it is null so late network
     * replies do not touch a closed window.
     */
    CourseManageContract.CourseManageView view;
    IRouter iRouter;
    /**
     * Interval poll per converted file, keyed by the fid string; removed and disposed when
     * conversion reaches 100 or reports a negative progress.
     */
    Map<String, Disposable> disposablesOfUploading;
    /**
     * Latest single progress request per fid; each poll tick overwrites the entry, so only the
     * most recent request is tracked here.
     */
    Map<String, Disposable> disposablesOfRequestProgress;
    private LinkedBlockingQueue<UploadingDocumentModel> uploadingDocumentQueue;
    private LinkedBlockingQueue<UploadingImageModel> uploadingImageQueue;
    private List<LPDocViewElementModel> allDocList;
    private List<LPDocViewElementModel> allH5DocList;
    /**
     * Counter that staggers newly added doc views horizontally; reset to 0 whenever the router
     * holds no doc views.
     */
    int nowDocPosIndex = 0;

    CourseManagePresenter(CourseManageContract.CourseManageView view) {
        this.view = view;
    }

    @Override
    public void sendImageShape(String localPath) {
        UploadingImageModel uploadingImageModel = new UploadingImageModel(localPath, null, null);
        uploadingImageQueue.offer(uploadingImageModel);
        continueUploadImageQueue();
    }

    @Override
    public void sendPPTDocument(@NonNull String localPath, boolean isAnim) {
        UploadingDocumentModel documentModel = new UploadingDocumentModel(localPath);
        documentModel.setAnimPPT(isAnim);
        uploadingDocumentQueue.offer(documentModel);
        continueUploadQueue();
    }

    @Override
    public void requestDocViewUpdate(LPDocListViewModel.DocModel docModel) {
        LPDocViewUpdateModel lpDocViewUpdateModel = new LPDocViewUpdateModel();
        lpDocViewUpdateModel.docId = docModel.docId;
        lpDocViewUpdateModel.action = "add";

        LPDocViewElementModel elementModel = new LPDocViewElementModel();
        elementModel.docId = docModel.docId;
        elementModel.max = 0;
        elementModel.full = 0;
        elementModel.width = "0.33";
        elementModel.height = String.valueOf(docModel.height / docModel.width * 0.66f); // docRatio * 0.66
        Object object = iRouter.getObjectByKey(EventKey.AllDocViewList);
        // An empty or missing list means the board has no views, so positions restart from the
        // left edge.
        if (object instanceof List && ((List<LPDocViewElementModel>) object).size() != 0) {
        } else nowDocPosIndex = 0;
        // Each call moves the next element by 0.0125 of the board width: index 0 gives x "0.0",
        // index 1 gives "0.0125", index 2 gives "0.025".
        elementModel.x = String.valueOf((nowDocPosIndex++) * 0.0125); // 以左上角制定元素位置
        elementModel.y = "0";
        if (iRouter.getObjectByKey(EventKey.AllDocViewList) != null) {
            // The element is appended to the list object read from the router, or to a new list if
            // none exists yet.
            allDocList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList);
        } else allDocList = new ArrayList<>();

        for (LPDocViewElementModel lpDocViewElementModel : allDocList) {
            if (docModel.docId.equals(lpDocViewElementModel.docId))
                return; // 若已添加该画布，直接返回
        }
        allDocList.add(elementModel);
        lpDocViewUpdateModel.all = allDocList;
        iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(lpDocViewUpdateModel);
    }

    /**
     * Takes one document from the queue and uploads it. It calls itself again only after that
     * upload has failed or its response has been handled, so document uploads never overlap. An
     * empty queue ends the chain.
     */
    final void continueUploadQueue() {
        final UploadingDocumentModel documentModel = uploadingDocumentQueue.poll();
        if (documentModel == null) return;
        view.addUploadDocument(documentModel.getFilePath(), documentModel.isAnimPPT());
        iRouter.getLiveRoom().getDocListVM().uploadPPTWithProgress(documentModel.getFilePath(), documentModel.isAnimPPT(), this, new BJProgressCallback() {
            @Override
            public void onProgress(long current, long total) {
                if (view == null) return;
                // Progress is converted to a whole percent, for example current 512 of total 2048
                // gives 25.
                view.uploadProgress(documentModel.getFilePath(), (int) ((Double.parseDouble(String.valueOf(current)) / Double
                        .parseDouble(String.valueOf(total))) * 100));
            }

            @Override
            public void onFailure(HttpException e) {
                // Status 1 marks the model as failed, in the same way as the parse failure below.
                documentModel.setStatus(1);
                if (view == null) return;
                view.uploadFailure(e, documentModel.getFilePath());
                view.removeUploadDocument(documentModel.getFilePath());
                // The chain goes on to the next document even though this one failed.
                continueUploadQueue();
            }

            @Override
            public void onResponse(BJResponse response) {
                if (view == null) return;
                // From here the server is converting the uploaded file; the view switches from
                // upload progress to conversion progress.
                view.startTranslate(documentModel.getFilePath());
                try {
                    LPShortResult shortResult = LPJsonUtils.parseString(response.getResponse().body().string(), LPShortResult.class);
                    final LPUploadDocModel model = LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPUploadDocModel.class);
                    final String fid = String.valueOf(model.fileId);
                    // Polls every 2 seconds on the main thread until the progress callback
                    // disposes it by fid.
                    Disposable disposableOfTransfer = Observable.interval(2, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                Disposable requestTransferProgress = iRouter.getLiveRoom().getDocListVM().requestTransferProgress(fid)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<LPDocTranslateProgressModel>() {
                                            @Override
                                            public void accept(LPDocTranslateProgressModel lpDocTranslateProgressModel) {
                                                // A negative progress is the server's failure
                                                // signal; polling stops, and the row stays for the
                                                // view to handle through translateFailure.
                                                if (lpDocTranslateProgressModel.progress < 0) {
                                                    view.translateFailure(documentModel.getFilePath(), lpDocTranslateProgressModel);
                                                    // 停止轮询转态
                                                    LPRxUtils.dispose(
                                                            disposablesOfUploading.remove(lpDocTranslateProgressModel.fid));
                                                } else {
                                                    view.translateProgress(documentModel.getFilePath(), lpDocTranslateProgressModel.progress);
                                                    // At 100 or more the row is removed, both polls are
                                                    // disposed, and the converted file is added to the
                                                    // room's document list under its original name and
                                                    // extension.
                                                    if (lpDocTranslateProgressModel.progress >= 100) {
                                                        view.removeUploadDocument(documentModel.getFilePath());
                                                        // 停止轮询转态
                                                        LPRxUtils.dispose(disposablesOfUploading.remove(lpDocTranslateProgressModel.fid));
                                                        LPRxUtils.dispose(
                                                                disposablesOfRequestProgress.remove(lpDocTranslateProgressModel.fid));
                                                        iRouter.getLiveRoom().getDocListVM().addDocument(lpDocTranslateProgressModel.fid, model.name, model.fext);
                                                    }
                                                }
                                            }
                                        });
                                disposablesOfRequestProgress.put(fid, requestTransferProgress);
                            });
                    // 轮询转态
                    disposablesOfUploading.put(fid, disposableOfTransfer);
                    // Called right after polling starts, so the next upload runs while this file
                    // is still converting.
                    continueUploadQueue();
                } catch (Exception e) {
                    // Any parse problem, such as a missing body or data that is not a JSON object,
                    // marks the document failed, drops its row and moves on.
                    documentModel.setStatus(1);
                    e.printStackTrace();
                    view.removeUploadDocument(documentModel.getFilePath());
                    continueUploadQueue();
                }
            }
        });
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void setRouter(IRouter router) {
        this.iRouter = router;
        uploadingDocumentQueue = new LinkedBlockingQueue<>();
        uploadingImageQueue = new LinkedBlockingQueue<>();
        disposablesOfUploading = new HashMap<>();
        disposablesOfRequestProgress = new HashMap<>();
    }

    @Override
    public void destroy() {
        for (Disposable d : disposablesOfUploading.values()) {
            LPRxUtils.dispose(d);
        }
        disposablesOfUploading.clear();
        for (Disposable d : disposablesOfRequestProgress.values()) {
            LPRxUtils.dispose(d);
        }
        disposablesOfRequestProgress.clear();
        view = null;
        iRouter = null;
    }

    /**
     * Peeks instead of polling so that the head is still in the queue while its upload starts. It
     * is removed afterwards, and the recursion then starts the next image without waiting for a
     * reply. Uploads therefore run in parallel, and the queue is empty when this returns.
     */
    private void continueUploadImageQueue() {
        final UploadingImageModel uploadingImageModel = uploadingImageQueue.peek();
        if (uploadingImageModel == null) return;
        iRouter.getLiveRoom().getDocListVM().uploadImageWithProgress(uploadingImageModel.getUrl(), this, new BJProgressCallback() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFailure(HttpException e) {
                uploadingImageModel.setStatus(1);
            }

            @Override
            public void onResponse(BJResponse bjResponse) {
                try {
                    ResponseBody responseBody = bjResponse.getResponse().body();
                    // A reply with no body is ignored; the image is neither added nor marked
                    // failed.
                    if (responseBody == null) {
                        return;
                    }
                    LPShortResult shortResult = LPJsonUtils.parseString(responseBody.string(), LPShortResult.class);
                    final LPUploadDocModel model = LPJsonUtils.parseJsonObject((JsonObject) shortResult.data, LPUploadDocModel.class);
                    // On success the image is added as a picture document with the size and URL
                    // returned by the server.
                    iRouter.getLiveRoom().getDocListVM().addPictureDocument(String.valueOf(model.fileId), model.fext, model.name, model.width, model.height, model.url);
                } catch (Exception e) {
                    uploadingImageModel.setStatus(1);
                    e.printStackTrace();
                }
            }
        });

        uploadingImageQueue.poll();
        continueUploadImageQueue();
    }
}

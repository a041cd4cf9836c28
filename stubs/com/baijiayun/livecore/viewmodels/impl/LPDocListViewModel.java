// Stand-in for the vendor live SDK's courseware list (com.baijiayun.livecore, not served). The vendor's document
// server is not here: an upload is taken from the local file, "converted" at once, and kept in this room's list.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LPDocListViewModel {
    private final List<DocModel> docList = new ArrayList<>();
    private final Map<String, File> uploaded = new HashMap<>();
    private final PublishSubject<List<DocModel>> docListChanged = PublishSubject.create();
    private final PublishSubject<String> docDelete = PublishSubject.create();
    private final PublishSubject<DocModel> pageChange = PublishSubject.create();
    private long nextFileId = 1;
    private LPDocViewUpdateModel docViewUpdate;

    public static class DocModel {
        public String docId;
        public String name;
        public String ext;
        public String url;
        public String pptUrl;
        public String finderPath;
        public int page;
        public int totalPage;
        public int bindSource;
        public int size;
        public float width;
        public float height;
        public boolean isH5Doc;
    }

    public List<DocModel> getDocList() {
        return new ArrayList<>(docList);
    }

    public Observable<List<DocModel>> getObservableOfDocListChanged() {
        return docListChanged;
    }

    public Observable<String> getObservableOfDocDelete() {
        return docDelete;
    }

    public Observable<DocModel> getObservableOfPCDocPageChange() {
        return pageChange;
    }

    /** The documents shown on the board; only the last request is kept. */
    public void requestDocViewUpdate(LPDocViewUpdateModel model) {
        docViewUpdate = model;
    }

    public void uploadPPTWithProgress(String path, boolean isAnim, Object tag, BJProgressCallback callback) {
        upload(path, callback);
    }

    public void uploadImageWithProgress(String path, Object tag, BJProgressCallback callback) {
        upload(path, callback);
    }

    /** Answers {"code":0,"data":{fileId,name,fext,url}} for a readable file, else fails. */
    private void upload(String path, BJProgressCallback callback) {
        File file = new File(path);
        if (!file.isFile()) {
            callback.onFailure(new HttpException("file not found: " + path));
            return;
        }
        callback.onProgress(file.length(), file.length());
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        long fileId = nextFileId++;
        uploaded.put(String.valueOf(fileId), file);
        JsonObject data = new JsonObject();
        data.addProperty("fileId", fileId);
        data.addProperty("name", dot > 0 ? fileName.substring(0, dot) : fileName);
        data.addProperty("fext", dot > 0 ? fileName.substring(dot) : "");
        data.addProperty("url", file.toURI().toString());
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("data", data);
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://localhost/upload").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), result.toString()))
                .build();
        callback.onResponse(new BJResponse(response));
    }

    /** Conversion is done at once for an uploaded file; an unknown file id reports failure. */
    public Observable<LPDocTranslateProgressModel> requestTransferProgress(String fid) {
        LPDocTranslateProgressModel model = new LPDocTranslateProgressModel();
        model.fid = fid;
        model.progress = uploaded.containsKey(fid) ? 100 : -1;
        return Observable.just(model);
    }

    public void addDocument(String fid, String name, String ext) {
        DocModel doc = newDoc(fid, name, ext);
        doc.pptUrl = uploaded.containsKey(fid) ? uploaded.get(fid).toURI().toString() : null;
        add(doc);
    }

    public void addPictureDocument(String fid, String ext, String name, int width, int height, String url) {
        DocModel doc = newDoc(fid, name, ext);
        doc.width = width;
        doc.height = height;
        doc.url = url;
        add(doc);
    }

    private DocModel newDoc(String fid, String name, String ext) {
        DocModel doc = new DocModel();
        doc.docId = fid;
        doc.name = name;
        doc.ext = ext;
        doc.totalPage = 1;
        return doc;
    }

    private void add(DocModel doc) {
        docList.add(doc);
        docListChanged.onNext(getDocList());
    }
}

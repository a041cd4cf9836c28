/*
 * Requests the document list for a product, order and node, sending sid, productId, orderNo,
 * nodeId and type as form fields. It maps each DocumentResponse into an AttachmentResponse so the
 * attachment cache and callbacks can handle documents. The request runs through
 * NetworkManager.requestByRxJava, which reports the mapped result or an error to the callback.
 */
package com.ixleria.android.libattachment.loader;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.libattachment.AttachmentApi;
import com.ixleria.android.libattachment.model.AttachmentResponse;
import com.ixleria.android.libattachment.model.DocumentResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

class DocumentFetcher {
    private AttachmentApi.AttachmentService service;
    private String productId;
    private String orderNo;
    private String nodeId;
    private String type;

    public DocumentFetcher(String productId, String orderNo, String nodeId, String type) {
        service = AttachmentApi.getService();
        this.productId = productId;
        this.orderNo = orderNo;
        this.nodeId = nodeId;
        this.type = type;
    }

    public void load(final LoadCallback<AttachmentResponse> callback) {
        // A new map per call, so repeated loads share no state; sid is read at call time.
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("productId", productId);
        map.put("orderNo", orderNo);
        map.put("nodeId", nodeId);
        map.put("type", type);
        Observable<DocumentResponse> r = service.fetchDocuments(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        // converts the document list into the attachment response format
        Observable<AttachmentResponse> request = r.map(new Function<DocumentResponse, AttachmentResponse>() {
            @Override
            public AttachmentResponse apply(DocumentResponse documentResponse) throws Exception {
                AttachmentResponse response = new AttachmentResponse();
                response.setCode(documentResponse.getCode());
                response.setMessage(documentResponse.getMessage());
                // obj is always set, so response.getObj() is non-null. Its resources stay unset
                // when the server sends no documents.
                response.setObj(new AttachmentResponse.ObjBean());
                if (documentResponse.getObj() != null && documentResponse.getObj().getDocuments() != null) {
                    List<AttachmentResponse.ObjBean.ResourcesBean> rl = new ArrayList<>();
                    for (DocumentResponse.ObjBean.DocumentsBean documentsBean : documentResponse.getObj().getDocuments()) {
                        AttachmentResponse.ObjBean.ResourcesBean resourcesBean = new AttachmentResponse.ObjBean.ResourcesBean();
                        // bizType, fileSize and type arrive as strings and are parsed here; "1024"
                        // becomes 1024L. A non-numeric or null value throws inside this map
                        // function, which ends the stream with an error instead of a result.
                        resourcesBean.setBizType(Long.valueOf(documentsBean.getBizType()));
                        resourcesBean.setDisplay(documentsBean.isDisplay());
                        resourcesBean.setDownloadUrl(documentsBean.getDownloadUrl());
                        resourcesBean.setFileExt(documentsBean.getFileExt());
                        resourcesBean.setFileSize(Long.valueOf(documentsBean.getFileSize()));
                        resourcesBean.setId(documentsBean.getId());
                        resourcesBean.setName(documentsBean.getName());
                        // For example "2" becomes 2; any value that is not an integer ends the
                        // request with an error.
                        resourcesBean.setType(Integer.parseInt(documentsBean.getType()));
                        rl.add(resourcesBean);
                    }
                    response.getObj().setResources(rl);
                }
                return response;
            }
        });
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(request, new BaseRequestCallback<AttachmentResponse>() {
            @Override
            public void requestSuccess(AttachmentResponse data) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null)
                    callback.onLoadSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null)
                    callback.onLoadFail(e);
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }
        });
    }
}

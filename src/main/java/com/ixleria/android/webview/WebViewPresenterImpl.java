/*
 * Implements the web view presenter with three network calls through the shared NetworkManager:
 * one fetching Wx pay parameters and two uploads that differ only in result codes and an extra
 * rotation value. Each request adds the session id from AppPreferences and passes its map through
 * NetworkManager.getRequestMap before the service call runs through requestByRxJava. Results
 * return to the attached view as Message2 objects, and each callback first checks getView() so a
 * detached view is skipped.
 */
package com.ixleria.android.webview;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.api.UploadApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.homework.model.UploadModel;
import com.ixleria.android.im.uikit.common.media.picker.util.BitmapUtil;
import com.ixleria.android.im.utils.SHA256Util;
import com.ixleria.android.ucenter.model.WxPayParams;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WebViewPresenterImpl extends WebViewPresenter {

    /**
     * Service clients obtained once when the presenter is created.
     */
    private MainApi.MainService payApi = MainApi.getService();
    private UploadApi.UploadService uploadApi = UploadApi.getService();
    private CourseApiProvider.CourseApi commonApi = CourseApiProvider.getCourseApi();

    @Override
    public void requestWxPay(String verifyStr) {
        // Without an attached view nothing is requested and no loading indicator is shown.
        if (getView() == null) {
            return;
        }
        getView().showLoading();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("sid", AppPreferences.getSid());
        requestMap.put("verifyStr", verifyStr);
        Map<String, String> paramMap = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap);
        Observable<WxPayParams> observable = payApi.getWxPayParams(paramMap);
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<WxPayParams>() {
            @Override
            public void requestSuccess(WxPayParams data) {
                onPayParamsReceived(data);
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            // Hides loading and dispatches the params to the view as a Message2 with what = 1,
            // obtained for that view.
            public void onPayParamsReceived(WxPayParams payParams) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 wmp = Message2.obtain(getView());
                wmp.what = 1;
                wmp.obj = payParams;
                wmp.dispatch();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                // Errors also hide loading, then go to the app-wide exception handler.
                getView().hideLoading();
                BaseApplication.dealWithException(e);
            }
        });
    }

    @Override
    public void uploadPicture(String path, String tag) {
        upload(path,tag,false);
    }

    @Override
    public void uploadFile(String path, String tag) {
        upload(path,tag,true);
    }

    /**
     * Shared by both uploads; isFile only picks the result codes and whether arg2 is set. A
     * missing file returns silently, so the view gets no message, and uploads never show a loading
     * indicator.
     */
    private void upload(String path, String tag, boolean isFile){
        File file = new File(path);
        if(!file.exists()){
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The multipart field is named file and the upload name gets a millisecond timestamp
        // prefix, so photo.jpg becomes <currentTimeMillis>_photo.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + "_" + file.getName(), requestFile);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("sid", AppPreferences.getSid());
        // The shaCode parameter is computed from the file by SHA256Util and sent with the session
        // id.
        requestMap.put("shaCode", SHA256Util.getShaCode(new File(path)));
        Map<String, String> paramMap = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(requestMap);
        Observable<UploadModel> observable = uploadApi.uploadFile(paramMap, body);
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<UploadModel>() {
            @Override
            public void requestSuccess(UploadModel data) {
                onUploadSuccess(data);
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            public void onUploadSuccess(UploadModel result) {
                if(getView()==null){
                    return;
                }
                // On success obj carries the upload result and arg1 the caller's tag, so the view
                // can match replies to requests; files use code 70014, pictures 70114 with arg2
                // from BitmapUtil.getPicRotate(path).
                Message2 msg = Message2.obtain();
                msg.obj = result;
                msg.arg1 = tag;
                if(isFile){
                    msg.what = 70014;
                }else{
                    msg.arg2 = BitmapUtil.getPicRotate(path);
                    msg.what = 70114;
                }
                getView().handleMessage(msg);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // On failure obj carries only the tag, with code 70015 for files and 70115 for
                // pictures; like the success path, it calls handleMessage on the view directly.
                if(getView()!=null){
                    Message2 msg = Message2.obtain();
                    msg.obj = tag;
                    if(isFile){
                        msg.what = 70015;
                    }else{
                        msg.what = 70115;
                    }
                    getView().handleMessage(msg);
                }
            }
        });
    }

}

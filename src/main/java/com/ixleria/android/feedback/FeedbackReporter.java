/*
 * Collects one playback or download problem report and uploads it to the server as a map of
 * strings. Callers fill the fields through the setters, usually via FeedbackSubmitter.Builder,
 * then call send, which copies the fields into a map and hands it to post. post does its work on
 * an RxJava io thread. There it may ping the error URL's host and record the answer in
 * errorDomainIp, then sends the map through NetworkManager and MainApi, toasting the outcome only
 * when asked.
 */
package com.ixleria.android.feedback;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DeviceInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 反馈上报。 与服务端交互上报反馈数据
 */
public class FeedbackReporter {

    //域名提取的正则
    private static Pattern DOMAIN_PATTERN = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
    /// 课程id
    private long productId;
    /// 节点id
    private long nodeId;
    /// 课程类型
    private int courseType;
    /// 错误类型: 0-其它,1-在线播放,2-离线播放,3-缓存,4-联通sdk
    private int errorType;
    /// 错误码
    private String errorCode;
    /// 错误描述
    private String errorDesc = "";
    /// 流类型
    private int hlsType;
    /// 错误地址
    private String errorUrl = "";
    /// 错误域名Ip
    private String errorDomainIp = "";
    ///反馈类型
    private int feedbackType;
    /// 反馈描述
    private String feedbackDesc = "";
    ///数据上报类型，取值见FeedBackType
    private int type;
    ///用户额外信息
    private String extraInfo = "";
    ///下载速度
    private String downloadSpeed = "";
    /// 时长
    private String timeSpeed = "";
    //分辨率
    private String resolPower = "";
    //网络类型
    private String netType = "";
    //磁盘空间
    private String diskSpace = "";

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * Stores the number as its decimal text, so 404 becomes "404", the same form the String
     * overload accepts.
     */
    public void setErrorCode(int code) {
        this.errorCode = String.valueOf(code);
    }

    public void setErrorCode(String code) {
        this.errorCode = code;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public void setFeedbackDesc(String feedbackDesc) {
        this.feedbackDesc = feedbackDesc;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeSpeed(String timeSpeed) {
        this.timeSpeed = timeSpeed;
    }

    public void setResolPower(String resolPower) {
        this.resolPower = resolPower;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setDiskSpace(String diskSpace) {
        this.diskSpace = diskSpace;
    }


    /**
     * The map is built from the field values at call time. Later setter calls do not change a
     * report already handed to post.
     */
    public void send(boolean showToast) {

        // Every value is a string. Numeric fields are turned into text by concatenation, so
        // courseType 2 goes out as "2". errorCode has no default and stays null unless
        // setErrorCode was called.
        Map<String, String> map = new HashMap<>();
        // The session id is read from preferences on each send, not when the reporter is built.
        map.put("sid", AppPreferences.getSid());
        map.put("courseType", courseType + "");
        map.put("downloadSpeed", downloadSpeed);
        map.put("errorCode", errorCode);
        map.put("errorDesc", errorDesc);
        map.put("errorType", "" + errorType);
        map.put("errorUrl", errorUrl);
        map.put("feedbackDesc", feedbackDesc);
        map.put("feedbackType", "" + feedbackType);
        map.put("nodeId", "" + nodeId);
        map.put("productId", "" + productId);
        map.put("type", type + "");
        map.put("hlsType", this.hlsType + "");

        map.put("timeSpeed", timeSpeed);
        map.put("resolPower", resolPower);
        map.put("netType", netType);
        map.put("diskSpace", diskSpace);
        // errorDomainIp is not in the map yet. post adds it after the ping, off the calling
        // thread.
        post(map, showToast);
    }


    /**
     * The subscribe body runs on Schedulers.io() because of subscribeOn below, so the ping and the
     * request setup never block the caller. Toasts come from the request callbacks, not from the
     * two consumers at the end.
     */
    private void post(final Map<String, String> map, final boolean showToast) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {

                // Only strings that start with "http" (so http and https) are pinged. Otherwise
                // errorDomainIp keeps its earlier value, which is empty for a new reporter. The
                // isEmpty check also guards against a null URL before startsWith.
                if (!TextUtils.isEmpty(errorUrl) && errorUrl.startsWith("http")) {
                    // The ping runs on the io thread, one step before the upload. A slow host
                    // therefore delays the report, not the UI.
                    errorDomainIp = DeviceInfo.pingHost(extractDomain(errorUrl), true);
                }
                // This writes into the same map that send built. It is the only key added after
                // send returns.
                map.put("errorDomainIp", errorDomainIp);

                // The raw map is passed through NetworkManager's getRequestMap before
                // reportFeedback turns it into the request observable.
                Observable<BaseResponseMode> request = MainApi.getService().reportFeedback(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(request, new BaseRequestCallback() {
                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void requestSuccess(Object data) {
                        // The callback is raw-typed, so the response arrives as Object and is cast
                        // back to BaseResponseMode here.
                        onSuccess((BaseResponseMode) data);
                    }

                    public void onSuccess(BaseResponseMode response) {
                        // With showToast false, success is silent.
                        if (showToast) BaseApplication.toast("您已反馈成功，我们会尽快处理您的问题");
                    }

                    @Override
                    public void onRequestError(IxleriaException error) {
                        // Network or server failures get the same generic retry toast, and only
                        // when showToast is set.
                        if (showToast) BaseApplication.toast("网络连接失败，请稍后重试");
                    }

                    @Override
                    public void onRequestComplete() {

                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        onResult(aBoolean);
                    }

                    public void onResult(@NonNull Boolean isSuccess) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onFailure(throwable);
                    }

                    public void onFailure(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    //提取域名
    private String extractDomain(String url) {
        String domain = url;
        try {
            Matcher matcher = DOMAIN_PATTERN.matcher(url);
            if (matcher.find()) {
                domain = matcher.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }
}

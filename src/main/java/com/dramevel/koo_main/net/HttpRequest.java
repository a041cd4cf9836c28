/*
 * Wraps NetRequest GET calls and forwards each outcome to a single IResponseListener. Callers set
 * the listener first, and both requestGet forms return without sending when it is absent. The form
 * that takes a request code runs the body through StringDecoder.decodeShifted before onSuccess,
 * while the url-only form passes the body on as received. In both forms, a transport failure
 * becomes onError(-1, "onFailure") and a server error passes its own code and message through.
 */
package com.dramevel.koo_main.net;

import com.dramevel.koo_core.net.NetRequest;
import com.dramevel.koo_core.net.callback.ErrorListener;
import com.dramevel.koo_core.net.callback.FailureCallback;
import com.dramevel.koo_core.net.callback.SuccessListener;
import com.dramevel.koo_core.text.StringDecoder;
import com.dramevel.koo_main.AppManager;

/**
 *    desc:  http请求
 */
public class HttpRequest {

    /**
     * Read when a callback fires, not when the request starts, so replacing it while a call is in
     * flight sends that call's result to the new listener.
     */
    private IResponseListener mIResponseListener;

    public void setIResponseCallBack(IResponseListener mIResponseListener) {
        this.mIResponseListener = mIResponseListener;
    }

    public void requestGet(String url, final int requestCode)
    {
        // With no listener there would be nowhere to report, so the request is not built or sent
        // at all.
        if (mIResponseListener == null) {
            return;
        }

        NetRequest.builder()
                .url(url)
                .context(AppManager.getContext())
                .successListener(new SuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Decoding happens before the listener sees the text, so parsers such as
                        // ClassModeRequest always receive the decoded form.
                        response = StringDecoder.decodeShifted(response, 81);
                        mIResponseListener.onSuccess(response);
                    }})
                .failureCallback(new FailureCallback() {
                    @Override
                    public void onFailure() {
                        mIResponseListener.onError(-1, "onFailure");
                    }
                })
                .errorListener(new ErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        mIResponseListener.onError(code, msg);
                    }
                }).build().get();
    }

    //响应不解码
    public void requestGet(String url)
    {
        if (mIResponseListener == null) {
            return;
        }

        NetRequest.builder()
                .url(url)
                .context(AppManager.getContext())
                .successListener(new SuccessListener() {
                    @Override
                    public void onSuccess(String response) {

                        // The body goes to the listener exactly as NetRequest delivered it.
                        mIResponseListener.onSuccess(response);
                    }
                })
                .failureCallback(new FailureCallback() {
                    @Override
                    public void onFailure() {
                        mIResponseListener.onError(-1, "onFailure");
                    }
                })
                .errorListener(new ErrorListener() {
                    @Override
                    public void onError(int code, String msg) {
                        mIResponseListener.onError(code, msg);
                    }
                }).build().get();
    }

    /**
     * Standalone entry point that prints one decodeShifted result to standard output; it runs
     * without an Android context.
     */
    public static void main(String[] args) {

        String re = StringDecoder.decodeShifted("", 81);
        System.out.println(re);
    }

    /**
     * onError receives -1 with the message "onFailure" when the failure carries no server code.
     */
    public interface IResponseListener {
        void onSuccess(String msg);
        void onError(int code, String msg);
    }
}

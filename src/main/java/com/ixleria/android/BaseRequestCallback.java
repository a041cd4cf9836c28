/*
 * Turns a finished network response into a call to either requestSuccess or the error path, judged
 * by a status code. String responses are parsed as JSON and their "code" field is checked; any
 * other response must be a BaseResponseMode, and its getCode() picks the branch. Failures normally
 * go through requestError, which logs, forwards to onRequestError and then reports the error, so
 * subclasses supply only requestSuccess.
 */
package com.ixleria.android;

import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.download.CrashReporter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.RequestCallback2;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class BaseRequestCallback<M> implements RequestCallback2<M> {

    @Override
    public void onRequestSuccess(M response) {
        // Raw string bodies are checked in handleString; the generic type M is not checked here,
        // so the branch depends on the runtime class of each response.
        if (response instanceof String) {
            handleString(response);
        } else {
            // Any object that is neither a String nor a BaseResponseMode ends as an error with
            // code -11 and never reaches requestSuccess.
            if (!(response instanceof BaseResponseMode)) {
                BaseRequestCallback.this.requestError(new IxleriaException(-11, "基本类型转换错误"));
                return;
            }
            BaseResponseMode result = (BaseResponseMode) response;
            // Codes 0 and 9772 both count as success and pass the untouched response on.
            if (result.getCode() == 0 || result.getCode() == 9772) {
                requestSuccess(response);
            } else if (result.getCode() == 9708) {
                // For code 9708 only the number is posted on RxBus; neither requestSuccess nor
                // requestError runs, so the caller gets no callback for this request.
                RxBus.getInstance().post(9708);
            } else {
                BaseRequestCallback.this.requestError(new IxleriaException(result.getCode(), result.getMessage()));
            }
        }
    }

    @Override
    public void requestError(IxleriaException error) {
        // Logging comes first, then the subclass hook, then the report, so the report is sent even
        // if the hook does nothing.
        XLog.error("requestError",error.toString());
        onRequestError(error);
        CrashReporter.reportRequestError(error);
    }

    private void handleString(M result) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init((String) result);
            // optInt returns 0 when "code" is absent or not numeric, so a body such as
            // {"message":"x"} counts as success.
            int code = object.optInt("code");
            if (code == 0) {
                requestSuccess(result);
            } else {
                // The server message gets a fixed prefix; a missing "message" leaves an empty
                // string after the prefix.
                String errormsg = "操作失败:" + object.optString("message");
                requestError(new IxleriaException(code, errormsg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String error = "操作失败:" + e.toString();
            // A parse failure calls onRequestError directly, so it is neither logged by XLog nor
            // reported the way requestError does it.
            onRequestError(new IxleriaException(error));
        }
    }

    public abstract void requestSuccess(M response);

}

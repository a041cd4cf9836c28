/*
 * Routes a finished request to success or error handling by the response's numeric code. A String
 * result is parsed as JSON, and any other result is cast to ApiResponse. Code 0 goes to the
 * subclass's onDataReceived. Other codes become an IxleriaException passed through requestError,
 * which logs it before calling onRequestError.
 */
package com.ixleria.android;

import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.RequestCallback2;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class BaseResponseCallback<M> implements RequestCallback2<M> {

    @Override
    public void onRequestSuccess(M result) {
        // JSON格式解析
        if (result instanceof String) {
            parseJsonResponse(result);
        } else {
            ApiResponse ar = (ApiResponse) result;
            if (ar.getCode() == 0) {
                onDataReceived(result);
            } else if(ar.getCode() == 9708) {
                RxBus.getInstance().post(9708);
            } else {
                requestError(new IxleriaException(ar.getCode(), ar.getMessage()));
            }
        }
    }
    public abstract void onDataReceived(M result);

    @Override
    public void onRequestPre() {

    }

    @Override
    public void onRequestComplete() {

    }

    @Override
    public void requestError(IxleriaException e) {
        XLog.info("requestError", e.getErrorMessage());
        onRequestError(e);
    }

    private void parseJsonResponse(M result) {
        try {
            JSONObject jsobj = NBSJSONObjectInstrumentation.init((String) result);
            // optInt yields 0 when "code" is missing or not numeric, so such a body counts as
            // success.
            int code = jsobj.optInt("code");
            if (code == 0) {
                onDataReceived(result);
            } else {
                String message = "操作失败:" + jsobj.optString("message");
                requestError(new IxleriaException(code, message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "操作失败:" + e.toString();
            // A body that is not valid JSON skips requestError and its log line, and goes straight
            // to onRequestError.
            onRequestError(new IxleriaException(message));
        }
    }

}

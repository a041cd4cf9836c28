/*
 * Adapts a Retrofit callback for string bodies to optional listeners. A successful HTTP reply
 * passes its body to the success listener, and any other status passes the code and message to the
 * error listener. A failure with no reply notifies the failure callback first and then the failure
 * handler. Any listener may be null and is then skipped, and every path ends by calling
 * onComplete.
 */
package com.dramevel.koo_core.net.callback;

import android.os.Handler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback implements Callback<String> {

    private static final Handler mainHandler = new Handler();

    private final FailureHandler failureHandler;
    private final SuccessListener successListener;
    private final ErrorListener errorListener;
    private final FailureCallback failureCallback;

    public ResponseCallback(FailureHandler failureHandler, SuccessListener successListener, ErrorListener errorListener, FailureCallback failureCallback) {
        this.failureHandler = failureHandler;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            // The body is delivered only when the call reports it was executed; otherwise the
            // success goes unreported.
            if (call.isExecuted()) {
                if (successListener != null) {
                    successListener.onSuccess(response.body());
                }
            }
        } else {
            if (errorListener != null) {
                errorListener.onError(response.code(), response.message());
            }
        }
        onComplete();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The Throwable is dropped, so listeners learn only that the call failed, not why.
        if (failureCallback != null) {
            failureCallback.onFailure();
        }
        if (failureHandler != null) {
            failureHandler.handleFailure();
        }
        onComplete();
    }

    private void onComplete() {

    }
}

/*
 * Receives QuickLogin's outcomes: a token, a fallback, failures, environment errors and agreement
 * checkbox changes.
 */
package com.ixleria.android.utils.quicklogin;

public interface QuickLoginCallback {
    void onTokenReceived(String token);

    void onFallback();

    void onVerifyFailed(String msg);

    void onError(String msg);

    void onCheckChanged(boolean checked);
}

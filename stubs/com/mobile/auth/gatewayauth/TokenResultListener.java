// Stand-in for the one-click sign-in SDK's TokenResultListener (com.mobile.auth.gatewayauth, not served): receives the
// token result as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}

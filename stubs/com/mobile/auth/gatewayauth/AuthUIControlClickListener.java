// Stand-in for the one-click sign-in SDK's AuthUIControlClickListener (com.mobile.auth.gatewayauth, not served): told
// of clicks on the SDK's sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject jsonObj);
}

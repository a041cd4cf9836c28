// Stand-in for the QQ Open SDK's Tencent (com.tencent.tauth, not served): QQ sign-in and share service. Plain: there
// is no QQ client to hand the share to, so shareToQQ does nothing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }
}

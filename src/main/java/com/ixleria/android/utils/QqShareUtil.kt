/*
 * Shares a local image file to QQ through the Tencent SDK. When the QQ client is absent it warns
 * by toast; any exception from the share is logged and shown as a toast.
 */
package com.ixleria.android.utils

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.ixleria.android.BaseApplication
import com.ixleria.android.IxleriaApp
import com.tencent.tauth.Tencent

class QqShareUtil {

    companion object QqShareHelper {
        fun shareImageToQq(act: Activity, imagePath: String, shareType: Int) {
            if (!QqGroupUtils.isQqInstalled(IxleriaApp.getInstance())) {
                BaseApplication.toast("尚未安装QQ客户端")
            } else {
                try {
                    val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", IxleriaApp.getInstance())
                    val params = Bundle()
                    params.putString("imageLocalUrl", imagePath)
                    params.putInt("req_type", 5)
                    // shareType 1 sends the parameters as built; any other value adds cflag set to
                    // 1 before the same shareToQQ call, and neither call passes a result listener.
                    if (shareType == 1) {
                        mTencent.shareToQQ(act, params, null)
                    } else {
                        params.putInt("cflag", 1)
                        mTencent.shareToQQ(act, params, null)
                    }
                } catch (e: Exception) {
                    Log.e("QqShareUtil", "qq分享异常！", e)
                    BaseApplication.toast("qq分享异常！")
                }
            }
        }
    }

}

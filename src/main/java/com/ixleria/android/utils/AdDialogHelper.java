/*
 * Shows an advert dialog built from one advert model. On a click it opens the advert's H5 address
 * in WebViewActivity, when that address is non-empty.
 */
package com.ixleria.android.utils;

import android.os.Bundle;
import android.view.View;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.im.uikit.common.util.string.StringUtil;
import com.ixleria.android.model.AdAdvertModel;
import com.ixleria.android.webview.WebViewActivity;
import com.uuch.adlibrary.a_2;
import com.uuch.adlibrary.bean.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdDialogHelper {


    public static void showAdDialog(BaseActivity activity , AdAdvertModel model){
        // The dialog gets a one-element list: the model's picture link and H5 address go into a
        // single AdInfo.
        List<AdInfo> imgList = new ArrayList<>(1);
        AdInfo info = new AdInfo();
        info.b(model.getObj().getPictureLink());
        info.a(model.getObj().getH5address());
        imgList.add(info);
        final a_2 adDialog = new a_2(activity, imgList);
        adDialog.a(true).a(new a_2.b_2() {
            @Override
            public void a(View v, AdInfo adInfo) {
                Bundle bundle = new Bundle();
                // An empty address opens no page. Otherwise the URL is passed to WebViewActivity
                // with both the toolbar flag and the H5-title flag set to true.
                if (!StringUtil.isEmpty(adInfo.a())){
                    bundle.putString("intent_key_url", adInfo.a());
                    bundle.putBoolean("intent_key_is_show_toolbar", true);
                    bundle.putBoolean("intent_key_is_show_h5_title", true);
                    activity.getCommonPperation().openPageWithExtras(WebViewActivity.class,bundle);
                }
                // Called on every click, whether or not a page was opened.
                adDialog.b();
            }
        }).a();
    }
}

/*
 * Declares the presenter operations a web view screen calls: requesting Wx pay parameters, and
 * uploading a picture or file by path with a caller tag.
 */
package com.ixleria.android.webview;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class WebViewPresenter extends BasePresenter2<MvpView> {

    public abstract void requestWxPay(String verifyStr);

    public abstract void uploadPicture(String path,String tag);

    public abstract void uploadFile(String path,String tag);

}

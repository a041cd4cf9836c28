package cn.galsalor.classinsdk.loader;

import android.graphics.Bitmap;

/**
 * Told whether an image download succeeded.
 */
public interface IClassInCallBack {
    void onSuccess(Bitmap bitmap);

    void onFail(Throwable t);
}

/*
 * Receives a downloaded skin background for ClassSkinController and shows it on the switchable
 * layer. It tags the layer with its URL so that toggleBackground can tell the image is showing,
 * then packs the image into ThemeInfo bytes for the skin listener. Failures are ignored, and the
 * layer stays as it was.
 */
package cn.galsalor.classinsdk.classroom.animation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.FrameLayout;

import cn.galsalor.classinsdk.classroom.model.ThemeInfo;
import cn.galsalor.classinsdk.classroom.util.StringBytes;
import cn.galsalor.classinsdk.loader.IClassInCallBack;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.ByteArrayOutputStream;

class SkinImageCallback implements IClassInCallBack {

    final ClassSkinController owner;
    final String imageUrl;

    SkinImageCallback(ClassSkinController classSkinController, String imageUrl) {
        this.owner = classSkinController;
        this.imageUrl = imageUrl;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSuccess(Bitmap resource) {
        FrameLayout backgroundLayout = owner.backgroundLayout;
        backgroundLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(backgroundLayout, View.VISIBLE);
        owner.backgroundLayout.setTag(imageUrl);
        BitmapDrawable drawable = new BitmapDrawable(resource);
        owner.backgroundLayout.setBackground(drawable);
        String fileName;
        //生成皮肤（教室）背景的缓存数据保存
        ThemeInfo themeInfo = new ThemeInfo();
        themeInfo.setVersion((byte) 2);
        // The file name is the current time in whole seconds followed by .edt, and its byte length
        // is stored beside it.
        fileName = System.currentTimeMillis() / 1000 + ".edt";
        themeInfo.setFileName(fileName);
        themeInfo.setFileNameSize(StringBytes.byteLength(fileName));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 has no effect. The bytes re-encode the
        // decoded bitmap rather than the downloaded file.
        drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] resultData = baos.toByteArray();
        themeInfo.setBgImageData(resultData);
        themeInfo.setBgImageDataSize(resultData.length);
        byte[] data = themeInfo.encode();
        if (owner.listener != null) {
            owner.listener.onThemeBytes(data);
        }
        // The tint is applied after the listener has the bytes.
        owner.setSkinTint(true);
    }

    @Override
    public void onFail(Throwable t) {

    }
}

package com.ixleria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.galsalor.classinsdk.loader.IClassInCallBack;
import cn.galsalor.classinsdk.loader.IClassInMediaLoader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.e;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Implements the ClassIn media loader by passing each request to Glide.
 */
public class GlideMediaLoader implements IClassInMediaLoader {

    @Override
    public void displayIcon(@NonNull ImageView targetView, @NonNull int resourceId) {
        com.bumptech.glide.i.c(targetView.getContext()).a(resourceId).b().a(targetView);
    }

    /**
     * Does nothing; list and position are ignored.
     */
    @Override
    public void showPhotoView(@NonNull Context context, @NonNull List<String> list, @NonNull int position) {

    }

    @Override
    public void displayGif(@NonNull ImageView targetView, @NonNull Object gifUrl) {
        com.bumptech.glide.i.c(targetView.getContext()).a(gifUrl).k().a(DiskCacheStrategy.ALL).a(targetView);
    }

    @Override
    public void downloadImage(@NonNull Context context, @NonNull Object url, IClassInCallBack callback) {
        // The listener sends a failure to callback.onFail and a non-null bitmap to
        // callback.onSuccess. Both paths return false when callback is null, and true once it has
        // been notified.
        com.bumptech.glide.i.c(context).a(url).j().a(new e<Object,Bitmap> () {
            @Override
            public boolean a(Exception p1, Object p2, com.bumptech.glide.request.b.k<Bitmap> p3, boolean p4) {
                if (callback == null) {
                    return false;
                }
                callback.onFail(p1);
                return true;
            }

            @Override
            public boolean a(Bitmap p1, Object p2, com.bumptech.glide.request.b.k<Bitmap> p3, boolean p4, boolean p5) {
                if (p1 == null) {
                    return false;
                }
                if (callback == null) {
                    return false;
                }
                callback.onSuccess(p1);
                return true;
            }
        }).a(new com.bumptech.glide.request.b.h () {
            @Override
            public void onResourceReady(Object p1, c transition) {
                a((Bitmap) p1,transition);
            }
            // Empty, so the loaded bitmap reaches the caller only through the listener above.
            public void a(Bitmap resource, c<? super Bitmap> glideAnimation) {

            }

        });
    }

    /**
     * 获取视频缩略图
     *
     * @param targetView 展示地带 imageView
     * @param videoUrl   视频地址
     */
    @Override
    public void displayThumbnail(@NonNull ImageView targetView, @NonNull String videoUrl, int width, int height) {
        com.bumptech.glide.i.c(targetView.getContext()).a(videoUrl).c().a().a(width, height).a(targetView);
    }

    @Override
    public File downloadFile(@NonNull Context context, @NonNull Object url) throws
            ExecutionException, InterruptedException {
        // Returns the result of get() cast to File. Its ExecutionException or InterruptedException
        // passes straight to the caller.
        return (File) com.bumptech.glide.i.c(context).a(url)
                .c(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();
    }
}

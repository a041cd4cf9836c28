/*
 * Adapts Glide to the IClassInMediaLoader interface, so the interface's display and download
 * requests are served by Glide. Display methods bind a request to the given ImageView through that
 * view's context. downloadImage reports its outcome to an IClassInCallBack through a request
 * listener, and downloadFile blocks until Glide holds the original file. Nothing is stored between
 * calls.
 */
package com.ixleria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.galsalor.classinsdk.loader.IClassInCallBack;
import cn.galsalor.classinsdk.loader.IClassInMediaLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GlideMediaLoader implements IClassInMediaLoader {

    @Override
    public void displayIcon(@NonNull ImageView targetView, @NonNull int resourceId) {
        // Loads a local resource id with no transition animation.
        Glide.with(targetView.getContext()).load(resourceId).dontAnimate().into(targetView);
    }

    @Override
    public void showPhotoView(@NonNull Context context, @NonNull List<String> list, @NonNull int position) {

    }

    @Override
    public void displayGif(@NonNull ImageView targetView, @NonNull Object gifUrl) {
        // DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk, so
        // a repeated GIF source need not be fetched again.
        Glide.with(targetView.getContext()).load(gifUrl).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(targetView);
    }

    @Override
    public void downloadImage(@NonNull Context context, @NonNull Object url, IClassInCallBack callback) {
        // The listener delivers the result: returning true marks the event handled, so Glide does
        // not pass it on to the target. The empty SimpleTarget only gives the request somewhere to
        // load into.
        Glide.with(context).load(url).asBitmap().listener(new RequestListener<Object, Bitmap>() {
            @Override
            public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // With no callback, returning false lets Glide handle the failure in its usual
                // way, and the caller hears nothing.
                if (callback == null) {
                    return false;
                }
                callback.onFail(e);
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // A null resource or a missing callback returns false, leaving the result to the
                // empty target, so nothing is reported.
                if (resource == null) {
                    return false;
                }
                if (callback == null) {
                    return false;
                }
                callback.onSuccess(resource);
                return true;
            }
        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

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
        // Override requests exactly width by height, and centerCrop fills that box by cropping
        // from the centre.
        Glide.with(targetView.getContext()).load(videoUrl).centerCrop().dontAnimate().override(width, height).into(targetView);
    }

    /**
     * Blocks the calling thread until the data is in Glide's cache, so it belongs off the UI
     * thread; SIZE_ORIGINAL fetches the data without resizing.
     */
    @Override
    public File downloadFile(@NonNull Context context, @NonNull Object url) throws
            ExecutionException, InterruptedException {
        // Returns the result of get(). Its ExecutionException or InterruptedException
        // passes straight to the caller.
        return Glide.with(context).load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
    }
}

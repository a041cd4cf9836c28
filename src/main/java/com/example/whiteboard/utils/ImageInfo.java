package com.example.whiteboard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.whiteboard.PublicData;
import com.example.whiteboard.module.WhiteBoardModle;

import java.io.File;

public class ImageInfo {

    private ImageTrueSizeListener imageTrueSizeListener = null;

    private ImageIsLocatListener imageIsLocatListener;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this object must be
     * built on a thread that has one, and the scan result is posted back to that thread.
     */
    private Handler handler = new Handler();
    /**
     * One-based page index written by the scan thread and read when the callback builds the load
     * URL; if no local page file exists it keeps its previous value, 1 at first.
     */
    private int pagerNum = 1;

    public interface ImageIsLocatListener {
        void isDone();
    }

    public void setImageIsLocatListener(ImageIsLocatListener imageIsLocatListener) {
        this.imageIsLocatListener = imageIsLocatListener;
    }

    /**
     * Zero-pads position to four digits and puts it in place of each "xxxx" in the URL: 7 gives
     * 0007, 123 gives 0123, 12345 stays 12345. A URL without "xxxx" comes back unchanged.
     */
    public String getPageNum(String pageUrl, int position) {
        String pageNum = String.valueOf(position);
        if (pageNum.length() == 1) {
            pageNum = "000" + pageNum;
        } else if (pageNum.length() == 2) {
            pageNum = "00" + pageNum;
        } else if (pageNum.length() == 3) {
            pageNum = "0" + pageNum;
        } else {
            pageNum = String.valueOf(position);
        }
        if (pageUrl.contains("xxxx")) {
            pageUrl = pageUrl.replace("xxxx", pageNum);
        }
        return pageUrl;
    }

    public void setImageTrueSizeListener(final ImageTrueSizeListener imageTrueSizeListener, final Context context, final WhiteBoardModle nowWhiteBoardModle) {
        this.imageTrueSizeListener = imageTrueSizeListener;
        // getSize must run first, because it installs the imageIsLocatListener that both branches
        // below call.
        getSize(imageTrueSizeListener, context, nowWhiteBoardModle.getBKFile());

        final String pageUrl = nowWhiteBoardModle.getBKFile();
        if (!pageUrl.contains("http://")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The page count string is parsed on every loop test, and a non-numeric
                        // count throws NumberFormatException inside the worker thread.
                        for (int i = 1; i <= Integer.valueOf(nowWhiteBoardModle.getPageCount()); i++) {
                            File file = new File(getPageNum(pageUrl, i));
                            if (file.exists()) {
                                pagerNum = i;
                                break;
                            }
                        }
                        // Hands control back to the handler's thread, so the Glide load in isDone
                        // starts there rather than on the worker.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageIsLocatListener.isDone();
                            }
                        });
                    }
                }).start();
        } else {
            imageIsLocatListener.isDone();
        }

    }

    /**
     * Load failures reach only the base class, so imageSizeListener is called only when the bitmap
     * arrives.
     */
    public static void getBitmapSize(Context context, String urlPath, final ImageSizeListener imageSizeListener) {
        Glide.with(context)
                .load(urlPath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        double sizeW;
                        double sizeH;
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        double heightRatio = (double) bitmapWidth / bitmapHeight;
                        double trueRatio = (double) PublicData.imageTrueWidth / PublicData.imageTrueHeight;
                        // heightRatio is width over height. When the bitmap is at least as wide in
                        // proportion as the true image, it keeps its size if its height is at most
                        // 0.6 of the true width. Otherwise its width becomes 0.6 of the true width
                        // and the height follows the ratio: true 1600x900 with bitmap 2000x1000
                        // gives 960x480.
                        if (trueRatio <= heightRatio) {
                            if (bitmapHeight <= PublicData.imageTrueWidth * 0.6) {
                                sizeW = bitmapWidth;
                                sizeH = bitmapHeight;
                            } else {
                                sizeW = PublicData.imageTrueWidth * 0.6;
                                sizeH = 1.0 / heightRatio * sizeW;
                            }
                        } else {
                            // The proportionally narrower case mirrors this: bitmap 500x1000
                            // against true 1600x900 has width 500, at most 540, so it stays
                            // 500x1000.
                            if (bitmapWidth <= PublicData.imageTrueHeight * 0.6) {
                                sizeW = bitmapWidth;
                                sizeH = bitmapHeight;
                            } else {
                                sizeH = PublicData.imageTrueHeight * 0.6;
                                sizeW = heightRatio * sizeH;
                            }
                        }
                        if (imageSizeListener != null) {
                            imageSizeListener.onSize(sizeW, sizeH);
                        }
                    }
                });
    }

    private void getSize(final ImageTrueSizeListener imageTrueSizeListener, final Context context, final String pageUrl) {
        setImageIsLocatListener(new ImageIsLocatListener() {
            @Override
            public void isDone() {
                Glide.with(context)
                .load(getPageNum(pageUrl, pagerNum))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (imageTrueSizeListener != null) {
                            imageTrueSizeListener.onLoadFailed(e, errorDrawable);
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        // Stored before the listener is told, so code reacting to getImageTrueSize
                        // already sees the new values that isWidthFull, getChangeSize and
                        // getBitmapSize read.
                        PublicData.imageTrueHeight = bitmapHeight;
                        PublicData.imageTrueWidth = bitmapWidth;
                        if (imageTrueSizeListener != null) {
                            imageTrueSizeListener.getImageTrueSize(bitmapHeight, bitmapWidth);
                        }
                    }
                });
            }
        });
    }

    public interface ImageSizeListener {
        void onSize(double sizeW, double sizeH);
    }

    /**
     * 获取背景图宽高
     */
    public interface ImageTrueSizeListener {
        void getImageTrueSize(int trueHeight, int trueWidth);

        void onLoadFailed(Exception e, Drawable errorDrawable);
    }
}

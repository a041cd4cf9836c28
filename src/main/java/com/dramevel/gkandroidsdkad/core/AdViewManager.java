/*
 * Owns the ad view and turns ad packets into a sized ad on screen. showAd first preloads the side
 * image into Glide's disk cache. It then downloads the thumbnail on a new thread only to read its
 * pixel size, and posts back to the main thread. There, layoutAd computes the bounds for both
 * orientations into the shared AdSizeData, and the view is filled and then shown or hidden. The
 * other methods forward state from AdController to the view.
 */
package com.dramevel.gkandroidsdkad.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.dramevel.gkandroidsdkad.listener.AdClickListener;
import com.dramevel.gkandroidsdkad.listener.AdShowStateListener;
import com.dramevel.gkandroidsdkad.bean.ReceiveAdBean;
import com.dramevel.gkandroidsdkad.utils.AdImageUrlBuilder;
import com.dramevel.gkandroidsdkad.util.ScreenUtils;
import com.dramevel.gkandroidsdkad.view.AdVariableView;

import java.util.concurrent.ExecutionException;

public class AdViewManager {
    private Context context;
    private AdVariableView adView;
    private AdSizeData sizeData;

    /**
     * The screen size is read once at construction; minSide and maxSide are the short and long
     * sides, so a later rotation does not change them.
     */
    private float screenWidth;
    private Handler mainHandler;
    private float screenHeight;
    private int maxSide;
    private int minSide;
    private double ratio;

    public AdViewManager(AdBuilder builder) {

        // A main-looper handler lets the background image thread post view updates back to the UI
        // thread.
        mainHandler=new Handler(Looper.getMainLooper());
        this.context=builder.context;
        this.sizeData=new AdSizeData();
        this.screenWidth= ScreenUtils.getScreenWidth(context);
        this.screenHeight=ScreenUtils.getScreenHeight(context);
        this.minSide = (int) Math.min(screenWidth, screenHeight);
        this.maxSide = (int) Math.max(screenWidth, screenHeight);

        initView(builder);
    }

    private void initView(AdBuilder builder) {
        // A caller-supplied view is used as is. Otherwise a new one is added to parent with
        // MATCH_PARENT in both directions, and it stays unattached if no parent is given.
        if (builder.adView != null) {
            adView=builder.adView;
        }else{
            adView=new AdVariableView(builder.context);
            if(builder.parent!=null){
                builder.parent.addView(adView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }
        adView.bindViews(builder.container,builder.closeButton,builder.logo);
        ratio=builder.ratio;
        // The side view is 61 dp square and sits 10 dp from the far end of the short side and 60
        // dp from the far end of the long side. Example at density 2 on a 1080x1920 screen: side
        // 122 px, left margin 1080-122-20=938, top margin 1920-122-120=1678.
        sizeData.setSideHeight(ScreenUtils.dpToPx(context,61.0F));
        sizeData.setSideWidth(ScreenUtils.dpToPx(context,61.0F));
        sizeData.setLeftMargin(minSide -sizeData.getSideWidth()- ScreenUtils.dpToPx(context,10.0F));
        sizeData.setTopMargin(maxSide -sizeData.getSideHeight()- ScreenUtils.dpToPx(context,60.0F));
        // The view and the container both start hidden; showAd makes the view visible only after a
        // successful layout.
        adView.setVisibility(View.GONE);
        builder.container.setVisibility(View.GONE);

    }


    public void showAd(ReceiveAdBean bean,boolean isPush) {
        // The side image URL is built from the side view's pixel size, so the preloaded copy is
        // fetched at that size.
        String url = AdImageUrlBuilder.buildUrl(bean.getData().getImage(), sizeData.getSideWidth(), sizeData.getSideHeight());
        // preload the side image into the disk cache
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();

        // target.get() blocks, so the fetch runs on a new thread; every showAd call starts a fresh
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetch the ad bitmap to read its dimensions
                    FutureTarget<Bitmap> target = Glide.with(context)
                            .load(bean.getData().getThumbnail())
                            .asBitmap()
                            .centerCrop()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    // Integer.MIN_VALUE for both sides is Glide's original-size request, so these
                    // are the source image dimensions.
                    Bitmap bitmap = target.get();
                    final float ih = bitmap.getHeight();
                    final float iw = bitmap.getWidth();

                    // The bitmap is released once its two sizes are copied; only the floats reach
                    // the main thread.
                    Glide.clear(target);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The product is positive only when no image or screen dimension is
                            // zero, which keeps the divisions in layoutAd off zero; otherwise
                            // nothing is shown.
                            float wh=ih*iw*screenWidth*screenHeight;
                            if(wh>0){
                                layoutAd(Math.min(screenWidth,screenHeight), Math.max(screenWidth,screenHeight), iw, ih, ratio);
                                adView.setVisibility(View.VISIBLE);
                                adView.setAdPushState(true);
                                adView.setAdData(bean.getData().getThumbnail(),bean.getData().getLink(),bean.getData().getImage());
                                if(isPush){
                                    adView.showAd(false);
                                }else{
                                    adView.hideAd(false);
                                }

                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // An interrupted or failed load is only logged, and the ad is not shown for
                    // that packet.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();



    }

    public void pauseAd() {
        adView.hideIfLarge();
    }

    public void destroy() {
        if (adView != null) {
            adView.hideIfLarge();
            adView.dismissWebDialog();
        }
    }

    // x is the shorter screen side, y the longer one
    private void layoutAd(float x, float y, float iw, float ih, double ratio) {
        int w, h;
        // If the image, scaled to height y, would be at least x wide, the width is x minus both
        // margins and the height follows the aspect ratio. Example with x=1080, y=1920, iw=1600,
        // ih=900, ratio=0.1: 1600*1920/900≈3413 ≥ 1080, so w=864, h=486, X=108,
        // Y=(1920-486)/2=717.
        if (iw * y / ih >= x) {
            w = (int) (x - ratio * 2 * x);
            h = (int) (w * ih / iw);
            sizeData.setLandscapeX((int) (x * ratio));
            sizeData.setLandscapeY((int) ((y - h) / 2.0F));
            sizeData.setLandscapeWidth(w);
            sizeData.setLandscapeHeight(h);
        } else {
            // This branch measures w along y and h with the aspect inverted, then stores h as the
            // width and w as the height.
            w = (int) (y - ratio * 2 * y);
            h = (int) (w * iw / ih);
            sizeData.setLandscapeX((int) ((x - h) / 2.0F));
            sizeData.setLandscapeY((int) (y * ratio));
            sizeData.setLandscapeWidth(h);
            sizeData.setLandscapeHeight(w);
        }

        // The portrait case compares the image scaled to height x against y. With the same
        // example, 1600*1080/900=1920 ≥ 1920, so w=1536, h=864, X=192, Y=(1080-864)/2=108.
        if (iw * x / ih >= y) {
            w = (int) (y - 2 * ratio * y);
            h = (int) (ih * w / iw);
            sizeData.setPortraitX((int) (ratio * y));
            sizeData.setPortraitY((int) ((x - h) / 2.0F));
            sizeData.setPortraitWidth(w);
            sizeData.setPortraitHeight(h);
        } else {
            w = (int) (x - 2 * ratio * x);
            h = (int) (iw * w / ih);
            sizeData.setPortraitX((int) ((y - h) / 2.0F));
            sizeData.setPortraitY((int) (ratio * x));
            sizeData.setPortraitWidth(h);
            sizeData.setPortraitHeight(w);
        }

        // The same AdSizeData instance is reused for every ad and handed to the view again each
        // time.
        adView.setAdViewSizeData(sizeData);
    }

    public void setAdShowStateListener(AdShowStateListener adShowStateListener) {
        adView.setAdShowStateListener(adShowStateListener);
    }

    public void setNetState(boolean isVisible) {
        if(adView!=null){
            adView.setNetState(isVisible);
        }
    }

    public void stopAd(){
        adView.closeAd();
    }

    public void setAdVisible(boolean isVisible) {
        adView.setRealClickListener(isVisible);
    }

    public void setPortrait(boolean portrait) {
        adView.setPortrait(portrait);
    }

    /**
     * Sets the view's user-cancel flag to false.
     */
    public void resetUserCancel(boolean isRest){
        adView.setIsUserCancel(false);
    }

    public void setOnStuClickAdListener(AdClickListener adClickListener){
        adView.setOnStuClickAdListener(adClickListener);
    }
}

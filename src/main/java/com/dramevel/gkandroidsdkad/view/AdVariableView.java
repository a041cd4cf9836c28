/*
 * Shows one ad in two forms: a large image over a mask view, and a small image in a container the
 * host supplies through bindViews. The field state records which form is up (1 small, 2 large).
 * showAdWithOrientation and updateAdState switch between the forms, either at once or through a
 * 300 ms animation of the large box's position and size, with the sizes taken from AdSizeData.
 * bindViews, setAdData and setAdViewSizeData must run before any show or hide, because those paths
 * read the values without null checks. While large, either a main-thread countdown or a close
 * button (chosen by setRealClickListener) returns the ad to the small form. Taps on the ad open
 * AdWebDialog.
 */
package com.dramevel.gkandroidsdkad.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.gkandroidsdkad.R;
import com.dramevel.gkandroidsdkad.listener.AdClickListener;
import com.dramevel.gkandroidsdkad.listener.AdShowStateListener;
import com.dramevel.gkandroidsdkad.core.AdSizeData;
import com.dramevel.gkandroidsdkad.utils.AdImageUrlBuilder;
import com.dramevel.gkandroidsdkad.utils.DisplayUtils2;
import com.dramevel.gkandroidsdkad.utils.RoundedCornersTransformation;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AdVariableView extends RelativeLayout {

    /**
     * Set by bindViews rather than found in the inflated layout, so it is null until bindViews
     * runs; setClickListeners and the show and hide paths dereference it.
     */
    private ViewGroup container;
    private ImageView smallImage;
    private View cancelView;
    private View maskView;

    /**
     * Box holding the large image; animations and the no-animation show path move and resize this
     * view.
     */
    private RelativeLayout imageParent;
    private ImageView adImage;
    private LinearLayout changeToSmallLayout;
    private TextView changeToSmallTime;
    private ImageView closeImage;

    private Context context;
    private String adId;
    private String adClickUrl;
    private String adImageUrl;

    /**
     * Seconds left on the large form; startCountdown sets it to 5 and countdownRunnable decrements
     * it once a second.
     */
    private int countDown;
    /**
     * Milliseconds, passed to AnimatorSet.setDuration.
     */
    private int animDuration = 300;
    /**
     * Set by the cancel view or setIsUserCancel; while true, setPortrait does not redraw the ad on
     * rotation.
     */
    private boolean isClickCancel = false;
    /**
     * Set by setAdPushState and cleared by closeAd; setPortrait redraws only while it is true.
     */
    private boolean isOpen = false;
    // -1: not shown yet, 1: small image shown, 2: large image shown
    private int state = -1;

    /**
     * These defaults are replaced in init by 4 dp and 2 dp converted to pixels; getMargin picks
     * one as the gap between the large image and the close button.
     */
    private int marginPortrait = 30;
    private int marginLandscape = 20;
    /**
     * Cached orientation. showAd and hideAd refresh it from the display, and setPortrait sets it
     * from its argument; clicks, the countdown and placement read it.
     */
    private boolean isPortrait = true;
    private AdWebDialog webDialog;
    /**
     * The same LayoutParams object that imageParent holds, so writing width or height here and
     * calling setLayoutParams resizes the box in place.
     */
    private RelativeLayout.LayoutParams rlLayoutParams;
    /**
     * Replaced on each playExpandAnimation call, so cancelAnimation reaches only the latest set.
     */
    private AnimatorSet animatorSet;
    private AdClickListener listener;
    /**
     * When false, ad taps show a toast instead of opening the page, and setNetState shrinks a
     * visible large ad.
     */
    private boolean isNetOk = true;

    private AdShowStateListener adShowStateListener;
    private AdSizeData adSizeData;
    /**
     * Selects the tap mode in handleAdClick, the corner type given to RoundedCornersTransformation
     * (2 when true, 0 when false), and whether the large form counts down or shows a close button.
     */
    private boolean isRealClickListener = false;


    public AdVariableView(Context context) {
        super(context);
        init(context);
    }

    public AdVariableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdVariableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here. No click listeners are attached yet, because three of their
     * targets arrive later through bindViews.
     */
    private void init(Context context) {
        this.context = context;
        webDialog = new AdWebDialog(context);
        LayoutInflater.from(context).inflate(R.layout.layout_advariable, this);
        maskView = findViewById(R.id.adImageMaskView);
        imageParent = (RelativeLayout) findViewById(R.id.adImageParent);
        adImage = (ImageView) findViewById(R.id.adVariableImage);
        closeImage = (ImageView) findViewById(R.id.closeImageBtn);
        changeToSmallLayout = (LinearLayout) findViewById(R.id.changeToSmallLayout);
        changeToSmallTime = (TextView) findViewById(R.id.changeToSmalTime);
        // Clickable from the start; playExpandAnimation disables adImage and closeImage while it
        // runs, and its end callback enables them again.
        adImage.setClickable(true);
        closeImage.setClickable(true);
        changeToSmallLayout.setClickable(true);
        rlLayoutParams = (RelativeLayout.LayoutParams) imageParent.getLayoutParams();
        marginPortrait = DisplayUtils2.dip2px(getContext(), 4f);
        marginLandscape = DisplayUtils2.dip2px(getContext(), 2f);
    }

    /**
     * Depends on bindViews having supplied smallImage and cancelView. bindViews calls it, and each
     * call replaces the earlier listeners.
     */
    private void setClickListeners() {
        changeToSmallLayout.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // In portrait the large box animates back to the small slot. In landscape no small
                // slot is shown, so the view hides at once and updateAdState(false, false) also
                // keeps the container hidden.
                if (isPortrait) {
                    updateAdState(true, isPortrait);
                } else {
                    setVisibility(GONE);
                    updateAdState(false, isPortrait);
                    // Runs after state has become 1. Cancelling a running set still fires
                    // onAnimationEnd, which then takes its state-1 branch.
                    cancelAnimation();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        closeImage.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // Same exit as a tap on the countdown layout.
                if (isPortrait) {
                    updateAdState(true, isPortrait);
                } else {
                    setVisibility(GONE);
                    updateAdState(false, isPortrait);
                    cancelAnimation();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // Records a user cancel so that later rotations through setPortrait do not bring
                // the ad back; state is left unchanged.
                isClickCancel = true;
                setVisibility(View.GONE);
                container.setVisibility(GONE);
                VdsAgent.onSetViewVisibility((View) container, GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        smallImage.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // Goes through handleAdClick. When isRealClickListener is false and state is 1,
                // the tap expands the ad instead of opening the page.
                handleAdClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        adImage.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                handleAdClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Two tap modes. When isRealClickListener is true, a tap with a click URL notifies the
     * listener, opens the page, and drops a large ad to the small form without animation. With an
     * empty click URL a tap does nothing, and when isNetOk is false a toast is shown instead of
     * the page.
     */
    private void handleAdClick() {
        if (isRealClickListener) {
            if (!TextUtils.isEmpty(adClickUrl)) {
                if (isNetOk) {
                    if (listener != null) {
                        listener.onAdClick(adId, adClickUrl);
                    }
                    // loadAd shows the dialog; the shrink below runs after the dialog has been
                    // shown.
                    webDialog.loadAd(adClickUrl, "");
                    if (state == 2) {
                        updateAdState(false, isPortrait);
                    }
                } else {
                    if (isRealClickListener) {
                        ToastUtil.showCenterToast(context, "");
                    } else {
                        ToastUtil.showToast(context, (CharSequence) "");
                    }
                }
            }
        } else {
            // When isRealClickListener is false, a tap on the small form only expands it, and
            // showAdWithOrientation animates that only in portrait. In any other state the tap
            // opens the URL and then shrinks the ad without animation.
            if (state == 1) {
                showAdWithOrientation(true, isPortrait);
            } else if (!TextUtils.isEmpty(adClickUrl)) {
                if (isNetOk) {
                    if (listener != null) {
                        listener.onAdClick(adId, adClickUrl);
                    }
                    webDialog.loadAd(adClickUrl, "");
                    updateAdState(false, isPortrait);
                } else {
                    if (isRealClickListener) {
                        ToastUtil.showCenterToast(context, "");
                    } else {
                        ToastUtil.showToast(context, (CharSequence) "");
                    }
                }
            }
        }
    }

    /**
     * The dialog's dismiss listener then replaces the page with about:blank.
     */
    public void dismissWebDialog() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
    }

    private int getMargin(boolean isPortrait) {
        if (isPortrait) {
            return marginPortrait;
        } else {
            return marginLandscape;
        }
    }


    /**
     * adId gates showing, because an empty id makes showAdWithOrientation and showLargeImage do
     * nothing, and it is also the source of the large image URL. imageUrl feeds the small image;
     * when it is empty, updateAdState hides everything instead.
     */
    public void setAdData(String adId, String clickUrl, String imageUrl) {
        this.adId = adId;
        this.adClickUrl = clickUrl;
        adImageUrl = imageUrl;
    }

    /**
     * The early return compares the display's current orientation with the cached flag, not with
     * the argument, so nothing happens when the cache already matches the display. Otherwise the
     * argument is stored. For an open, uncancelled ad with an id, any animation is stopped and the
     * current form is redrawn without animation: state 1 through updateAdState, and any other
     * state, including -1, as the large form.
     */
    public void setPortrait(boolean portrait) {
        if (DisplayUtils2.isPortrait(context) == isPortrait) return;
        isPortrait = portrait;
        if (isOpen && !TextUtils.isEmpty(adId) && !isClickCancel) {
            cancelAnimation();
            if (state == 1) {
                updateAdState(false, portrait);
            } else {
                showAdWithOrientation(false, portrait);
            }
        }
    }

    public void setAdPushState(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setAdViewSizeData(AdSizeData sizeData) {
        this.adSizeData = sizeData;
    }

    /**
     * Call once before any show or hide; the click listeners are installed here.
     */
    public void bindViews(ViewGroup viewGroup, ImageView imageView, View cancelView) {
        this.container = viewGroup;
        this.smallImage = imageView;
        this.cancelView = cancelView;

        setClickListeners();
    }

    /**
     * Reads the orientation from the display before showing, so the cached flag matches the
     * current screen.
     */
    public void showAd(boolean isAnim) {
        isPortrait = DisplayUtils2.isPortrait(context);
        showAdWithOrientation(isAnim, isPortrait);
    }

    /**
     * Despite the name, in portrait with an image URL this ends on the small form. The animation
     * end callback calls hideAd(false) to finish a shrink.
     */
    public void hideAd(boolean isAnim) {
        isPortrait = DisplayUtils2.isPortrait(context);
        updateAdState(isAnim, isPortrait);
    }

    public void showAdWithOrientation(boolean isAnim, boolean portrait) {
        if (TextUtils.isEmpty(adId)) return;

        setVisibility(View.VISIBLE);
        // While the large form shows, the small container is hidden and the mask is shown.
        container.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) container, View.GONE);
        setMaskViewState(true);

        // Without animation, the box is set directly to the size and position for the orientation,
        // and the countdown or close button starts now. On the animated path, onAnimationEnd
        // starts it instead.
        if (!isAnim) {
            state = 2;
            imageParent.setX(adSizeData.getXForOrientation(portrait));
            imageParent.setY(adSizeData.getYForOrientation(portrait));
            rlLayoutParams.width = adSizeData.getWidthForOrientation(portrait);
            rlLayoutParams.height = adSizeData.getHeightForOrientation(portrait);
            imageParent.setLayoutParams(rlLayoutParams);
            startCountdown();
            showLargeImage();
        } else {
            // The animated expand runs only from the small form in portrait, growing from the side
            // slot (margins and side size) to the large box. Any other animated call changes only
            // the visibility and the mask.
            if (state == 1 && isAnim && portrait) {
                state = 2;
                showLargeImage();
                playExpandAnimation(adSizeData.getLeftMargin(), adSizeData.getLandscapeX(),
                        adSizeData.getTopMargin(), adSizeData.getLandscapeY(),
                        adSizeData.getSideWidth(), adSizeData.getLandscapeWidth(),
                        adSizeData.getSideHeight(), adSizeData.getLandscapeHeight());
            }
        }
    }

    /**
     * Lets the host drop a large ad to the small form without animation; other states are left
     * alone.
     */
    public void hideIfLarge() {
        if (state == 2) {
            updateAdState(false, isPortrait);
        }
    }

    /**
     * Moves to the small form or removes the ad. An empty image URL hides both this view and the
     * container and leaves state unchanged. Otherwise the non-animated path hides this view, shows
     * the small image only in portrait, and clears the mask and controls. The animated path plays
     * the reverse of the expand only in portrait; in landscape it changes only state.
     */
    private void updateAdState(boolean isAnim, boolean isPortrait) {
        if (TextUtils.isEmpty(adImageUrl)) {
            setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) container, View.GONE);
        } else {
            // State is set before the animation starts, because onAnimationEnd reads it to decide
            // how to finish.
            state = 1;
            if (!isAnim) {
                setVisibility(View.GONE);
                if (isPortrait) {
                    container.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) container, View.VISIBLE);
                    showSmallImage();
                } else {
                    container.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) container, View.GONE);
                }
                setMaskViewState(false);
                resetViews();
            } else {
                if (isPortrait) {
                    playExpandAnimation(adSizeData.getLandscapeX(), adSizeData.getLeftMargin(),
                            adSizeData.getLandscapeY(), adSizeData.getTopMargin(),
                            adSizeData.getLandscapeWidth(), adSizeData.getSideWidth(),
                            adSizeData.getLandscapeHeight(), adSizeData.getSideHeight());
                }
            }
        }
    }

    /**
     * The large URL is built from adId, not adImageUrl, sized for the current orientation. Glide
     * decodes the image at getLandscapeWidth by getSideHeight. The close button and countdown are
     * placed against the final box, even while an animation started afterwards is still moving the
     * box there.
     */
    private void showLargeImage() {
        if (!TextUtils.isEmpty(adId)) {
            if (adShowStateListener != null)
                adShowStateListener.onAdShowLarge();
            String imageViewLink = AdImageUrlBuilder.build(adId, adSizeData.getWidthForOrientation(isPortrait), adSizeData.getHeightForOrientation(isPortrait));
            int type = isRealClickListener ? 2 : 0;
            Glide.with(context)
                    .load(imageViewLink)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation(context, type)})
                    .dontAnimate()
                    .override(adSizeData.getLandscapeWidth(), adSizeData.getSideHeight())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(adImage);

            closeImage.setY(getCloseImageY());
            changeToSmallLayout.setX(getTimeLayoutX());
            changeToSmallLayout.setY(getTimeLayoutY());
        }
    }

    /**
     * Built from adImageUrl at the side size. The listener is told only when that URL is not
     * empty, and nothing loads otherwise.
     */
    private void showSmallImage() {
        if (!TextUtils.isEmpty(adImageUrl)) {
            if (adShowStateListener != null)
                adShowStateListener.onAdShowSmall();
            String imageViewLink = AdImageUrlBuilder.build(adImageUrl, adSizeData.getSideWidth(), adSizeData.getSideHeight());
            int type = isRealClickListener ? 2 : 0;
            Glide.with(context)
                    .load(imageViewLink)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation(context, type)})
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(smallImage);
        }
    }

    /**
     * Cancelling a running set still fires its onAnimationEnd, so the state-based finish below
     * runs.
     */
    private void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * One method covers both directions: the shrink passes each from/to pair reversed. X, Y, width
     * and height move together, linearly, over animDuration. For example, width 200 to 600 over
     * 300 ms reaches 400 at 150 ms.
     */
    private void playExpandAnimation(int fromX, int toX, int fromY, int toY,
                                     int fromWidth, int toWidth,
                                     int fromHeight, int toHeight) {

        animatorSet = new AnimatorSet();
        ValueAnimator xAni = ValueAnimator.ofInt(fromX, toX);
        xAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int xValue = (int) animation.getAnimatedValue();
                imageParent.setX(xValue);
            }
        });

        ValueAnimator yAni = ValueAnimator.ofInt(fromY, toY);
        yAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int yValue = (int) animation.getAnimatedValue();
                imageParent.setY(yValue);
            }
        });

        ValueAnimator wAni = ValueAnimator.ofInt(fromWidth, toWidth);
        wAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int wValu = (int) animation.getAnimatedValue();
                // Width and height share rlLayoutParams. Each listener writes only its own field
                // before reapplying the params, so the other field keeps its latest animated
                // value.
                rlLayoutParams.width = wValu;
                imageParent.setLayoutParams(rlLayoutParams);
            }
        });

        ValueAnimator hAni = ValueAnimator.ofInt(fromHeight, toHeight);
        hAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int hValu = (int) animation.getAnimatedValue();
                rlLayoutParams.height = hValu;
                imageParent.setLayoutParams(rlLayoutParams);
            }
        });

        animatorSet.playTogether(xAni, yAni, wAni, hAni);
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // Taps on the moving image are ignored. resetViews stops any running countdown, so it
        // cannot fire during the animation.
        adImage.setClickable(false);
        closeImage.setClickable(false);
        resetViews();
        // Added after start, but it still receives onAnimationEnd, which comes after the 300 ms
        // run.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                adImage.setClickable(true);
                closeImage.setClickable(true);
                // State decides the finish. State 1 hides this view, and hideAd(false) shows the
                // small image in the container. State 2 starts the countdown or shows the close
                // button.
                if (state == 1) {
                    setVisibility(View.GONE);
                    hideAd(false);
                } else if (state == 2) {
                    startCountdown();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
    }

    /**
     * When isRealClickListener is true, the count restarts at 5 only if the countdown layout is
     * hidden, so a call during a running count keeps it going. resetViews and setVisibility(GONE)
     * hide the layout, so the next call restarts. In the other mode no timer runs and only the
     * close button appears.
     */
    private void startCountdown() {
        if (isRealClickListener) {
            if (changeToSmallLayout.getVisibility() == View.GONE) {
                // Removing first keeps at most one pending tick. Trace: "5" is shown, then 4, 3, 2
                // and 1 at one-second ticks, and the fifth tick reaches 0 and leaves the large
                // form.
                handler.removeCallbacks(countdownRunnable);
                countDown = 5;
                changeToSmallTime.setText(countDown + "");
                handler.postDelayed(countdownRunnable, 1000);
            }
            changeToSmallLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility((View) changeToSmallLayout, VISIBLE);
        } else {
            closeImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Bound to the main looper because countdownRunnable changes views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Counts down once a second, then shrinks (portrait) or hides (landscape) the large ad
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countDown--;
            if (countDown > 0) {
                changeToSmallTime.setText(countDown + "");
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                handler.removeCallbacks(countdownRunnable);
                // Uses the same exit branches as the close and countdown taps.
                if (isPortrait) {
                    updateAdState(true, isPortrait);
                } else {
                    setVisibility(GONE);
                    updateAdState(false, isPortrait);
                    cancelAnimation();
                }
            }
        }
    };

    /**
     * Places the close button just below the large image. For example, y 100 and height 300 with
     * an 8 px margin give 408.
     */
    public int getCloseImageY() {
        return adSizeData.getYForOrientation(isPortrait) + adSizeData.getHeightForOrientation(isPortrait) + getMargin(isPortrait);
    }

    /**
     * Right edge of the large image minus 77 dp. For example, x 40 and width 600, with 77 dp as
     * 154 px, give 486.
     */
    public int getTimeLayoutX() {
        return adSizeData.getXForOrientation(isPortrait) + adSizeData.getWidthForOrientation(isPortrait) - DisplayUtils2.dip2px(context, 77f);
    }

    /**
     * 12 dp below the top of the large image.
     */
    public int getTimeLayoutY() {
        return adSizeData.getYForOrientation(isPortrait) + DisplayUtils2.dip2px(context, 12f);
    }

    /**
     * Hiding the countdown layout also lets the next startCountdown restart the count at 5.
     */
    private void resetViews() {
        handler.removeCallbacks(countdownRunnable);
        changeToSmallLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) changeToSmallLayout, GONE);
        closeImage.setVisibility(GONE);
    }

    /**
     * Hiding this view also hides the countdown layout, which lets startCountdown restart the
     * count next time.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility((View) this, visibility);
        if (visibility == GONE) {
            // Null until init has found the layout, in case this runs during construction.
            if (changeToSmallLayout != null) {
                changeToSmallLayout.setVisibility(GONE);
                VdsAgent.onSetViewVisibility((View) changeToSmallLayout, GONE);
            }
        }
    }

    /**
     * Set this before showing; images loaded earlier keep the corner type they were given.
     */
    public void setRealClickListener(boolean b) {
        isRealClickListener = b;
    }

    private void setMaskViewState(boolean isShow) {
        if (maskView != null) {
            if (isShow) {
                maskView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(maskView, View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(maskView, View.GONE);
            }
        }
    }

    /**
     * A network loss while the large form is visible drops it to the small form at once; regaining
     * the network changes nothing.
     */
    public void setNetState(boolean isNetOk) {
        this.isNetOk = isNetOk;
        if (!isNetOk && state == 2) {
            if (getVisibility() == View.VISIBLE) {
                updateAdState(false, isPortrait);
            }
        }
    }

    /**
     * Same flag the cancel view sets; passing false lets setPortrait redraw the ad again.
     */
    public void setIsUserCancel(boolean isUserCancel) {
        isClickCancel = isUserCancel;
    }

    public void setAdShowStateListener(AdShowStateListener listener) {
        adShowStateListener = listener;
    }

    public void setOnStuClickAdListener(AdClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing isOpen stops setPortrait from redrawing the ad after a rotation.
     */
    public void closeAd() {
        setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) container, View.GONE);
        isOpen = false;
    }
}

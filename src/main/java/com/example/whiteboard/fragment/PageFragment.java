/*
 * Shows one page of a whiteboard document inside a pager: a background image loaded with Glide
 * into a DrawImageView, a page-number row, and the strokes and laser-pen mark stored for that
 * page. newInstance packs the arguments, onCreate reads them back, and onCreateView inflates the
 * layout and hands it to initView, which wires the view, picks the background and fills the page
 * labels. Strokes come from the static WhiteBoardView.paintDataList, matched on a page id built
 * from DocId and the current page. They are redrawn when the page becomes visible and after each
 * successful loadImage. Taps go to an optional PagerOnClickListener and load failures to an
 * optional ImageLoadListener; page count and page-number visibility come from shared static fields
 * in PublicData.
 */
package com.example.whiteboard.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.example.whiteboard.PublicData;
import com.example.whiteboard.R;
import com.example.whiteboard.module.LaserPenModle;
import com.example.whiteboard.module.PaintDataModle;
import com.example.whiteboard.utils.WBUtils;
import com.example.whiteboard.view.DrawImageView;
import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Map;

@Instrumented
@NBSInstrumented
public class PageFragment extends Fragment {

    public NBSTraceUnit _nbs_trace;
    /**
     * Set only in initView, so it is null before the view exists; every public method that uses it
     * checks for null, which makes such early calls do nothing.
     */
    private DrawImageView drawImage;
    private String pageUrl;
    private int currentPage;
    private TextView currentPageNum_tv;
    private TextView allPageNum_tv;
    /**
     * Written by setUserVisibleHint; onPause calls the Fragment method isVisible(), not this
     * field.
     */
    private boolean isVisible = false;

    private LinearLayout page_linearlayout;
    private TextView line1;
    //数据
    private Boolean isWhitePage;
    /**
     * Joined with currentPage by getPageId to pick this page's stroke data.
     */
    private String DocId;
    private ImageLoadListener imageLoadListener;

    /**
     * Bound to the main looper in initView; it runs the load retries, and onDestroy removes any
     * pending one.
     */
    private Handler handler;

    /**
     * Tap state for double-click detection: count is the number of taps in the current pair, and
     * firClick and secClick hold their times in milliseconds.
     */
    private int count = 0;//双击
    private long firClick = 0;//双击
    private long secClick = 0;//双击
    private final int interval = 200; //双击速度
    /**
     * For white pages, chooses the half-size default background instead of the bundled
     * whitebackdefault drawable.
     */
    private boolean isShowDefault = false;
    private PagerOnClickListener pagerOnClickListener = null;
    /**
     * Raised on every loadImage call that reaches Glide, including retries and reloadImage, and
     * used to cap retries after failures.
     */
    private int loadImageTag = 0;

    /**
     * 根据文档的URL和当前页，创建页面
     */
    public static PageFragment newInstance(Boolean isWhitePage, String pageUrl, String pageNumm, String DocId, boolean showDefault) {
        PageFragment pageFragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("pageUrl", pageUrl);
        // The page number travels as a string and is parsed in onCreate, so it must be a decimal
        // integer.
        args.putString("currentPageNum", pageNumm);
        // isWhitePage is a Boolean, so a null value throws NullPointerException when it is unboxed
        // here.
        args.putBoolean("isWhitePage", isWhitePage);
        args.putString("DocId", DocId);
        args.putBoolean("isShowDefault", showDefault);
        pageFragment.setArguments(args);

        return pageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        //初始化数据
        Bundle args = getArguments();
        if (args != null) {
            pageUrl = args.getString("pageUrl");
            // Integer.valueOf throws on a null or non-numeric string; "03" becomes 3, so the label
            // later shows "3".
            currentPage = Integer.valueOf(args.getString("currentPageNum"));
            isWhitePage = args.getBoolean("isWhitePage");
            DocId = args.getString("DocId");
            isShowDefault = args.getBoolean("isShowDefault");
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.example.whiteboard.fragment.PageFragment", container);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fm_test, container, false);
        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.example.whiteboard.fragment.PageFragment");
        return view;
    }

    /**
     * 设置图片能不能点击
     *
     * @param flag false 不能点击
     */
    public void setClickable(Boolean flag) {
        if (drawImage != null) {
            // True installs a listener that only reports single taps, replacing the one from
            // initView, so double taps are no longer detected until the view is rebuilt; false
            // removes tap handling altogether.
            if (flag) {
                drawImage.setOnClickListener(new ClickLogListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        VdsAgent.onClick(this, view);
                        super.onClick(view);
                        if (pagerOnClickListener != null)
                            pagerOnClickListener.onPagerClick();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                drawImage.setOnClickListener(null);
            }
        }
    }

    @SuppressLint("WrongViewCast")
    public void initView(View rootView) {
        handler = new Handler(Looper.getMainLooper());
        page_linearlayout = rootView.findViewById(R.id.page_linearlayout);//整个页码的layout
        // Initial visibility of the page-number row follows the shared flag; setUserVisibleHint
        // applies it again each time the page becomes visible.
        if (PublicData.isShowPageNum) {
            page_linearlayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(page_linearlayout, View.VISIBLE);
        } else {
            page_linearlayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(page_linearlayout, View.GONE);
        }
        drawImage = rootView.findViewById(R.id.drawImage);
        drawImage.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                count++; //每点击一次 +1
                // onPagerClick fires on every tap, including the second tap of a double tap.
                if (pagerOnClickListener != null)
                    pagerOnClickListener.onPagerClick();
                //当双击的间隔小于200毫秒
                if (1 == count) {
                    firClick = System.currentTimeMillis();
                } else if (2 == count) {
                    secClick = System.currentTimeMillis();
                    // Taps at 1000 ms and 1150 ms differ by 150, under 200, so a double click is
                    // reported and the pair resets; taps at 1000 ms and 1300 ms differ by 300, so
                    // the second tap becomes the first of a new pair with count 1.
                    if (secClick - firClick < interval) { //小于200毫秒
                        if (pagerOnClickListener != null)
                            pagerOnClickListener.onPagerDoubleClick();
                        count = 0;
                        firClick = 0;
                    } else {
                        firClick = secClick;
                        count = 1;
                    }
                    secClick = 0;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //绘制布局
        currentPageNum_tv = rootView.findViewById(R.id.currentPageNum);
        allPageNum_tv = rootView.findViewById(R.id.allPageNum);
        line1 = rootView.findViewById(R.id.line1);


        // isWhitePage is only set from the arguments, so the fragment has to be built through
        // newInstance or unboxing a null Boolean here throws.
        if (!isWhitePage) {
            loadImage(pageUrl, drawImage);
            setCurrentPageNum(String.valueOf(currentPage));
            setAllPageNum(String.valueOf(getallPageNum()));
            line1.setText("/");
        } else {
            // White pages write a fixed image size of 1751 wide by 1000 high into shared
            // PublicData for any code that reads it later.
            PublicData.imageTrueHeight = 1000;
            PublicData.imageTrueWidth = 1751;
            // showDefaultBack(false) also hides the page-number row, although the labels below are
            // still filled in.
            if (isShowDefault)
                showDefaultBack(false);
            else
                loadImage(R.drawable.whitebackdefault, drawImage);
            setCurrentPageNum(String.valueOf(currentPage));
            setAllPageNum(String.valueOf(getallPageNum()));
            line1.setText("/");
        }
    }

    //设置是否显示页码layout
    public void isShowPagerNum(boolean num) {
        // Uses the argument rather than PublicData.isShowPageNum; the next visible call of
        // setUserVisibleHint switches back to the shared flag.
        if (page_linearlayout != null) {
            if (num) {
                page_linearlayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(page_linearlayout, View.VISIBLE);
            } else {
                page_linearlayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(page_linearlayout, View.GONE);
            }
        }
    }

    public DrawImageView getDrawImage() {
        if (drawImage != null)
            return drawImage;
        // Same result as returning the field directly: null before initView has run.
        return null;
    }

    /**
     * 重绘划线
     */
    public void drawLine() {
        //根据当前页获取页面ID---
        String pageId = getPageId(DocId, String.valueOf(currentPage));
        //首先根据页面Id设置相应页面的数据
        for (int i = 0; i < WhiteBoardView.paintDataList.size(); i++) {
            // Each entry whose id matches is passed to setPagePaintData in list order; without a
            // match the view keeps its current data.
            if (WhiteBoardView.paintDataList.get(i).getPageID().equals(pageId)) {
                setPagePaintData(WhiteBoardView.paintDataList.get(i));
            }
        }
    }

    /**
     * 重绘划线
     */
    public void drawLine2(PaintDataModle paintDataModle) {
        //根据当前页获取页面ID---
        String pageId = getPageId(DocId, String.valueOf(currentPage));
        //首先根据页面Id设置相应页面的数据
        if (paintDataModle.getPageID().equals(pageId))
            setPagePaintData(paintDataModle);
    }

    /**
     * 获取总页数--是从PublicData 中获取的
     */
    private int getallPageNum() {
        // Read when initView runs, so the total label changes later only through setAllPageNum.
        return PublicData.allPageNum;
    }

    public void setAllPageNum(String num) {
        if (allPageNum_tv != null)
            allPageNum_tv.setText(num);
    }

    public void setCurrentPageNum(String num) {
        if (currentPageNum_tv != null)
            currentPageNum_tv.setText(num);
    }


    /**
     * 设置某页的数据
     */
    public void setPagePaintData(final PaintDataModle paintDataModle) {

        if (drawImage != null) {
            // The data is applied only once the view exists; earlier calls are dropped, not
            // queued.
            drawImage.setDrawData(paintDataModle);
        }
    }

    /**
     * 清除所有图形:清除DrawImage的所有图形
     */
    public void clearShape() {
        if (drawImage != null)
            drawImage.clearShapes();
    }

    /**
     * 橡皮擦/
     *
     * @param pageId 页面Id
     */
    public void clearShapesFromPage(String pageId) {
        if (drawImage != null) {
            // Passes the page id through to the view, which does the clearing.
            drawImage.clearShapesFromPage(pageId);
        }
    }


    /**
     * 可见时刷新页码显示并重绘划线，不可见时清除激光笔
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible applies the shared page-number flag and redraws this page's strokes;
        // leaving removes the laser-pen mark.
        if (isVisibleToUser) {
            isVisible = true;
            if (page_linearlayout != null) {
                if (PublicData.isShowPageNum) {
                    page_linearlayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(page_linearlayout, View.VISIBLE);
                } else {
                    page_linearlayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(page_linearlayout, View.GONE);
                }
            }
            // Safe before the view exists, because setPagePaintData ignores the call while
            // drawImage is null.
            drawLine();

        } else {
            if (drawImage != null)
                drawImage.deleteLaserPen();
            isVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending retry keeps loadImage from running after the fragment is destroyed,
        // and Glide.clear cancels the request bound to the view.
        if (handler != null)
            handler.removeCallbacks(loadingRunnable);
        if (drawImage != null)
            Glide.clear(drawImage);
    }

    public void clearImageMemoryCache(Context context) {
        try {
            //UI线程
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据DocId和当前页，拼接页面ID
     *
     * @param docId  docId
     * @param page   当前页
     * @return DocId+4位页码（前面补0），页码为空或超过4位时返回空串
     */
    private String getPageId(String docId, String page) {
        // Pads the page to four digits: "7" gives docId+"0007", "123" gives docId+"0123", and
        // "12345" or "" gives "", which matches no page.
        if (page.length() > 0) {
            if (page.length() == 1)
                return docId + "000" + page;
            else if (page.length() == 2)
                return docId + "00" + page;
            else if (page.length() == 3)
                return docId + "0" + page;
            else if (page.length() == 4)
                return docId + page;
        }
        return "";
    }

    /**
     * 当前页的激光笔数据
     */
    private LaserPenModle laserPenModle;

    /**
     * Each value goes through String.valueOf, so a missing key is stored as the text "null"; the
     * model is kept in the field even when the view is not ready.
     */
    public void setLaserPenData(Map data) {
        laserPenModle = new LaserPenModle();
        laserPenModle.setCursor(String.valueOf(data.get("cursor")));
        laserPenModle.setY(String.valueOf(data.get("y")));
        laserPenModle.setX(String.valueOf(data.get("x")));
        laserPenModle.setInfo(String.valueOf(data.get("info")));
        laserPenModle.setType(String.valueOf(data.get("type")));
        if (drawImage != null) {
            drawImage.setLaserPenModleData(laserPenModle);
        }
    }

    /**
     * 清楚激光笔
     */
    public void deleteLaserPen() {
        if (drawImage != null) {
            drawImage.deleteLaserPen();
        }
    }

    public void setPagerOnClickListener(PagerOnClickListener pagerOnClickListener) {
        this.pagerOnClickListener = pagerOnClickListener;
    }

    //加载图片
    private void loadImage(Object url, DrawImageView drawImageView) {
        // A detached fragment has no context, so the call returns without raising loadImageTag.
        if (drawImageView == null || getContext() == null)
            return;
        loadImageTag++;
        Glide.with(getContext())
                .load(url)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存模式为缓存全部数据，包括原始视图跟转换后的视图
                .error(R.drawable.whitebackdefault)
                .into(new GlideDrawableImageViewTarget(drawImageView) {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable loadedImage,
                            GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        super.onResourceReady(loadedImage, glideAnimation);
                        //加载成功，重画线
                        drawLine();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        //log错误的log
                        if (imageLoadListener != null)
                            imageLoadListener.onLoadFailedMsg(e, url instanceof Integer ? String.valueOf(url) : (String) url);
                        //重新加载图片--重试
                        if (loadImageTag <= 3) {
                            handler.postDelayed(loadingRunnable, 20);
                        } else if (loadImageTag == 4) {
                            handler.postDelayed(loadingRunnable, 2000);
                        }

                    }
                });
    }

    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadImage(pageUrl, drawImage);
        }

    };

    public void showDefaultBack(boolean isFull) {
        if (drawImage != null) {
            // Assumes page_linearlayout is set, since initView assigns it together with drawImage.
            page_linearlayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(page_linearlayout, View.GONE);
            // Loads the full or half background resource id from WBUtils; unlike loadImage there
            // is no error image, retry or stroke redraw here.
            if (isFull)
                Glide.with(getContext())
                        .load(WBUtils.getBkImageFullResId())
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存模式为缓存全部数据，包括原始视图跟转换后的视图
                        .into(drawImage);

            else
                Glide.with(getContext())
                        .load(WBUtils.getBkImageHalfResId())
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存模式为缓存全部数据，包括原始视图跟转换后的视图
                        .into(drawImage);
        }
    }

    /**
     * onPagerClick is raised on every tap; onPagerDoubleClick is raised in addition when two taps
     * land less than 200 ms apart.
     */
    public interface PagerOnClickListener {
        void onPagerClick();

        void onPagerDoubleClick();
    }

    public interface ImageLoadListener {
        void onLoadFailedMsg(Exception e, String imageUrl);
    }

    /**
     * Strokes are drawn at once on the current image and drawn again when the new load succeeds;
     * this call also uses up one retry slot of loadImageTag.
     */
    public void reloadImage() {
        loadImage(pageUrl, drawImage);
        if (drawImage != null)
            drawLine();
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The instrumentation hook is told about every hide and show change.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // The instrumentation session is paused before the superclass, using the Fragment
        // isVisible() result.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.example.whiteboard.fragment.PageFragment");
        super.onResume();
        VdsAgent.onFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd("com.example.whiteboard.fragment.PageFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.example.whiteboard.fragment.PageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.example.whiteboard.fragment.PageFragment");
    }

}

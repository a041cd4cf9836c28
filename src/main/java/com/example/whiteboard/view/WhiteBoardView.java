/*
 * Shows a document or a blank whiteboard as swipeable pages, one PageFragment per page, and routes
 * drawing events to the right page. Document descriptions arrive through setMainData and are kept
 * per DocID in pptList. jumpToAppointPage then picks a document and page, setData works out the
 * background size (asynchronously for image documents) and setUpViewPager rebuilds the fragments
 * on the handler's thread. Shape events go through setPaintData into the shared paintDataList and
 * are then passed to the page they name. Each newly shown doc+page is reported once through
 * onPageIdGet, and after release() most public calls do nothing.
 */
package com.example.whiteboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.example.whiteboard.PublicData;
import com.example.whiteboard.R;
import com.example.whiteboard.adapter.FragmentVPAdapter;
import com.example.whiteboard.drawPaint.PaintDataFactory;
import com.example.whiteboard.fragment.PageFragment;
import com.example.whiteboard.module.PaintDataModle;
import com.example.whiteboard.module.WhiteBoardModle;
import com.example.whiteboard.utils.DrawPaintImageUtil;
import com.example.whiteboard.utils.ImageInfo;
import com.example.whiteboard.utils.InitPaintDataUtils;
import com.example.whiteboard.utils.PullXml;
import com.example.whiteboard.utils.ViewPageHelper;
import com.example.whiteboard.utils.WBUtils;
import com.example.whiteboard.utils.WhiteBoardToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WhiteBoardView extends ViewPager {

    //存储有几页
    private List<PageFragment> fragmentList = new ArrayList<>();
    //当前界面模块
    private WhiteBoardModle whiteBoardModle;
    /**
     * Static, so it is shared by every instance, and each constructor replaces it with a new
     * CopyOnWriteArrayList in init. Its copy-on-write iterators read a snapshot, which is why the
     * for-each loops below can call remove without a ConcurrentModificationException.
     */
    public static List<PaintDataModle> paintDataList;

    /**
     * Holds one entry per DocID: setMainData replaces an entry with the same DocID in place and
     * appends new ones.
     */
    private List<WhiteBoardModle> pptList;//ppt列表，当所需数据到达时往集合里add进去
    private PageFragment pageFragment;
    private FragmentVPAdapter fragmentVPAdapter;
    public int allPageNum;//总页码
    private ImageInfo imageInfo;
    private AppCompatActivity mActivity;
    private ImageLoadListener imageLoadListener;
    /**
     * 1-based page last requested by jumpToAppointPage, or the last page after addPageWhite;
     * setUpViewPager selects index currentPageNum-1.
     */
    private int currentPageNum;
    private boolean isCanScroll = true;//是否可以左右划动
    /**
     * The document the fragments were last built for; a jump to this same DocID only changes page
     * and does not rebuild.
     */
    private String nowDocId = "";//当前观看的文档Id
    /**
     * Keys are DocID plus a 4-digit page id, e.g. "0002"+"0003" = "00020003"; only the key's
     * presence matters, marking that page's data as already requested.
     */
    private Map<String, String> fragmentPaintMap = new HashMap<>();//当前pageFragment画内容的Map
    /**
     * First four characters of the last 8-character jump request; used as the prefix of the keys
     * in fragmentPaintMap.
     */
    private String DocID = "";//当前docId

    /**
     * Created with no Looper argument, so it posts to the thread that built the view;
     * setUpViewPager posts here so that changes to fragments and the adapter run on that thread,
     * even when triggered from the image-size callback.
     */
    private Handler handler = new Handler();
    /**
     * Set only by release() and never cleared here; the methods that check it return immediately
     * once it is true.
     */
    private boolean isRelease = false;
    /**
     * Passed to new whiteboard pages, and while true it makes jumpToAppointPage go to page 1.
     */
    private boolean isShowDefault = false;//是否显示默认背景
    private Boolean isFullScreen = false;
    private Boolean isWhitePage;
    /**
     * When false, onPageScrolled pulls the pager back to currentPageNum whenever the user drags
     * forward from it.
     */
    public boolean isCanScrollAll = true;//默认可以滑动全部页面
    public boolean isVerticalScreen = true;//默认竖屏
    private int whiteBoardTotalNum;
    private OnWhiteBoardViewListener onWhiteBoardViewListener = null;

    /**
     * Text looked for in the IllegalStateException message caught in onMeasure.
     */
    private String ILLEGALSTATEEXCEPTIONSTRING = "PagerAdapter#notifyDataSetChanged!";

    /**
     * Null until a background size is known or the whiteboard is chosen; onDraw uses it to pick
     * the background colour.
     */
    private String TYPE;

    private ViewPageHelper helper;

    private Context mContext;

    /**
     * 是否可以滑动全部页面
     * @param isCanScrollAll
     */
    public void setCanScrollAll(boolean isCanScrollAll) {
        this.isCanScrollAll = isCanScrollAll;
    }

    /**
     * 横竖屏切换时设置
     * @param isVerticalScreen
     */
    public void setVerticalScreen(boolean isVerticalScreen) {
        this.isVerticalScreen = isVerticalScreen;
    }

    /**
     * 显示默认背景
     */
    public void setWhitedDefaultBack() {
        isShowDefault = true;
        // Only the page on screen is updated here; other pages read isShowDefault only when
        // setUpViewPager or addPageWhite creates them.
        if (getCurrentFragment() != null)
            getCurrentFragment().showDefaultBack(isFullScreen);
    }

    /**
     * 关闭默认背景
     */
    public void setNoWhitedDefaultBack() {
        isShowDefault = false;
        if (getCurrentFragment() != null)
            getCurrentFragment().showDefaultBack(isFullScreen);
    }

    /**
     * 是否全屏
     */
    public void isFullScreenDefaultback(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (getCurrentFragment() != null)
            getCurrentFragment().showDefaultBack(isFullScreen);
    }

    //在这里画画data
    public void setPaintData(Map map){
        // Same as the two-argument form with animation on.
        setPaintData(map,true);
    }

    /**
     * 在这里画画data
     * @param needAnimation 是否需要动画，有的画的线不需要动画
     */
    public void setPaintData(Map map,boolean needAnimation) {
        if (isRelease) return;
        // Converts the raw map into a model; for text shapes (factory ID containing
        // "WBTextShapeFactory") PullXml re-parses the HTML text and returns the model to use,
        // which may be null.
        paintDataModle = new InitPaintDataUtils().initPaintData(map);
        //解析文字
        if (paintDataModle.getSharpBean() != null && paintDataModle.getSharpBean().getFactoryID().contains("WBTextShapeFactory")) {
            paintDataModle = PullXml.PullXml(paintDataModle.getSharpBean().getTextShapePropertyDataData().getHtmlText(), paintDataModle);
        }
        // A null model after the text parse drops the event entirely.
        if (paintDataModle == null) return;
        paintDataModle.setNeedAnimation(needAnimation);

        // The event type decides the list change: shapeAdd keeps the first model for a sharpID,
        // shapePositionSizeRotationChange replaces the first match or appends, and shapeRemove
        // deletes every entry matching both sharpID and pageID; other types leave the list alone
        // but are still drawn.
        String shapAdd = paintDataModle.getEventType();
        String sharpId = paintDataModle.getSharpID();
        String pageId = paintDataModle.getPageID();

        if (shapAdd.equals("shapeAdd")) {
            for (int i = 0; i < paintDataList.size(); i++) {
                if (paintDataList.get(i).getSharpID().equals(sharpId)) {
                    // Returning here also skips the drawing step, so a repeated add never reaches
                    // a fragment.
                    return;
                }
            }
            paintDataList.add(paintDataModle);
        }
        else if (shapAdd.equals("shapePositionSizeRotationChange")) {
            boolean isSuss = false;
            for (int i = 0; i < paintDataList.size(); i++) {
                if (paintDataList.get(i).getSharpID().equals(sharpId)) {
                    paintDataList.set(i,paintDataModle);
                    isSuss = true;
                    break;
                }
            }
            if (!isSuss) {
                paintDataList.add(paintDataModle);
            }
        }
        else if (shapAdd.equals("shapeRemove")) {
            for (PaintDataModle paintBean:paintDataList) {
                if (paintBean.getSharpID().equals(sharpId) && paintBean.getPageID().equals(pageId)) {
                    paintDataList.remove(paintBean);
                }
            }
        }
        //"pageID": "SPAG0003",
        int pageNum = Integer.valueOf(paintDataModle.getPageID().substring(4));
        if (fragmentList.size() >= pageNum) {
            fragmentList.get(pageNum-1).drawLine2(paintDataModle);
        }
    }

    /**
     * Collapses the batch by "sharpID", keeping the last map for each id at the position where
     * that id first appeared, then replays each through setPaintData with animation. For maps A1,
     * B, A2 the replay is A2, B. The local list here is not the static paintDataList field.
     */
    public void setPaintDataList(List<Map> mapList) {
        if (isRelease) return;
        List<Map> paintDataList = new ArrayList<>();
        for (int i = 0; i < mapList.size(); i++) {
            boolean isNeedAdd = false;
            String sharpId = (String) mapList.get(i).get("sharpID");
            for (int j = 0; j < paintDataList.size(); j++) {
                if (paintDataList.get(j).get("sharpID").equals(sharpId)) {
                    paintDataList.set(j,mapList.get(i));
                    isNeedAdd = true;
                    break;
                }
            }
            if (!isNeedAdd) {
                paintDataList.add(mapList.get(i));
            }
        }

        for (int i = 0; i < paintDataList.size(); i++) {
            setPaintData(paintDataList.get(i),true);
        }
    }

    /**
     * Unlike clearShapes, also forgets the current document and the requested pages, so the next
     * jump rebuilds the pages and reports each page id again.
     */
    public void clearData() {
        if (isRelease) return;
        reSetData();
        paintDataList.clear();
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentList.get(i).clearShape();
        }
    }

    private void reSetData() {
        // Emptying nowDocId makes the next jumpToAppointPage treat any DocID as a new document.
        nowDocId = "";
        DocID = "";
        fragmentPaintMap.clear();
    }

    public void clearShapes() {
        if (isRelease) return;
        paintDataList.clear();
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentList.get(i).clearShape();
        }
    }

    /**
     * Removes stored shapes whose pageID equals pageId, then passes the same id to every fragment
     * to clear its own drawing.
     */
    public void clearShapesFromPage(String pageId) {
        if (isRelease) return;
        for (PaintDataModle paintBean:paintDataList) {
            if (pageId.equals(paintBean.getPageID())) {
                paintDataList.remove(paintBean);
            }
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentList.get(i).clearShapesFromPage(pageId);
        }
    }

    /**
     * Holds the most recently parsed event, overwritten on each setPaintData call.
     */
    private PaintDataModle paintDataModle;//接收画画的格式转换成图纸格式的class

    public WhiteBoardView(Context context) {
        super(context);
        // Both constructors register the page listener and then create the lists, cache and
        // helper.
        initListener();
        init(context);
    }

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        whiteBoardModle = new WhiteBoardModle();//初始化当前ppt的信息
        pptList = new CopyOnWriteArrayList<>();
        // Because paintDataList is static, building a second WhiteBoardView replaces the list all
        // instances read.
        paintDataList = new CopyOnWriteArrayList<>();

        imageInfo = new ImageInfo();

        helper = new ViewPageHelper(this);
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    /**
     * Each map is turned into strings with String.valueOf, so a missing key becomes the text
     * "null". A document whose DocID is already in pptList is replaced in place, and any other is
     * appended. The local DocID shadows the field, so the field is not touched here.
     */
    public void setMainData(List<Map<String, String>> mainDataList) {
        if (isRelease) return;
        for (int i = 0; i < mainDataList.size(); i++) {
            whiteBoardModle = new WhiteBoardModle();
            String PageCount = String.valueOf(mainDataList.get(i).get("PageCount"));
            String DocType = String.valueOf(mainDataList.get(i).get("DocType"));
            String BKFile = String.valueOf(mainDataList.get(i).get("BKFile"));
            String DocID = String.valueOf(mainDataList.get(i).get("DocID"));
            String DocName = String.valueOf(mainDataList.get(i).get("DocName"));
            this.whiteBoardModle.setBKFile(BKFile);
            this.whiteBoardModle.setDocID(DocID);
            this.whiteBoardModle.setDocName(DocName);
            this.whiteBoardModle.setDocType(DocType);
            this.whiteBoardModle.setPageCount(PageCount);

            boolean isSuss = false;
            for (int j = 0; j < pptList.size(); j++) {
                if (pptList.get(j).getDocID().equals(DocID)) {
                    pptList.set(j,whiteBoardModle);
                    isSuss = true;

                    break;
                }
            }
            if (!isSuss) {
                pptList.add(whiteBoardModle);
            }
        }
    }

    /**
     * The context must be an AppCompatActivity, since it is cast to reach the support
     * FragmentManager. DocType "1" builds whiteboard pages at once. Any other type waits for
     * ImageInfo to report the background's real size before building.
     */
    private void setData(final Context context, final WhiteBoardModle whiteBoardModle) {
        if (isRelease) return;
        mActivity = (AppCompatActivity) context;
        final android.support.v4.app.FragmentManager supportFragmentManager = mActivity.getSupportFragmentManager();

        if (!whiteBoardModle.getDocType().equals("1")) {
            imageInfo.setImageTrueSizeListener(new ImageInfo.ImageTrueSizeListener() {
                @Override
                public void getImageTrueSize(int imageWidth, int imageHeight) {
                    if (onWhiteBoardViewListener != null) {
                        onWhiteBoardViewListener.onImageSizeChange(imageHeight,imageWidth);
                    }

                    // Portrait backgrounds count as "PPT": for example width 768 and height 1024
                    // give "PPT", and 1024 by 768 gives "DOC".
                    if (imageHeight > imageWidth) {
                        //这些区分类型算法要注意了
                        //这里有大于号、小于号的区别；且大于小于 号不一样的类型
                        TYPE = "PPT";
                    }else {
                        TYPE = "DOC";
                    }
                    // Pages are built only when both sides are non-zero; a zero-area result builds
                    // nothing.
                    if (imageWidth * imageHeight != 0) {
                         setUpViewPager(WhiteBoardView.this,supportFragmentManager,whiteBoardModle,WhiteBoardView.this.currentPageNum,true);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // On load failure the pages are still built, but with an empty background name
                    // for every page.
                    setUpViewPager(WhiteBoardView.this,supportFragmentManager,whiteBoardModle,WhiteBoardView.this.currentPageNum,false);
                }
            },context,whiteBoardModle);
        }
        else {//显示白板
            TYPE = "PPT";
            //初始化数据，之后或获取到上一个的页码跳转到上一个
            setUpViewPager(WhiteBoardView.this,supportFragmentManager,whiteBoardModle,WhiteBoardView.this.currentPageNum,true);
            // Whiteboard pages use this fixed size, which is stored in PublicData and reported to
            // the listener.
            PublicData.imageTrueHeight = 1000;
            PublicData.imageTrueWidth = 1751;

            if (onWhiteBoardViewListener != null) {
                onWhiteBoardViewListener.onImageSizeChange(1751,1000);
            }
        }
    }

    /**
     * 设置ViewPager
     * @param whiteboardview 要设置的ViewPager
     * @param supportFragmentManager
     * @param whiteBoardModle
     * @param currentPageNum 当前是第几页
     * @param ifGetSizeSuss 是否读取背景信息
     */
    private void setUpViewPager(final WhiteBoardView whiteboardview,final FragmentManager supportFragmentManager,final WhiteBoardModle whiteBoardModle, final int currentPageNum, final boolean ifGetSizeSuss) {
        if (isRelease) return;
        // All fragment and adapter changes happen inside this posted task, so it runs later on the
        // handler's thread rather than during the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                allPageNum = Integer.valueOf(whiteBoardModle.getPageCount());
                PublicData.allPageNum = allPageNum;

                //初始化数据,1.初始化class，为每个fragment赋予自己的数据 2.初始化fragment
                fragmentList.clear();
                for (int i = 0; i < allPageNum; i++) {
                    String pageNum;
                    if (ifGetSizeSuss) {
                        // Page numbers given to ImageInfo are 1-based: index 0 asks for page 1 of
                        // BKFile.
                        pageNum = imageInfo.getPageNum(whiteBoardModle.getBKFile(), (i + 1));
                    } else {
                        pageNum = "";
                    }
                    // Whiteboard pages get no background name and follow isShowDefault; document
                    // pages never show the default background.
                    if (whiteBoardModle.getDocType().equals("1")) {
                        isWhitePage = true;
                        pageFragment = new PageFragment().newInstance(isWhitePage, null, String.valueOf(i + 1), whiteBoardModle.getDocID(), isShowDefault);//初始化时根据DocType来判断是不是显示白板
                    }
                    else {
                        isWhitePage = false;
                        pageFragment = new PageFragment().newInstance(isWhitePage, pageNum, String.valueOf(i + 1), whiteBoardModle.getDocID(), false);//都不显示默认背景
                    }

                    pageFragment.setImageLoadListener(new PageFragment.ImageLoadListener() {
                        @Override
                        public void onLoadFailedMsg(Exception e, String url) {
                            if (imageLoadListener != null) {
                                imageLoadListener.onLoadFailedMsg(e, url);
                            }
                        }
                    });
                    pageFragment.setPagerOnClickListener(new PageFragment.PagerOnClickListener() {
                        @Override
                        public void onPagerClick() {
                            if (onWhiteBoardViewListener != null)
                                onWhiteBoardViewListener.onPageClick();
                        }

                        @Override
                        public void onPagerDoubleClick() {
                            if (onWhiteBoardViewListener != null)
                                onWhiteBoardViewListener.onPageDoubleClick();
                        }
                    });
                    fragmentList.add(pageFragment);
                }

                // The first build creates the adapter and attaches it; later builds hand the new
                // fragments to the existing adapter. Selecting currentPageNum-1 fires
                // onPageSelected, which requests that page's drawing data. An
                // IllegalStateException from these steps is answered with one more
                // notifyDataSetChanged.
                try {
                    if (fragmentVPAdapter != null) {
                        fragmentVPAdapter.setFragments((ArrayList<PageFragment>) fragmentList);
                    } else {
                        //初始化fragment
                        fragmentVPAdapter = new FragmentVPAdapter(supportFragmentManager, (ArrayList<PageFragment>) fragmentList);

                        fragmentVPAdapter.notifyDataSetChanged();
                        whiteboardview.setAdapter(fragmentVPAdapter);
                        fragmentVPAdapter.notifyDataSetChanged();
                    }

                    whiteboardview.setCurrentItem(currentPageNum - 1, false);//跳转，监听里去画
                    fragmentVPAdapter.notifyDataSetChanged();
                } catch (IllegalStateException e) {
                    fragmentVPAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void addPageWhite(String pageNum) {
        if (isRelease) return;
        //如果要加的页数比现在的页面多，加一页白板
        int pageNumInt = Integer.valueOf(pageNum);
        PublicData.allPageNum = Integer.valueOf(pptList.get(0).getPageCount());
        if (pageNumInt > PublicData.allPageNum) {
            int diffPage = pageNumInt - PublicData.allPageNum;
            for (int i = 0; i < diffPage; i++) {

                // New pages are numbered from the current fragmentList size, not from the stored
                // page count.
                pageFragment = new PageFragment().newInstance(true,null,String.valueOf(fragmentList.size()+1),"0001",isShowDefault);//初始化时根据DocType来判断是不是显示白板
                pageFragment.setPagerOnClickListener(new PageFragment.PagerOnClickListener() {
                    @Override
                    public void onPagerClick() {
                        if (onWhiteBoardViewListener != null)
                            onWhiteBoardViewListener.onPageClick();
                    }

                    @Override
                    public void onPagerDoubleClick() {
                        if (onWhiteBoardViewListener != null)
                            onWhiteBoardViewListener.onPageDoubleClick();
                    }
                });
                pageFragment.setImageLoadListener(new PageFragment.ImageLoadListener() {
                    @Override
                    public void onLoadFailedMsg(Exception e, String url) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoadFailedMsg(e, url);
                        }
                    }
                });
                fragmentList.add(pageFragment);
                PublicData.allPageNum++;
            }
            if (fragmentVPAdapter != null) {
                fragmentVPAdapter.setFragments((ArrayList<PageFragment>) fragmentList);
            }

            // currentPageNum becomes the new last page, so a later setUpViewPager or scroll limit
            // uses it.
            currentPageNum = fragmentList.size();//把当前页面设置到最后一页
            this.setCurrentItem(fragmentList.size() - 1, false);//跳转，监听里去画
            //把新增加的页码加入总数
            pptList.get(0).setPageCount(String.valueOf(Integer.valueOf(pptList.get(0).getPageCount()) + diffPage));
            if (fragmentVPAdapter != null) {
                fragmentVPAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes only the first matching entry from pptList; pages already built for that document
     * stay in fragmentList. Unlike most methods, this one does not check isRelease.
     */
    public void deleteDoc(String docId) {
        for (int i = 0; i < pptList.size(); i++) {
            if (pptList.get(i).getDocID().equals(docId)) {//遍历集合，找到要cancel的bean，找到后remove出去
                pptList.remove(i);
                if (fragmentVPAdapter != null) {
                    fragmentVPAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /***
     * @param docIdAndPageNum docID+页码，文档0002第2页的值为00020002
     */
    public void jumpToAppointPage(String docIdAndPageNum) {
        // Inputs that are not exactly 8 characters are ignored. Example "00020003" sets DocID
        // "0002" and page 3; a non-digit page part makes Integer.valueOf throw
        // NumberFormatException.
        if (isRelease) return;
        if (docIdAndPageNum.length() == 8) {
            DocID = docIdAndPageNum.substring(0, 4);
            int pageNum = Integer.valueOf(docIdAndPageNum.substring(4, 8));//pageNum，是几就跳转倒几
            // Stores the requested page even when the default background forces page 1 below, so a
            // later rebuild returns to it.
            currentPageNum = pageNum;
            if (isShowDefault) {
                pageNum = 1;
            }

            //查看是否换了Doc，白板不换
            if (!nowDocId.equals(DocID)) {
                // A new DocID that is not in pptList changes nothing but DocID and currentPageNum.
                // When it is found, setData rebuilds the pages asynchronously, while the page's
                // data is requested right away through isNeedGetPaintData.
                for (int i = 0; i < pptList.size(); i++) {
                    //找到该页，进行图纸的初始化，等待接受数据
                    if (pptList.get(i).getDocID().equals(DocID)) {
                        //记录当前的docId
                        nowDocId = pptList.get(i).getDocID();
                        setData(this.mContext, pptList.get(i));

                        isNeedGetPaintData(pageNum-1);
                        break;
                    }
                }
            } else {//换页
                // Same document: moves only if a different page is asked for and that page exists,
                // and the page listener then requests its data.
                if (getCurrentItem() != pageNum - 1) {
                    if (fragmentList.size() > pageNum - 1)
                        WhiteBoardView.super.setCurrentItem(pageNum - 1, false);//跳转，监听里去画
                }
            }
        }
    }

    /**
     * Only the page currently shown receives the clickable state.
     */
    public void setClickable(Boolean clickable) {
        if (getCurrentFragment() != null)
            getCurrentFragment().setClickable(clickable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With TYPE still null or empty nothing extra is painted; "PPT" paints black, and anything
        // else white.
        if (!TextUtils.isEmpty(TYPE)) {
            //判断使用什么背景
            if (TYPE.equals("PPT")) {
                canvas.drawColor(Color.BLACK);
            }
            else {
                canvas.drawColor(Color.WHITE);
            }
        }
    }

    public void setOnWhiteBoardViewListener(OnWhiteBoardViewListener onWhiteBoardViewListener) {
        this.onWhiteBoardViewListener = onWhiteBoardViewListener;
    }

    /**
     * onPageIdGet receives DocID plus the 4-digit page id, e.g. "00020003"; the sizes come from
     * the background image or the whiteboard's fixed size.
     */
    public interface OnWhiteBoardViewListener{
        void onImageSizeChange(int imageWidth, int imageHeight);
        void onPageClick();
        void onPageDoubleClick();
        void onPageIdGet(String pageId);
    }

    /***
     * 设置是否可以滑动画纸
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        // When scrolling is off, gestures are left to the page fragments so clicks and drawing
        // still work.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Exceptions thrown by ViewPager's own touch handling are swallowed and the event is
        // reported as not handled.
        if (isCanScroll) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void setLaserPenData(Map laserPen) {
        if (isRelease) return;
        // Laser-pen data goes only to the page on screen, and is dropped when there are no pages
        // or the selection is beyond the list.
        if(fragmentList.size()>0&&getCurrentItem()<fragmentList.size()) {
            PageFragment pageFragment = fragmentList.get(getCurrentItem());
            if(pageFragment != null) {
                pageFragment.setLaserPenData(laserPen);
            }
        }
    }

    public void deleteLaserPen() {
        if (isRelease) return;
        if(fragmentList.size()>0&&getCurrentItem()<fragmentList.size()) {
            PageFragment pageFragment = fragmentList.get(getCurrentItem());
            if(pageFragment != null) {
                pageFragment.deleteLaserPen();
            }
        }
    }

    private PageFragment getCurrentFragment() {
        // Returns null when there are no pages or the pager's index lies beyond the list.
        if (fragmentList.size() == 0 || getCurrentItem() >= fragmentList.size()) return null;
        return fragmentList.get(getCurrentItem());
    }

    public interface ImageLoadListener{
        //是第几个页面出错了，是图片名
        void onLoadFailedMsg(Exception e, String url);
    }

    private void initListener() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is the page at the left edge while scrolling. With currentPageNum 3,
                // position 2 and offset 0.3, the condition holds, so a toast is shown and the
                // pager jumps back to page 3. That jump is acted on only if DocID plus intToStr4's
                // result is 8 characters, and it counts as a page change within the same document.
                if (!isCanScrollAll) {
                    if ((currentPageNum - 1 <= position) && (positionOffset > 0.2)) {
                        WhiteBoardToast.toastCenter(getContext(), R.string.nocanscroll,getToastTop());
                        jumpToAppointPage(DocID + WBUtils.intToStr4(currentPageNum));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Requests data for the newly selected page (only the first time), then tells the
                // user listener the 0-based position.
                isNeedGetPaintData(position);
                //通知用户页面改变
                if (onUserPageChangeListener != null) {
                    onUserPageChangeListener.onUserChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Landscape uses half the screen height. Portrait assumes a 4:3 board: width 1080 gives 810,
     * halved to 405, then with a 60 px status bar 405-60-10 = 335.
     */
    private int getToastTop() {
        //如果是横屏
        if (!isVerticalScreen) {
            return WBUtils.getScreenHeight(getContext())/2 - WBUtils.getStatusBarHeight(getContext()) - 10;
        }
        //竖屏，按照4:3的比例算
        return (int)(WBUtils.getScreenWidth(getContext())/1.3333333333333333)/2 - WBUtils.getStatusBarHeight(getContext()) - 10;
    }

    /**
     * 取得画纸数据，每页只通知一次
     *
     * @param position 页码
     */
    private void isNeedGetPaintData(int position) {
        if (isRelease) return;
        // A linear search for an equal key. The key is recorded even when no listener is set, so
        // that page is not requested again until reSetData.
        Iterator<String> it = fragmentPaintMap.keySet().iterator();
        boolean isExist = false;
        while (it.hasNext()) {
            String docIdPageId = it.next();
            // Example: DocID "0002" and position 2 give the key "00020003".
            if ((DocID + getPageId(position)).equals(docIdPageId)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            fragmentPaintMap.put(DocID + getPageId(position), "1");
            if (onWhiteBoardViewListener != null)
                onWhiteBoardViewListener.onPageIdGet(DocID + getPageId(position));
        }
    }

    /**
     * Notified on every page selection, with the 0-based position.
     */
    private OnUserPageChangeListener onUserPageChangeListener;
    public void setOnUserPageChangeListener(OnUserPageChangeListener onUserPageChangeListener) {
        this.onUserPageChangeListener = onUserPageChangeListener;
    }
    public interface OnUserPageChangeListener{
        void onUserChange(int position);
    }

    public void isShowPageNum(boolean isShow) {
        // Stored in PublicData for all pages, but only the page on screen is updated directly.
        PublicData.isShowPageNum = isShow;
        if (getCurrentFragment() != null)
            getCurrentFragment().isShowPagerNum(isShow);
    }

    public void release() {
        // After this flag is set, the posted builder and most public methods return without doing
        // anything.
        isRelease = true;
        if (mContext != null)
            Glide.get(mContext).clearMemory();//清除内存缓存
        if (fragmentVPAdapter != null)
            fragmentVPAdapter = null;
    }

    private String getPageId(int position) {
        // Converts a 0-based position to a 1-based, zero-padded 4-digit id: 0 gives "0001" and 11
        // gives "0012". Negative positions, and positions of 9999 or more (five or more digits),
        // give "".
        position = position+1;
        if (position < 1) return "";
        String pageId = String.valueOf(position);
        if (pageId.length() == 1) {
            return "000" + pageId;
        }
        else if (pageId.length() == 2) {
            return "00" + pageId;
        }
        else if (pageId.length() == 3) {
            return "0" + pageId;
        }
        else if (pageId.length() == 4) {
            return pageId;
        }
        return "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {//解决IllegalStateException: The application's PagerAdapter changed the adapter's contents without calling PagerAdapter#notifyDataSetChanged!异常
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Records the measured size in PublicData; when the exception is caught, these values
            // are not updated for that pass.
            PublicData.whiteBoardViewHeight = DrawPaintImageUtil.measureHeight(heightMeasureSpec);
            PublicData.whiteBoardViewWidth = DrawPaintImageUtil.measureWidth(widthMeasureSpec);
        } catch (IllegalStateException e) {
            // An IllegalStateException with any other message is swallowed without action.
            if (e.toString().contains(ILLEGALSTATEEXCEPTIONSTRING)) {

                if (fragmentVPAdapter != null)
                    fragmentVPAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 重新加载当前页及前后页的图片
     */
    public void reLoadImage() {
        // Reloads the page on screen and each neighbour that exists, so the first and last pages
        // touch only one neighbour.
        PageFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.reloadImage();
        }
        if (getCurrentItem() > 0) {
            PageFragment fragmentPre = fragmentList.get(getCurrentItem()-1);
            if (fragmentPre != null)
                fragmentPre.reloadImage();
        }
        if (getCurrentItem() < fragmentList.size()-1) {
            PageFragment fragmentNext = fragmentList.get(getCurrentItem()+1);
            if (fragmentNext != null)
                fragmentNext.reloadImage();
        }

    }

    /**
     * 清理缓存
     */
    public synchronized void clearDiskCache() {//清除磁盘缓存需在子线程中调用
        // Only the start of the thread is synchronized; the cache clearing itself runs on the new
        // thread with no waiting.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Glide.get(mContext).clearDiskCache();//清除磁盘缓存
            }
        }.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After every layout pass the current page's drawing view is asked to redraw, so drawings
        // follow size changes.
        if (getCurrentFragment() != null) {
            DrawImageView view = getCurrentFragment().getDrawImage();
            if (view != null)
                view.invalidateView();
        }
    }

    /**
     * 切换用户
     */
    public void serCustomer(int customer) {
        // Written to static PublicData, so it affects every instance.
        PublicData.customer = customer;
    }

    public void setReadPath(String readPath) {
        // Static on PaintDataFactory, so the path is shared by all boards.
        PaintDataFactory.readPath = readPath;
    }

    /**
     * 是否是外网
     */
    public void isOutNet(boolean isOutNet) {
        // Static flag on PaintDataFactory, shared by all boards.
        PaintDataFactory.isOutNet = isOutNet;
    }

}

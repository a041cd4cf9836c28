/*
 * Renders one week page inside a pager. The header shows a title and subtitle built from the
 * ZTCPagerData passed to onCreateView, a horizontal strip of subject tabs built from the week
 * response, and a card area that WeekCardBinder fills for the selected tab. Data arrives two ways:
 * onDataLoadSuccess stores a ZTCHomePagerDataResponse and rebuilds the tabs, and requestWeekData
 * asks a LastLearningLoader whose callback stores a last-learning map and rebinds the cards. Tab
 * clicks carry an Integer tag and switch the selection. Card clicks carry a CardViewHolder tag and
 * open WeekTaskActivity. While a tab switch runs, selecting and pendingLoad postpone any tab
 * rebuild until the switch ends.
 */
package com.ixleria.android.zhitongche.home.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.pager.DataLoader;
import com.ixleria.android.zhitongche.home.ZTCHomeActivity;
import com.ixleria.android.pager.PageRenderer;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.zhitongche.home.LastLearningLoader;
import com.ixleria.android.zhitongche.model.ZTCHomePagerDataResponse;
import com.ixleria.android.zhitongche.model.ZTCPagerData;
import com.ixleria.android.zhitongche.weektask.WeekTaskActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 名师直通车 周页面
 */
@NBSInstrumented
public class WeekPageRender implements View.OnClickListener, PageRenderer, LastLearningLoader.LastLearningCallback {
    /**
     * Created lazily in showToast and then reused, so each message replaces the text of the same
     * Toast instance.
     */
    private Toast toast;
    private Context context;
    /**
     * Last response with any code, kept across calls to onDataLoadSuccess that carry other data.
     * It stays null until one arrives, and buildTabs, bindCards and the click Bundle all read it.
     */
    ZTCHomePagerDataResponse response;
    /**
     * Index of the highlighted tab, 0 by default. buildTabs resets it to 0 when it falls outside
     * the current tab list.
     */
    private int selectedIndex;
    /**
     * Created on the first bindCards call. Its live-type flag is fixed at that moment.
     */
    WeekCardBinder cardBinder;

    private TextView titleText;
    private TextView subtitleText;
    private HorizontalScrollView tabScroll;
    private LinearLayout tabContainer;
    private LinearLayout cardsContainer;
    private View rootView;
    private DataLoader pageHost;

    /**
     * 切换Tab期间不重建Tab，数据到达时先标记，切换完成后再重建
     */
    private boolean selecting = false;
    /**
     * Set when a successful response arrives while selecting is true. The click handler then
     * rebuilds the tabs once and clears it.
     */
    private boolean pendingLoad = false;

    private ZTCPagerData pagerData;
    /**
     * Keyed by Long, null until the loader calls back, and passed unchanged to the card binder.
     */
    private HashMap<Long, LastLearning> lastLearningMap;
    private LastLearningLoader weekTaskLoader;

    @Override
    public void onCreate(DataLoader host) {
        // Stored host; bindCards and the card click path cast it to ZTCHomeActivity to read the
        // live type.
        this.pageHost = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Object data) {
        rootView = inflater.inflate(R.layout.ztc_pageview, container, false);
        cardsContainer = (LinearLayout) rootView.findViewById(R.id.cards_container_ll);
        titleText = (TextView) rootView.findViewById(R.id.ztc_home_titleTxt);
        subtitleText = (TextView) rootView.findViewById(R.id.ztc_home_subtitleTxt);
        context = rootView.getContext();
        // The data must be a ZTCPagerData with a non-null mWeekListBean. Any other type throws
        // ClassCastException at this cast.
        pagerData = (ZTCPagerData) data;
        String mTitle = context.getResources().getString(R.string.ztc_home_week_title);
        String mSubtitle = context.getResources().getString(R.string.ztc_home_date_subtitle);
        // The title resource is filled with year, month and the week number converted to Chinese
        // numerals, in that order.
        titleText.setText(String.format(mTitle, pagerData.year,
                pagerData.month, AppUtils.toChineseNumeral(pagerData.mWeekListBean.getNumber())));
        // The subtitle gets the begin and end dates as Chinese month-day text, plus the week's
        // date size.
        subtitleText.setText(String.format(mSubtitle,
                DateUtils.formatChineseMonthDay(pagerData.mWeekListBean.getBeginDate()), DateUtils
                        .formatChineseMonthDay(pagerData.mWeekListBean.getEndDate()),
                pagerData.mWeekListBean.getDateSize()));
        // Passing null keeps whatever response is already stored, so a re-created view rebuilds
        // its tabs at once. With no stored response nothing is built yet.
        onDataLoadSuccess(null, context);
        // Here the last-learning request runs only when the network is unavailable. onResume
        // issues it in every case.
        if (!AppUtils.isNetworkAvailable()) {
            requestWeekData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        requestWeekData();
    }


    @Override
    public void onLastLearningLoaded(HashMap<Long, LastLearning> map) {
        this.lastLearningMap = map;
        // Rebinds the current tab so its cards pick up the new map. With no response yet, this
        // only creates the binder.
        bindCards(selectedIndex);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Only these four references are dropped. response, pagerData and context stay set.
        pageHost = null;
        cardBinder = null;
        weekTaskLoader=null;
        rootView = null;
    }

    @Override
    public void onDataLoading() {

    }


    @Override
    public void onDataLoadSuccess(Object data, Context context) {
        // Non-response data, including the null from onCreateView, leaves the previous response in
        // place.
        if (data instanceof ZTCHomePagerDataResponse) {
            response = (ZTCHomePagerDataResponse) data;
        }

        // Only code 0 triggers a rebuild. Any other code leaves the existing tabs as they are.
        if (response != null && response.getCode() == 0) {
            if (!selecting) {
                buildTabs();
            } else {
                pendingLoad = true;
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getTag() != null) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                // Held true for the whole switch, so a success callback fired during
                // refreshViewPager marks pendingLoad instead of rebuilding the tabs mid-switch.
                selecting = true;
                int nextIndex = (Integer) tag;
                // Runs before selectedIndex changes, because it needs the old index to clear that
                // tab's highlight.
                switchTab(selectedIndex, nextIndex);
                selectedIndex = nextIndex;
                bindCards(selectedIndex);
                // 通知宿主ViewPage刷新布局
                if (pageHost != null) {
                    pageHost.refreshViewPager();
                }
                // The deferred rebuild runs after selectedIndex is updated, so buildTabs keeps the
                // newly chosen tab selected.
                if (pendingLoad) {
                    buildTabs();
                    pendingLoad = false;
                }
                selecting = false;
            } else if (tag instanceof WeekCardBinder.CardViewHolder) {
                // Card views carry two keyed tags: the lesson or live bean, and a Boolean telling
                // whether the card is live.
                Object tagKey = v.getTag(R.id.ztc_card_key);
                Object isLivaTag = v.getTag(R.id.ztc_card_is_live);
                if (tagKey != null) {
                    Bundle mBundle = new Bundle();
                    // A recorded lesson opens only with a positive lcNodeId. Otherwise a
                    // no-recording toast shows and the click ends.
                    if (tagKey instanceof ZTCHomePagerDataResponse.WeekData.LessonInfoBean) {
                        ZTCHomePagerDataResponse.WeekData.LessonInfoBean mLessonInfoBean = (ZTCHomePagerDataResponse.WeekData.LessonInfoBean) tagKey;
                        if (mLessonInfoBean == null || mLessonInfoBean.getLcNodeId() <= 0) {
                            showToast(R.string.ztc_week_no_lubo);
                            // Each early return closes the instrumentation session opened at the
                            // top of onClick.
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        mBundle.putBoolean("islive", false);
                    } else {
                        // Any key that is not a LessonInfoBean takes the live path. Only a
                        // LiveInfoBean has its liveId checked, and it must be positive.
                        if (tagKey instanceof ZTCHomePagerDataResponse.WeekData.LiveInfoBean) {
                            ZTCHomePagerDataResponse.WeekData.LiveInfoBean mLiveInfoBean = (ZTCHomePagerDataResponse.WeekData.LiveInfoBean) tagKey;
                            if (mLiveInfoBean == null || mLiveInfoBean.getLiveId() <= 0) {
                                showToast(R.string.ztc_week_no_live);
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                        }
                        mBundle.putBoolean("islive", true);
                    }
                    // True when the host activity's live type equals 1.
                    mBundle.putBoolean("isliveTyped", ((ZTCHomeActivity) pageHost).getIsLiveType() == 1);
                    mBundle.putInt("seasonId", pagerData.seasonId);
                    mBundle.putInt("productLine", pagerData.productLine);
                    mBundle.putLong("product_id", pagerData.productId);
                    mBundle.putLong("user_product_id", pagerData.userProductId);
                    mBundle.putString("orderNo", pagerData.orderNo);
                    // The subject tag is unboxed as an Integer and widened to long, so it must be
                    // an Integer.
                    mBundle.putLong("subject_id", (int) v.getTag(R.id.ztc_card_subjects));
                    mBundle.putInt("index", selectedIndex);
                    mBundle.putSerializable("weeklistbean", pagerData.mWeekListBean);
                    // The whole response is serialized into the extras along with the week bean
                    // and sharkModel.
                    mBundle.putSerializable("ztcpagerdetaildata", response);
                    mBundle.putString("product_name", pagerData.productName);
                    mBundle.putSerializable("sharkModel", pagerData.sharkModel);
                    Intent intent = new Intent(context, WeekTaskActivity.class);
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                } else if (isLivaTag != null && isLivaTag instanceof Boolean) {
                    boolean isLiveTag = (boolean) isLivaTag;
                    if (isLiveTag) {
                        showToast(R.string.ztc_week_no_live);
                    } else {
                        showToast(R.string.ztc_week_no_lubo);
                    }
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    //提示信息
    private void showToast(int value) {
        if (toast == null) {
            // Built on the application context with empty text; the real message is set on each
            // call.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(value);
        toast.show();
        VdsAgent.showToast(toast);
    }

    private void buildTabs() {
        // The tab views are looked up again on each rebuild, so this needs rootView from
        // onCreateView.
        tabScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv_view);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.hsv_content);
        // Each rebuild starts from an empty strip, so repeated responses never duplicate tabs.
        tabContainer.removeAllViews();
        List<ZTCHomePagerDataResponse.WeekData> tabs = response.getObj().getWeekData();
        int tabCount = tabs.size();

        // A single tab makes the scroll view wrap its content. Two or more tabs make it fill the
        // parent width.
        if (tabCount == 1) {
            ViewGroup.LayoutParams lp = tabScroll.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tabScroll.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = tabScroll.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabScroll.setLayoutParams(lp);
        }

        for (int i = 0; i < tabCount; i++) {

            TextView textView = new TextView(context);
            textView.setText(tabs.get(i).getSubjectName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.x13));
            textView.setGravity(Gravity.CENTER);

            // A valid selectedIndex keeps the selection across rebuilds. For example, with 2 tabs
            // and selectedIndex 3, the else branch highlights tab 0 and resets the index to 0. An
            // empty list builds no tabs and binds no cards.
            if (selectedIndex > -1 && selectedIndex < tabCount) {
                if (i == selectedIndex) {
                    // Cards are bound once per rebuild, and only for the selected tab.
                    bindCards(selectedIndex);
                    textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ztc_home_item_selected));
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ztc_home_item_unselected));
                    textView.setTextColor(context.getResources().getColor(R.color.gray4));
                }
            } else {
                if (i == 0) {
                    selectedIndex = 0;
                    bindCards(0);
                    textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ztc_home_item_selected));
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ztc_home_item_unselected));
                    textView.setTextColor(context.getResources().getColor(R.color.gray4));
                }
            }
            LinearLayout.LayoutParams layoutParams;
            // Tab width is the measured text width plus the x20 dimension. For example, 52px of
            // text and a 20px x20 give 72px. Height is x25, with x8 margins on the left and right.
            int width = (int) (textView.getPaint().measureText(tabs.get(i).getSubjectName()) + context.getResources().getDimension(R.dimen.x20));
            layoutParams = new LinearLayout.LayoutParams(
                    width,
                    (int) context.getResources().getDimension(R.dimen.x25));
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.x8), 0, (int) context.getResources().getDimension(R.dimen.x8), 0);
            tabContainer.addView(textView, layoutParams);
            textView.setOnClickListener(this);
            // This Integer tag is what onClick reads as the tab index.
            textView.setTag(Integer.valueOf(i));
        }
    }

    private void switchTab(int fromIndex, int toIndex) {
        // The old tab is cleared only if it exists. toIndex must name an existing child, or
        // getChildAt returns null and the cast tab throws.
        if (fromIndex > -1 && tabContainer.getChildCount() > fromIndex) {
            TextView fromTab = (TextView) tabContainer.getChildAt(fromIndex);
            fromTab.setTextColor(context.getResources().getColor(R.color.gray4));
            fromTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ztc_home_item_unselected));
        }

        TextView toTab = (TextView) tabContainer.getChildAt(toIndex);
        toTab.setTextColor(context.getResources().getColor(R.color.white));
        toTab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ztc_home_item_selected));

        // The scroll offset is the sum of the widths of the tabs before toIndex. For example,
        // widths 72 and 90 with toIndex 2 give 162.
        int width = 0;
        for (int i = 0; i < toIndex; i++) {
            width += tabContainer.getChildAt(i).getWidth();
        }
        tabScroll.invalidate();
        tabScroll.smoothScrollTo(width, 0);
        tabScroll.invalidate();
    }

    private void bindCards(int index) {
        if (cardBinder == null) {
            cardBinder = new WeekCardBinder(cardsContainer, context, this, pageHost != null && ((ZTCHomeActivity) pageHost).getIsLiveType() == 1);
        }
        if (response != null) {
            // index must fall inside the week data list, which holds for indexes taken from tab
            // tags.
            ZTCHomePagerDataResponse.WeekData tab = response.getObj().getWeekData().get(index);
            cardBinder.bind(tab, lastLearningMap);
        }
    }

    /**
     * 请求周任务上的“最后学习”内容
     */
    private void requestWeekData() {
        // Does nothing until onCreateView sets pagerData. The loader is created once and reused,
        // and it queries by the week's begin and end date strings, course id and user product id.
        if (pagerData != null) {
            if (weekTaskLoader == null) {
                weekTaskLoader = new LastLearningLoader(this);
            }
            weekTaskLoader.loadLastLearning(pagerData.mWeekListBean.getBeginDateStr(), pagerData.mWeekListBean.getEndDateStr(), pagerData.courseId, pagerData.userProductId);
        }
    }
}

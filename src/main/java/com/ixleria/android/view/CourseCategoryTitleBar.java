/*
 * Provides a tab-style header with up to three clickable course-category sections, each with a
 * title and an underline, plus a live badge on the first two. initView inflates the layout and
 * binds every child view once; after that, the public methods change visibility and text, and
 * showItem recolors the titles and shows only the selected underline. A tap on a section becomes
 * index 0, 1 or 2 and goes to the registered OnItemClickListener. The bar does not change its own
 * highlight on click.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 课程目录自定义TitleBar
 */

@NBSInstrumented
public class CourseCategoryTitleBar extends LinearLayout implements View.OnClickListener {
    /**
     * Kept so showItem can look up the selected and unselected colors.
     */
    private Context                 mContext;
    private RelativeLayout          courseCategory2, courseCategory3;
    private TextView                title1, title2, title3;
    private ImageView               livingTag1, livingTag2;
    /*底部线*/
    private View                    titleLine1, titleLine2, titleLine3, categorySplit, coachRedPoint;

    /**
     * Receives section indexes from onClick. It stays null until setOnItemClickListener is called,
     * and taps are ignored until then.
     */
    private OnItemClickListener listener;

    public CourseCategoryTitleBar(Context context) {
        this(context, null);
    }

    public CourseCategoryTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so each instance inflates its layout exactly once.
     */
    public CourseCategoryTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this makes the layout's children part of the bar, which is why the lookups
        // below can use this view's findViewById; before this call they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.course_category_title_bar, this, true);
        title1 = (TextView) findViewById(R.id.tv_kaoyan_category_title1);
        title2 = (TextView) findViewById(R.id.tv_kaoyan_category_title2);
        title3 = (TextView) findViewById(R.id.tv_kaoyan_category_title3);

        titleLine1 = findViewById(R.id.view_kaoyan_category1);
        titleLine2 = findViewById(R.id.view_kaoyan_category2);
        titleLine3 = findViewById(R.id.view_kaoyan_category3);
        livingTag1 = (ImageView) findViewById(R.id.iv_kaoyan_category_living1);
        livingTag2 = (ImageView) findViewById(R.id.iv_kaoyan_category_living2);
        categorySplit = findViewById(R.id.view_category3_split);

        courseCategory2 = (RelativeLayout) findViewById(R.id.rv_course_category2);
        courseCategory3 = (RelativeLayout) findViewById(R.id.rv_course_category3);
        coachRedPoint = findViewById(R.id.view_coach_red_point);

        // All three sections share onClick, which tells them apart by view id.
        findViewById(R.id.rv_course_category1).setOnClickListener(this);
        findViewById(R.id.rv_course_category2).setOnClickListener(this);
        findViewById(R.id.rv_course_category3).setOnClickListener(this);
    }

    public void showRedPoint(boolean isVisible) {
        // Hiding uses GONE, so the red point also stops taking space.
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        coachRedPoint.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(coachRedPoint, visibility);
    }

    public void showCategory3() {
        courseCategory3.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(courseCategory3, View.VISIBLE);
        categorySplit.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(categorySplit, View.VISIBLE);
        // A new LayoutParams has zero weight, so this replaces whatever size or weight the layout
        // gave the second section with wrap-content width once the third section is shown.
        courseCategory2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void showCategory2(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        courseCategory2.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(courseCategory2, visibility);
    }

    /**
     * 显示直播标签
     *
     * @param isShow true是显示，其他都是隐藏
     * @param index  1、显示livingTag1；其他值显示livingTag2；
     */
    public void showLivingTag(boolean isShow, int index) {
        // At most one badge ends up visible. Index 1 targets the first badge, and every other
        // index, including 2, targets the second while hiding the first. For example,
        // showLivingTag(false, 1) hides both.
        if (index == 1) {
            livingTag1.setVisibility(isShow ? View.VISIBLE : View.GONE);
            livingTag2.setVisibility(View.GONE);
        } else if (index == 2) {
            livingTag1.setVisibility(View.GONE);
            livingTag2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            livingTag1.setVisibility(View.GONE);
            livingTag2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新顶部title文字内容；
     *
     * @param option 1：position1=直播安排，position2=其他课程；其他：position1=课程目录，position2=直播安排
     */
    public void refreshTitleByLiveTaped(int option) {
        // Only option 1 changes the order; 2 and any other value give the same default pair of
        // titles.
        if (option == 1) {
            setTitle1("直播安排");
            setTitle2("其他课程");
        } else if (option == 2) {
            setTitle1("课程目录");
            setTitle2("直播安排");
        } else {
            setTitle1("课程目录");
            setTitle2("直播安排");
        }
    }

    public void setTitle1(String title1) {
        this.title1.setText(title1);
    }

    public void setTitle2(String title2) {
        this.title2.setText(title2);
    }

    /**
     * Item 0, 1 or 2 gives that section the accent color and its underline, while the others turn
     * gray and hide theirs. Any other value, such as -1, leaves all three gray with no underline.
     * Each visibility change is reported to the instrumentation hook right after it is made.
     */
    public void showItem(int item) {
        title1.setTextColor(item == 0 ? ContextCompat.getColor(mContext, R.color.c_2ec4b6) : ContextCompat.getColor(mContext, R.color.c_7c8896));
        int line1Visibility = item == 0 ? View.VISIBLE : View.GONE;
        titleLine1.setVisibility(line1Visibility);
        VdsAgent.onSetViewVisibility(titleLine1, line1Visibility);
        title2.setTextColor(item == 1 ? ContextCompat.getColor(mContext, R.color.c_2ec4b6) : ContextCompat.getColor(mContext, R.color.c_7c8896));
        int line2Visibility = item == 1 ? View.VISIBLE : View.GONE;
        titleLine2.setVisibility(line2Visibility);
        VdsAgent.onSetViewVisibility(titleLine2, line2Visibility);
        title3.setTextColor(item == 2 ? ContextCompat.getColor(mContext, R.color.c_2ec4b6) : ContextCompat.getColor(mContext, R.color.c_7c8896));
        int line3Visibility = item == 2 ? View.VISIBLE : View.GONE;
        titleLine3.setVisibility(line3Visibility);
        VdsAgent.onSetViewVisibility(titleLine3, line3Visibility);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter call here and the exit call after the switch bracket the dispatch, so the exit
        // must stay after the switch to run for every id.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Section ids map to indexes 0, 1 and 2, the same numbering showItem uses; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.rv_course_category1:
                if (listener != null) {
                    listener.onItemClick(0);
                }
                break;
            case R.id.rv_course_category2:
                if (listener != null) {
                    listener.onItemClick(1);
                }
                break;
            case R.id.rv_course_category3:
                if (listener != null) {
                    listener.onItemClick(2);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for section taps; index counts the sections from 0.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}

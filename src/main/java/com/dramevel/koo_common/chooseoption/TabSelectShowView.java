/*
 * Tallies answers to a choice question and shows them as one circle per option, with a head count
 * and a percentage. The circles appear either in a tall bottom panel (vertical mode) or in a side
 * panel (horizontal mode). Each option has one circle in each panel, and recordChoice updates the
 * counters before refreshChooseViews pushes the same numbers into both sets, so switching modes
 * keeps the data. A controller bar toggles the active panel between expanded and collapsed, and
 * collapsing runs an exit animation whose end listener applies the collapsed size. The shared
 * hiding flag is read by that listener and by setType, and it is cleared by setVisibility(GONE).
 */
package com.dramevel.koo_common.chooseoption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Both constructors take an AttributeSet and do the same setup through init, which inflates the
 * layout into this view itself.
 */
public class TabSelectShowView extends RelativeLayout {
    private TextView totalText;
    private TextView totalText2;
    private RelativeLayout rootView;
    private LinearLayout verticalContainer;
    private LinearLayout horizontalContainer;
    private CircleChooseView verticalChooseA;
    private CircleChooseView verticalChooseB;
    private CircleChooseView verticalChooseC;
    private CircleChooseView verticalChooseD;
    private CircleChooseView horizontalChooseA;
    private CircleChooseView horizontalChooseB;
    private CircleChooseView horizontalChooseC;
    private CircleChooseView horizontalChooseD;
    private RelativeLayout verticalController;
    private RelativeLayout verticalController2;
    private RelativeLayout horizontalController;
    private ImageView horizontalArrow;
    /**
     * Running tally in which totalCount equals countA+countB+countC+countD; resetCounts sets all
     * five back to zero.
     */
    private int totalCount;
    private int countA;
    private int countB;
    private int countC;
    private int countD;
    public ChooseListener chooseListener;

    /**
     * Selects the active panel; setType changes it and applies the matching visibilities and
     * sizes.
     */
    private boolean verticalMode = true;
    /**
     * Question kind: 134 labels A to D, 135 labels 1 to 4, and 136 and 137 keep only two options,
     * hiding C and D and using a shorter 296dp vertical panel. Any other value keeps the 414dp
     * height and the labels already set.
     */
    private int choiceType = 134;
    /**
     * True while the active panel is collapsed or collapsing; the animation end listener and
     * setType read it to pick the collapsed layout.
     */
    private boolean hiding = false;

    /**
     * Only verticalDownAnim and horizontalOutAnim get the end listener; the up and in animations
     * play over a layout that has already been expanded.
     */
    private Animation verticalUpAnim;
    private Animation verticalDownAnim;
    private Animation horizontalInAnim;
    private Animation horizontalOutAnim;

    public TabSelectShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TabSelectShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context){
        LayoutInflater.from(context)
                .inflate(R.layout.layout_tabselectshow, this);
        totalText = findViewById(R.id.totalNum);
        totalText2 = findViewById(R.id.totalNum2);
        rootView = findViewById(R.id.rootShowView);
        verticalContainer = findViewById(R.id.verticalLayoutCon);
        horizontalContainer = findViewById(R.id.horizontalLayoutCon);
        verticalChooseA = findViewById(R.id.progress_circular_1);
        verticalChooseA.setType(1);
        verticalChooseB = findViewById(R.id.progress_circular_2);
        verticalChooseB.setType(1);
        verticalChooseC = findViewById(R.id.progress_circular_3);
        verticalChooseC.setType(1);
        verticalChooseD = findViewById(R.id.progress_circular_4);
        verticalChooseD.setType(1);
        horizontalChooseA = findViewById(R.id.progress_circular_h1);
        horizontalChooseA.setType(2);
        horizontalChooseB = findViewById(R.id.progress_circular_h2);
        horizontalChooseB.setType(2);
        horizontalChooseC = findViewById(R.id.progress_circular_h3);
        horizontalChooseC.setType(2);
        horizontalChooseD = findViewById(R.id.progress_circular_h4);
        horizontalChooseD.setType(2);

        // These default labels match choiceType 134; setAllChooseViewType relabels them for the
        // other types.
        verticalChooseA.setLetter("A");
        verticalChooseB.setLetter("B");
        verticalChooseC.setLetter("C");
        verticalChooseD.setLetter("D");
        horizontalChooseA.setLetter("A");
        horizontalChooseB.setLetter("B");
        horizontalChooseC.setLetter("C");
        horizontalChooseD.setLetter("D");

        verticalController = findViewById(R.id.rv_choose_vertical_controller);
        verticalController2 = findViewById(R.id.rv_choose_vertical_controller2);
        horizontalController = findViewById(R.id.rv_choose_horizontal_controller);
        horizontalArrow = findViewById(R.id.iv_choose_horizontal_controller);

        // The animations must be loaded before the click listener can start them.
        initAnimations();
        initClickListeners();

    }

    /**
     * 初始化动画，增设结束监听，用于结束时显隐视图
     */
    private void initAnimations() {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // One listener is shared by both exit animations, so it tells them apart by
                // identity.
                if (animation == verticalDownAnim) {
                    // A collapsing vertical panel leaves only a 50dp strip. The container is
                    // hidden only here, after the slide-down, so the animation stays visible while
                    // it plays.
                    if (hiding) {
                        verticalContainer.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(verticalContainer, View.GONE);
                        setViewHeight(DensityUtils.dip2px(getContext(), 50.0F));
                    } else {
                        // When no collapse is pending, the exit animation hides the whole view
                        // instead, and the overridden setVisibility then clears hiding.
                        setVisibility(GONE);
                    }
                } else if (animation == horizontalOutAnim) {
                    if (hiding){
                        // A collapsed horizontal panel shrinks to a 34dp-wide strip, and the
                        // right-half background with the arrow at 270 degrees replaces the
                        // expanded look set in setType (left-half, 90 degrees).
                        setWeightMini(true);
                        horizontalContainer.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(horizontalContainer, View.GONE);
                        horizontalController.setBackgroundResource(
                                R.drawable.background_view_rounded_gray_right_half);
                        horizontalArrow.setRotation(270);
                    } else {
                        setVisibility(GONE);
                    }
                }
                // Clears any animation on this outer view, which is where horizontalInAnim runs.
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        verticalUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_up_anim);
        verticalDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_down_anim);
        horizontalInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_left_in);
        horizontalOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_left_out);

        verticalDownAnim.setAnimationListener(animationListener);
        horizontalOutAnim.setAnimationListener(animationListener);
    }

    /**
     * 初始化点击监听
     */
    private void initClickListeners(){
        // One listener serves all three controllers. It acts on whichever panel verticalMode
        // selects, collapsing it if its container is visible and expanding it otherwise.
        ClickLogListener clickListener = new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view){
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                if (verticalMode) {
                    if (verticalContainer.getVisibility() == View.VISIBLE) {
                        // hiding is set before the animation starts so that the end listener sees
                        // the collapse request.
                        hiding = true;
                        verticalContainer.startAnimation(verticalDownAnim);
                    } else {
                        hiding = false;
                        // To expand, the container is shown right after the slide-up starts and
                        // the height is restored from choiceType; for example, 136 gives 296dp and
                        // 134 gives 414dp.
                        verticalContainer.startAnimation(verticalUpAnim);
                        verticalContainer.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(verticalContainer, View.VISIBLE);
                        verticalContainer.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(verticalContainer, View.VISIBLE);
                        if (choiceType == 136 || choiceType == 137){
                            setViewHeight(DensityUtils.dip2px(getContext(), 296.0F));
                        } else {
                            setViewHeight(DensityUtils.dip2px(getContext(), 414.0F));
                        }
                    }
                } else {
                    if (horizontalContainer.getVisibility() == View.VISIBLE) {
                        hiding = true;
                        horizontalContainer.startAnimation(horizontalOutAnim);
                    } else {
                        hiding = false;
                        // Reapplying the horizontal layout with hiding false restores the full
                        // width, the horizontal container, the left-half background and the
                        // 90-degree arrow, and then the whole view slides in.
                        setType(verticalMode);
                        startAnimation(horizontalInAnim);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        verticalController.setOnClickListener(clickListener);
        verticalController2.setOnClickListener(clickListener);
        horizontalController.setOnClickListener(clickListener);
    }

    /**
     * 设置布局高度
     */
    public void setViewHeight(int height) {
        // Sizes the inflated rootView rather than this view. The value is in pixels, so callers
        // first convert from dp with DensityUtils.dip2px.
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.height = height;
        rootView.setLayoutParams(lp);
    }

    /**
     * 设置布局宽度模式
     */
    public void setWeightMini(boolean mini) {
        // true gives the 34dp-wide strip used by the collapsed horizontal panel, and false fills
        // the parent width.
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        if (mini) {
            lp.width = DensityUtils.dip2px(getContext(), 34.0F);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        rootView.setLayoutParams(lp);
    }

    /**
     * 设置选题类型
     */
    public void setAllChooseViewType(int type){
        // The type is stored first and setType runs again, so the vertical height picks up the
        // two-option (296dp) or four-option (414dp) size.
        choiceType = type;
        setType(verticalMode);
        switch (type) {
            // Four-option types make C and D visible again, since an earlier 136 or 137 call may
            // have hidden them.
            case 134 :
                verticalChooseA.setLetter("A");
                verticalChooseB.setLetter("B");
                verticalChooseC.setLetter("C");
                verticalChooseD.setLetter("D");
                verticalChooseC.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verticalChooseC, VISIBLE);
                verticalChooseD.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verticalChooseD, VISIBLE);
                horizontalChooseA.setLetter("A");
                horizontalChooseB.setLetter("B");
                horizontalChooseC.setLetter("C");
                horizontalChooseD.setLetter("D");
                horizontalChooseC.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalChooseC, VISIBLE);
                horizontalChooseD.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalChooseD, VISIBLE);
                break;
            case 135 :
                verticalChooseA.setLetter("1");
                verticalChooseB.setLetter("2");
                verticalChooseC.setLetter("3");
                verticalChooseD.setLetter("4");
                verticalChooseC.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verticalChooseC, VISIBLE);
                verticalChooseD.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verticalChooseD, VISIBLE);
                horizontalChooseA.setLetter("1");
                horizontalChooseB.setLetter("2");
                horizontalChooseC.setLetter("3");
                horizontalChooseD.setLetter("4");
                horizontalChooseC.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalChooseC, VISIBLE);
                horizontalChooseD.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalChooseD, VISIBLE);
                break;
            case 136 :
                // Two-option types relabel only A and B and hide C and D in both panels;
                // recordChoice also drops choices 3 and 4 for them.
                verticalChooseA.setLetter("懂");
                verticalChooseB.setLetter("不懂");
                verticalChooseC.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verticalChooseC, GONE);
                verticalChooseD.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verticalChooseD, GONE);
                horizontalChooseA.setLetter("懂");
                horizontalChooseB.setLetter("不懂");
                horizontalChooseC.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horizontalChooseC, GONE);
                horizontalChooseD.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horizontalChooseD, GONE);
                break;
            case 137 :
                verticalChooseA.setLetter("对");
                verticalChooseB.setLetter("错");
                verticalChooseC.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verticalChooseC, GONE);
                verticalChooseD.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verticalChooseD, GONE);
                horizontalChooseA.setLetter("对");
                horizontalChooseB.setLetter("错");
                horizontalChooseC.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horizontalChooseC, GONE);
                horizontalChooseD.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horizontalChooseD, GONE);
                break;
            // An unknown type changes nothing beyond choiceType and the layout reapplied by
            // setType above.
            default:
        }
    }

    /**
     * 设置全局显示方式
     */
    public void setType(boolean verticalMode){
        // Applies the mode's visibility and size first, then overrides them with the collapsed
        // state if hiding is set, so a mode switch while collapsed stays collapsed.
        this.verticalMode = verticalMode;
        if (verticalMode){
            verticalContainer.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(verticalContainer, VISIBLE);
            horizontalContainer.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(horizontalContainer, GONE);
            verticalController.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(verticalController, VISIBLE);
            verticalController2.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(verticalController2, VISIBLE);
            horizontalController.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(horizontalController, GONE);
            if (choiceType == 136 || choiceType == 137){
                setViewHeight(DensityUtils.dip2px(getContext(), 296.0F));
            } else {
                setViewHeight(DensityUtils.dip2px(getContext(), 414.0F));
            }
        } else {
            verticalContainer.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(verticalContainer, GONE);
            horizontalContainer.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(horizontalContainer, VISIBLE);
            verticalController.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(verticalController, GONE);
            verticalController2.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(verticalController2, GONE);
            horizontalController.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(horizontalController, VISIBLE);
            // The horizontal panel has a fixed 169dp height for every question type.
            setViewHeight(DensityUtils.dip2px(getContext(), 169.0F));
        }
        // A collapsed vertical panel hides its container and is 50dp tall at full width. A
        // collapsed horizontal panel hides its container and is 34dp wide, with the right-half
        // background and 270-degree arrow, matching what the animation end listener applies.
        if (hiding) {
            if (verticalMode) {
                verticalContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(verticalContainer, View.GONE);
                setViewHeight(DensityUtils.dip2px(getContext(), 50.0F));
                setWeightMini(false);
            } else {
                horizontalContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(horizontalContainer, View.GONE);
                horizontalController.setBackgroundResource(
                        R.drawable.background_view_rounded_gray_right_half);
                horizontalArrow.setRotation(270);
                setWeightMini(true);
            }
        } else {
            // In the expanded state of either mode, the horizontal controller gets its left-half
            // look and the panel returns to full width.
            horizontalController.setBackgroundResource(
                    R.drawable.background_view_rounded_gray_left_half);
            horizontalArrow.setRotation(90);
            setWeightMini(false);
        }
    }

    /**
     * 重置选项
     */
    public void resetCounts(){
        // Zeroes the tally and both total labels, then clears all eight circles directly rather
        // than through refreshChooseViews, which divides by totalCount.
        totalCount = 0;
        countA = 0;
        countB = 0;
        countC = 0;
        countD = 0;
        totalText.setText(String.valueOf(totalCount));
        totalText2.setText(String.valueOf(totalCount));
        for (CircleChooseView chooseView : new CircleChooseView[]{verticalChooseA, verticalChooseB,
                verticalChooseC, verticalChooseD, horizontalChooseA, horizontalChooseB,
                horizontalChooseC, horizontalChooseD}) {
            chooseView.setPersonNum(0);
            chooseView.setProgress(0);
            chooseView.setPercent(formatPercent(0.0F));
        }
    }

    /**
     * 记录学生选项
     */
    public void recordChoice(int choice){
        // Values outside 1 to 4 are ignored and change nothing. For types 136 and 137, choices 3
        // and 4 are also dropped before counting, so totalCount counts only the options that are
        // shown.
        if (choice == 1 || choice == 2 || choice == 3 || choice == 4){
            if (choiceType == 136 || choiceType == 137){
                if (choice == 3 || choice == 4){
                    return;
                }
            }
            // The total is incremented before the switch, so refreshChooseViews always sees a
            // totalCount of at least 1.
            totalCount ++;
            totalText.setText(String.valueOf(totalCount));
            totalText2.setText(String.valueOf(totalCount));
            switch (choice){
                case 1:
                    countA ++;
                    refreshChooseViews();
                    break;
                case 2:
                    countB ++;
                    refreshChooseViews();
                    break;
                case 3:
                    countC ++;
                    refreshChooseViews();
                    break;
                case 4:
                    countD ++;
                    refreshChooseViews();
                    break;
            }
        }
    }

    /**
     * 刷新所有ChooseView
     */
    private void refreshChooseViews() {
        // Every option is recomputed because a new vote changes the share of all of them. Progress
        // uses integer division and truncates, while the percent text uses float: with countA=1
        // and totalCount=3, progress is 33 and the text reads 33.33.
        verticalChooseA.setPersonNum(countA);
        verticalChooseA.setProgress(countA * 100 / totalCount);
        verticalChooseA.setPercent(formatPercent(countA * 100.0F / totalCount));
        horizontalChooseA.setPersonNum(countA);
        horizontalChooseA.setProgress(countA * 100 / totalCount);
        horizontalChooseA.setPercent(formatPercent(countA * 100.0F / totalCount));
        verticalChooseB.setPersonNum(countB);
        verticalChooseB.setProgress(countB * 100 / totalCount);
        verticalChooseB.setPercent(formatPercent(countB * 100.0F / totalCount));
        horizontalChooseB.setPersonNum(countB);
        horizontalChooseB.setProgress(countB * 100 / totalCount);
        horizontalChooseB.setPercent(formatPercent(countB * 100.0F / totalCount));
        verticalChooseC.setPersonNum(countC);
        verticalChooseC.setProgress(countC * 100 / totalCount);
        verticalChooseC.setPercent(formatPercent(countC * 100.0F / totalCount));
        horizontalChooseC.setPersonNum(countC);
        horizontalChooseC.setProgress(countC * 100 / totalCount);
        horizontalChooseC.setPercent(formatPercent(countC * 100.0F / totalCount));
        verticalChooseD.setPersonNum(countD);
        verticalChooseD.setProgress(countD * 100 / totalCount);
        verticalChooseD.setPercent(formatPercent(countD * 100.0F / totalCount));
        horizontalChooseD.setPersonNum(countD);
        horizontalChooseD.setProgress(countD * 100 / totalCount);
        horizontalChooseD.setPercent(formatPercent(countD * 100.0F / totalCount));
    }

    /**
     * 选项检测监听
     */
    public interface ChooseListener{
        void onClose();
    }

    /**
     * 设置监听
     */
    public void setChooseListener(ChooseListener listener){
        this.chooseListener = listener;
    }

    /**
     * 格式化百分比显示
     */
    public String formatPercent(float x){
        // Formats with two decimals in the default locale, so the decimal separator follows the
        // device settings; for example, 50.0F gives 50.00 in an English locale.
        return String.format("%.2f", x);
    }

    /**
     * 处理显隐
     */
    @Override
    public void setVisibility(int visibility) {
        // The change is reported to the tracking agent after the platform call. Setting GONE
        // clears hiding, so the next setType starts from the expanded state.
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        if (visibility == View.GONE) {
            hiding = false;
        }
    }
}

/*
 * Shows how answers to a choice question spread over up to four options, either in a tall vertical
 * panel or in a short horizontal strip. Both layouts are built from SLCircleChooseView items for
 * options A to D. setAllChooseViewType sets labels, hidden options and panel height for a question
 * code. recordChoice counts one answer, refreshProgress pushes ring values and two-decimal
 * percentages to all eight items, and reset clears them. A tap on a controller collapses or
 * expands the panel with an animation; the shared collapsing flag decides whether the panel ends
 * up as a small bar or disappears.
 */
package com.dramevel.koo_common.sl_chooseoption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SLTabSelectShowView extends RelativeLayout {

    public OnChooseListener chooseListener;

    /**
     * Each option has one vertical and one horizontal item; refreshProgress and reset write to
     * both sets, so switching orientation shows current figures.
     */
    private SLCircleChooseView verticalChooseA;
    private SLCircleChooseView verticalChooseB;
    private SLCircleChooseView verticalChooseC;
    private SLCircleChooseView verticalChooseD;
    private SLCircleChooseView horizontalChooseA;
    private SLCircleChooseView horizontalChooseB;
    private SLCircleChooseView horizontalChooseC;
    private SLCircleChooseView horizontalChooseD;

    /**
     * rootView's layout params carry the height and width changes made by setViewHeight and
     * setWeightMini.
     */
    private RelativeLayout rootView;

    // 竖向 布局
    private LinearLayout verticalLayoutCon;
    // 横向 布局
    private LinearLayout horizontalLayoutCon;
    // 展开/收起 控制按钮 布局
    private RelativeLayout verticalControllerPrimary;
    private RelativeLayout verticalControllerSecondary;
    private RelativeLayout horizontalController;
    // 横向 控制按钮 图标
    private ImageView horizontalArrow;

    private TextView totalNumView;

    /**
     * Selects which container, controller and animations the click handler and setType work with.
     */
    private boolean verticalMode = true; // true 纵向 , false 横向
    /**
     * Question code stored by setAllChooseViewType; until then it is -1, which setType and
     * recordChoice treat like a four-option question.
     */
    private int questionType = -1;

    /**
     * Answer counts per option; totalCount equals their sum because recordChoice raises it
     * together with exactly one of them.
     */
    private int optionACount;
    private int optionBCount;
    private int optionCCount;
    private int optionDCount;

    private int totalCount;

    /**
     * Only the two hide animations get the listener; the show animations finish without a
     * callback.
     */
    private Animation verticalShowAnimation;
    private Animation verticalHideAnimation;
    private Animation horizontalShowAnimation;
    private Animation horizontalHideAnimation;

    public SLTabSelectShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SLTabSelectShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view and fetches the children. Each item's orientation is set before its
     * label so the label reaches the presentation that is visible. Click handling is then attached
     * and the animations are loaded.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.sl_layout_tabselectshow, this);

        totalNumView = findViewById(AppResources.IdRes.totalNum);

        rootView = findViewById(AppResources.IdRes.rootShowView);

        verticalLayoutCon = findViewById(AppResources.IdRes.verticalLayoutCon);
        horizontalLayoutCon = findViewById(AppResources.IdRes.horizontalLayoutCon);

        verticalChooseA = findViewById(AppResources.IdRes.progress_circular_1);
        verticalChooseA.setType(1);
        verticalChooseB = findViewById(AppResources.IdRes.progress_circular_2);
        verticalChooseB.setType(1);
        verticalChooseC = findViewById(AppResources.IdRes.progress_circular_3);
        verticalChooseC.setType(1);
        verticalChooseD = findViewById(AppResources.IdRes.progress_circular_4);
        verticalChooseD.setType(1);
        horizontalChooseA = findViewById(AppResources.IdRes.progress_circular_h1);
        horizontalChooseA.setType(2);
        horizontalChooseB = findViewById(AppResources.IdRes.progress_circular_h2);
        horizontalChooseB.setType(2);
        horizontalChooseC = findViewById(AppResources.IdRes.progress_circular_h3);
        horizontalChooseC.setType(2);
        horizontalChooseD = findViewById(AppResources.IdRes.progress_circular_h4);
        horizontalChooseD.setType(2);

        // Default labels A to D, the same ones the 134 question code sets.
        verticalChooseA.setLetter("A");
        verticalChooseB.setLetter("B");
        verticalChooseC.setLetter("C");
        verticalChooseD.setLetter("D");
        horizontalChooseA.setLetter("A");
        horizontalChooseB.setLetter("B");
        horizontalChooseC.setLetter("C");
        horizontalChooseD.setLetter("D");


        // overlayLayout is shown while the panel is expanded and hidden as soon as a collapse
        // starts.
        overlayLayout = findViewById(AppResources.IdRes.chooseLayoutMongolia);
        verticalControllerPrimary = findViewById(AppResources.IdRes.rv_choose_vertical_controller);
        verticalControllerSecondary = findViewById(AppResources.IdRes.rv_choose_vertical_controller2);
        horizontalController = findViewById(AppResources.IdRes.rv_choose_horizontal_controller);
        horizontalArrow = findViewById(AppResources.IdRes.iv_choose_horizontal_controller);
        bindClickListeners();
        initAnimations();
    }

    // 初始化动画
    private void initAnimations() {

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishes a collapse once the slide-out ends. A vertical panel shrinks to a 34dp
                // bar with its content gone. A horizontal strip narrows to 34dp with the
                // right-half background and the arrow turned to 270 degrees. If collapsing is
                // false by the time the animation ends, the whole view is set to GONE instead.
                if (animation == verticalHideAnimation) {
                    if (collapsing) {
                        verticalLayoutCon.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(verticalLayoutCon, GONE);
                        setViewHeight(DensityUtils.dpToPx(getContext(), 34.0F));
                    } else {
                        setVisibility(View.GONE);
                    }

                } else if (animation == horizontalHideAnimation) {
                    if (collapsing) {
                        setWeightMini(true);
                        horizontalLayoutCon.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(horizontalLayoutCon, GONE);
                        horizontalController.setBackgroundResource(AppResources.DrawableRes2.background_view_rounded_gray_right_half);
                        horizontalArrow.setRotation(270);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        verticalShowAnimation = AnimationUtils.loadAnimation(this.getContext(), AppResources.Anim.dialog_bottom_up_anim);
        verticalHideAnimation = AnimationUtils.loadAnimation(this.getContext(), AppResources.Anim.dialog_bottom_down_anim);

        horizontalShowAnimation = AnimationUtils.loadAnimation(this.getContext(), AppResources.Anim.view_left_in);
        horizontalHideAnimation = AnimationUtils.loadAnimation(this.getContext(), AppResources.Anim.view_left_out);


        verticalHideAnimation.setAnimationListener(animationListener);
        horizontalHideAnimation.setAnimationListener(animationListener);
    }

    // 设置高度
    private void setViewHeight(int height) {
        // Writes the pixel height into rootView's existing layout params and reapplies them so the
        // next layout pass uses it.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = height;
        rootView.setLayoutParams(layoutParams);
    }

    // 设置宽度
    public void setWeightMini(boolean mini) {
        // Sets rootView's width: 34dp when mini, which is the width of a collapsed horizontal
        // strip, otherwise MATCH_PARENT.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (mini) {
            layoutParams.width = DensityUtils.dpToPx(getContext(), 34.0F);
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }

        rootView.setLayoutParams(layoutParams);
    }

    /**
     * One handler serves all three controllers, so the result depends only on verticalMode and on
     * whether that mode's container is visible, not on which controller was tapped.
     */
    private View.OnClickListener clickListener = new ClickLogListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            super.onClick(v);
            // A visible container means expanded, so the tap collapses; collapsing is set before
            // the hide animation starts so the end listener shrinks the panel instead of hiding
            // the view. Otherwise the tap expands, and setType first restores visibility, size and
            // overlay so the show animation plays on a visible container.
            if (verticalMode) {
                if (verticalLayoutCon.getVisibility() == View.VISIBLE) {
                    collapsing = true;
                    verticalLayoutCon.startAnimation(verticalHideAnimation);
                    overlayLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(overlayLayout, View.GONE);
                } else {
                    collapsing = false;
                    setType(verticalMode);
                    verticalLayoutCon.startAnimation(verticalShowAnimation);
                    overlayLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(overlayLayout, View.VISIBLE);
                }
            } else {
                if (horizontalLayoutCon.getVisibility() == View.VISIBLE) {
                    collapsing = true;
                    horizontalLayoutCon.startAnimation(horizontalHideAnimation);
                    overlayLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(overlayLayout, View.GONE);
                } else {
                    collapsing = false;
                    setType(verticalMode);
                    horizontalLayoutCon.startAnimation(horizontalShowAnimation);
                    overlayLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(overlayLayout, View.VISIBLE);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private void bindClickListeners() {
        verticalControllerPrimary.setOnClickListener(clickListener);
        verticalControllerSecondary.setOnClickListener(clickListener);
        horizontalController.setOnClickListener(clickListener);
    }

    /**
     * Stores the question code and sets labels and visibility for both sets. 134 shows A to D, 135
     * shows 1 to 4, and 136 and 137 show two options with C and D gone. Any other code leaves
     * labels and visibility as they were but is still stored, so height and recordChoice treat it
     * as four-option.
     */
    public void setAllChooseViewType(int quest) {
        this.questionType = quest;
        switch (questionType) {
            case 134:
                verticalChooseA.setLetter("A");
                verticalChooseB.setLetter("B");
                verticalChooseC.setLetter("C");
                verticalChooseC.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(verticalChooseC, View.VISIBLE);
                verticalChooseD.setLetter("D");
                verticalChooseD.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(verticalChooseD, View.VISIBLE);
                horizontalChooseA.setLetter("A");
                horizontalChooseB.setLetter("B");
                horizontalChooseC.setLetter("C");
                horizontalChooseC.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalChooseC, View.VISIBLE);
                horizontalChooseD.setLetter("D");
                horizontalChooseD.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalChooseD, View.VISIBLE);
                break;
            case 135:
                verticalChooseA.setLetter("1");
                verticalChooseB.setLetter("2");
                verticalChooseC.setLetter("3");
                verticalChooseC.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(verticalChooseC, View.VISIBLE);
                verticalChooseD.setLetter("4");
                verticalChooseD.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(verticalChooseD, View.VISIBLE);
                horizontalChooseA.setLetter("1");
                horizontalChooseB.setLetter("2");
                horizontalChooseC.setLetter("3");
                horizontalChooseC.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalChooseC, View.VISIBLE);
                horizontalChooseD.setLetter("4");
                horizontalChooseD.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalChooseD, View.VISIBLE);
                break;
            case 136:
                verticalChooseA.setLetter("懂");
                verticalChooseB.setLetter("不懂");
                verticalChooseC.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(verticalChooseC, View.GONE);
                verticalChooseD.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(verticalChooseD, View.GONE);
                horizontalChooseA.setLetter("懂");
                horizontalChooseB.setLetter("不懂");
                horizontalChooseC.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(horizontalChooseC, View.GONE);
                horizontalChooseD.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(horizontalChooseD, View.GONE);
                break;
            case 137:
                verticalChooseA.setLetter("对");
                verticalChooseB.setLetter("错");
                verticalChooseC.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(verticalChooseC, View.GONE);
                verticalChooseD.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(verticalChooseD, View.GONE);
                horizontalChooseA.setLetter("对");
                horizontalChooseB.setLetter("错");
                horizontalChooseC.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(horizontalChooseC, View.GONE);
                horizontalChooseD.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(horizontalChooseD, View.GONE);
                break;
        }

        // These heights are 34dp less than the ones setType uses (246 vs 280, 369 vs 403).
        // Horizontal is 135 in both.
        // While collapsed the height is left to the collapse and expand handling.
        if (collapsing) {
            // keep the current height
        } else if (verticalMode) {
            // The two-option codes 136 and 137 get the shorter height; every other code gets the
            // taller four-option height.
            if (questionType == 136 || questionType == 137) {
                setViewHeight(DensityUtils.dpToPx(getContext(), 246.0F));
            } else {
                setViewHeight(DensityUtils.dpToPx(getContext(), 369.0F));
            }
        } else {
            setViewHeight(DensityUtils.dpToPx(getContext(), 135.0F));
        }

    }


    /**
     * Shows the container and controller of the requested orientation and sizes the panel for it.
     * Vertical is 280dp for codes 136 and 137 and 403dp otherwise; horizontal is 135dp. Call
     * setAllChooseViewType first so the vertical height matches the question.
     */
    public void setType(boolean vertical) {
        verticalMode = vertical;
        if (vertical) {
            verticalLayoutCon.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(verticalLayoutCon, VISIBLE);
            horizontalLayoutCon.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(horizontalLayoutCon, GONE);
            verticalControllerSecondary.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(verticalControllerSecondary, VISIBLE);
            horizontalController.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(horizontalController, GONE);
            if (questionType == 136 || questionType == 137) {
                setViewHeight(DensityUtils.dpToPx(getContext(), 280.0F));
            } else {
                setViewHeight(DensityUtils.dpToPx(getContext(), 403.0F));
            }

        } else {
            verticalLayoutCon.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(verticalLayoutCon, GONE);
            horizontalLayoutCon.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(horizontalLayoutCon, VISIBLE);
            verticalControllerSecondary.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(verticalControllerSecondary, GONE);
            horizontalController.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(horizontalController, VISIBLE);
            setViewHeight(DensityUtils.dpToPx(getContext(), 135.0F));
        }

        // A collapsed panel keeps its collapsed shape across orientation changes. The content just
        // shown is hidden again and the size goes back to the bar: 34dp high at full width when
        // vertical, 34dp wide when horizontal.
        if (collapsing) {
            overlayLayout.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(overlayLayout, GONE);
            if (vertical) {
                verticalLayoutCon.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verticalLayoutCon, GONE);
                verticalControllerSecondary.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verticalControllerSecondary, VISIBLE);
                setViewHeight(DensityUtils.dpToPx(getContext(), 34.0F));
                setWeightMini(false);
            } else {
                horizontalLayoutCon.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horizontalLayoutCon, GONE);
                horizontalController.setBackgroundResource(AppResources.DrawableRes2.background_view_rounded_gray_right_half);
                horizontalArrow.setRotation(270);
                setWeightMini(true);
            }
        } else {
            // Expanded state: overlay visible, horizontal arrow at 90 degrees on the left-half
            // background, and full width.
            overlayLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(overlayLayout, VISIBLE);
            horizontalController.setBackgroundResource(AppResources.DrawableRes2.background_view_rounded_gray_left_half);
            horizontalArrow.setRotation(90);
            setWeightMini(false);
        }
    }

    /**
     * Clears the counts, and the rings and percentages with them.
     */
    public void reset() {
        // Every item shows an empty ring and "0.00%". The question code, orientation and
        // collapsing are left as they are.
        totalCount = 0;
        optionACount = 0;
        optionBCount = 0;
        optionCCount = 0;
        optionDCount = 0;
        for (SLCircleChooseView chooseView : new SLCircleChooseView[]{verticalChooseA, verticalChooseB,
                verticalChooseC, verticalChooseD, horizontalChooseA, horizontalChooseB,
                horizontalChooseC, horizontalChooseD}) {
            chooseView.setProgress(0);
            chooseView.setPercent(formatPercent(0.0f));
        }
    }

    public void recordChoice(int choice) {
        // Choices are numbered 1 to 4 for options A to D; any other value is ignored without
        // touching the counts.
        if (!(choice == 1 || choice == 2 || choice == 3 || choice == 4)) {
            return;
        }

        // For the two-option codes 136 and 137, choices 3 and 4 are dropped so options that are
        // not shown never enter the total.
        if ((questionType == 136 || questionType == 137) && (choice == 3 || choice == 4)) {
            return;
        }

        // totalCount is raised before refreshProgress runs, so its divisor is at least 1.
        totalCount++;

        switch (choice) {
            case 1:
                optionACount++;
                refreshProgress();
                break;
            case 2:
                optionBCount++;
                refreshProgress();
                break;
            case 3:
                optionCCount++;
                refreshProgress();
                break;
            case 4:
                optionDCount++;
                refreshProgress();
                break;

        }
    }

    // 进度取整数百分比，文字保留两位小数
    private void refreshProgress() {
        // Ring values use integer division and text uses float division. With A 1, B 2 and total
        // 3, A gets ring 33 and text "33.33", and B gets ring 66 and text "66.67". Vertical and
        // horizontal items of the same option always receive the same pair.
        verticalChooseA.setProgress(optionACount * 100 / totalCount);
        verticalChooseA.setPercent(formatPercent(optionACount * 100.0f / totalCount));
        horizontalChooseA.setProgress(optionACount * 100 / totalCount);
        horizontalChooseA.setPercent(formatPercent(optionACount * 100.0f / totalCount));
        verticalChooseB.setProgress(optionBCount * 100 / totalCount);
        verticalChooseB.setPercent(formatPercent(optionBCount * 100.0f / totalCount));
        horizontalChooseB.setProgress(optionBCount * 100 / totalCount);
        horizontalChooseB.setPercent(formatPercent(optionBCount * 100.0f / totalCount));
        verticalChooseC.setProgress(optionCCount * 100 / totalCount);
        verticalChooseC.setPercent(formatPercent(optionCCount * 100.0f / totalCount));
        horizontalChooseC.setProgress(optionCCount * 100 / totalCount);
        horizontalChooseC.setPercent(formatPercent(optionCCount * 100.0f / totalCount));
        verticalChooseD.setProgress(optionDCount * 100 / totalCount);
        verticalChooseD.setPercent(formatPercent(optionDCount * 100.0f / totalCount));
        horizontalChooseD.setProgress(optionDCount * 100 / totalCount);
        horizontalChooseD.setPercent(formatPercent(optionDCount * 100.0f / totalCount));
    }

    /**
     * Set true when a tap starts collapsing, and false when a tap expands or the view is set GONE.
     * It is read by the hide-animation listener, by setType and by the height step in
     * setAllChooseViewType.
     */
    private boolean collapsing = false;
    private FrameLayout overlayLayout;

    public interface OnChooseListener {

    }

    public void setChooseListener(OnChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public String formatPercent(float pro) {
        // Two decimals via String.format with the default locale, so the decimal separator follows
        // that locale.
        return String.format("%.2f", pro);
    }

    @Override
    public void setVisibility(int visibility) {
        // Setting the whole view GONE clears collapsing, so the next setType lays the panel out
        // expanded; other visibility values leave the flag as it is.
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        if (visibility == GONE) {
            collapsing = false;
        }
    }
}

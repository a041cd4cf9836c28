/*
 * A RelativeLayout that offers one question's answer choices (up to four) in two alternate
 * layouts, a tall vertical panel and a short horizontal strip, and hands the chosen index to a
 * ChooseListener. setSelectType sets the labels and how many buttons show, setViewType switches
 * layouts and sizes rootLayout, and the controller bars fold or unfold the current layout with
 * animations. The two radio groups are kept mirrored, so either submit button reports the same
 * choice. The collapsed flag is shared by the controller click listener, the animation-end
 * listener, setViewType and the setVisibility override.
 */
package com.dramevel.koo_common.sl_chooseoption;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;

public class SLTabSelectChooseView extends RelativeLayout {
    /**
     * Both constructors finish in initView, so every view field below is non-null once
     * construction returns; no Context-only constructor is declared.
     */
    public SLTabSelectChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SLTabSelectChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private RelativeLayout verticalLayout, rootLayout, verticalController, verticalController2, horizontalController, horizontalLayout;
    private FrameLayout mongoliaLayout;
    private RadioGroup verticalRadioGroup, horizontalRadioGroup;
    private RadioButton verButtonOne, verButtonTwo, verButtonThree, verButtonFour;
    private RadioButton horButtonOne, horButtonTwo, horButtonThree, horButtonFour;
    private Button submitVertical, submitHorizontal;
    private ImageView arrowImage;
    /**
     * Chooses which layout the controller listener folds or unfolds; only setViewType changes it,
     * so the controller tapped does not matter.
     */
    private boolean isVertical = true;
    /**
     * Passed back as the first argument of ChooseListener.select and read by setViewType to pick
     * the vertical height; 134 matches the four-label A to D case, but the constructor does not
     * call setSelectType, so the labels come from the inflated layout until it is called.
     */
    private int selectType = 134;
    /**
     * Loaded once in initAnimations and reused on every toggle; only bottomDownAnim and
     * leftOutAnim get an end listener.
     */
    private Animation bottomUpAnim, bottomDownAnim, leftInAnim, leftOutAnim;
    // true while the panel is folded down to its controller bar
    private boolean collapsed = false;

    private void initView(Context context) {
        // Inflating with this as parent attaches the layout as children of this view, which is
        // what lets the findViewById calls below find the ids.
        View.inflate(context, AppResources.LayoutRes.sl_layout_tabselectchoose, this);
        verticalLayout = (RelativeLayout) findViewById(AppResources.IdRes.chooseLayoutVertical);
        horizontalLayout = (RelativeLayout) findViewById(AppResources.IdRes.chooseLayoutHorizontal);
        verticalRadioGroup = (RadioGroup) findViewById(AppResources.IdRes.ver_radioGroup);
        horizontalRadioGroup = (RadioGroup) findViewById(AppResources.IdRes.hor_radioGroup);
        verButtonOne = (RadioButton) findViewById(AppResources.IdRes.ver_btn_one);
        verButtonTwo = (RadioButton) findViewById(AppResources.IdRes.ver_btn_two);
        verButtonThree = (RadioButton) findViewById(AppResources.IdRes.ver_btn_three);
        verButtonFour = (RadioButton) findViewById(AppResources.IdRes.ver_btn_four);
        horButtonOne = (RadioButton) findViewById(AppResources.IdRes.hor_btn_one);
        horButtonTwo = (RadioButton) findViewById(AppResources.IdRes.hor_btn_two);
        horButtonThree = (RadioButton) findViewById(AppResources.IdRes.hor_btn_three);
        horButtonFour = (RadioButton) findViewById(AppResources.IdRes.hor_btn_four);
        submitHorizontal = (Button) findViewById(AppResources.IdRes.sumitHor);
        submitVertical = (Button) findViewById(AppResources.IdRes.sumitVer);
        // Submit buttons start in the gray style; tapping any option turns them green, and
        // setSelectType turns them back to gray.
        submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_question_sumit_round_gray);
        submitVertical.setBackgroundColor(Color.parseColor("#fff0f0f0"));
        submitVertical.setTextColor(Color.parseColor("#A2A5B5"));
        rootLayout = (RelativeLayout) findViewById(AppResources.IdRes.rootSelectView);
        verticalController = (RelativeLayout) findViewById(AppResources.IdRes.rv_choose_vertical_controller);
        verticalController2 = (RelativeLayout) findViewById(AppResources.IdRes.rv_choose_vertical_controller2);
        horizontalController = (RelativeLayout) findViewById(AppResources.IdRes.rv_choose_horizontal_controller);
        mongoliaLayout = (FrameLayout) findViewById(AppResources.IdRes.chooseLayoutMongolia);
        arrowImage = (ImageView) findViewById(AppResources.IdRes.iv_choose_horizontal_controller);
        // The click handlers read the animation fields only when a tap happens, so wiring
        // listeners before the animations are loaded is fine.
        initClickListeners();
        initAnimations();
    }

    private void initAnimations() {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout changes wait until the hiding animation ends so the panel stays drawn
                // while it slides away. When folding vertically, the panel goes and rootLayout
                // shrinks to 34dp tall, so only the controller bar is left.
                if (animation == bottomDownAnim) {
                    if (collapsed) {
                        verticalLayout.setVisibility(View.GONE);
                        setViewHeight(DensityUtils.dip2px(getContext(), 34.0F));
                    } else {
                        // The controller listener sets collapsed to true before starting this
                        // animation. It is false here only if it was cleared meanwhile, for
                        // example by setVisibility(GONE), and then the whole view is hidden.
                        setVisibility(View.GONE);
                    }
                } else if (animation == leftOutAnim) {
                    // Folding horizontally narrows rootLayout to a 34dp strip, gives the
                    // controller its right-half rounded background and turns the arrow to 270, the
                    // reverse of the 90 that setViewType uses when expanded.
                    if (collapsed) {
                        setWeightMini(true);
                        horizontalLayout.setVisibility(View.GONE);
                        horizontalController.setBackgroundResource(AppResources.DrawableRes2.background_view_rounded_gray_right_half);
                        arrowImage.setRotation(270);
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

        bottomUpAnim = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.dialog_bottom_up_anim);
        bottomDownAnim = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.dialog_bottom_down_anim);
        leftInAnim = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.view_left_in);
        leftOutAnim = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.view_left_out);
        // The showing animations need no listener because setViewType has already made the target
        // layout visible and full size before they start.
        bottomDownAnim.setAnimationListener(listener);
        leftOutAnim.setAnimationListener(listener);
    }


    private void initClickListeners() {
        // Each option handler clears both groups and then checks the same index in each. Tapping
        // verButtonOne checks verButtonOne and horButtonOne, so after a layout switch the other
        // group already shows the same answer.
        verButtonOne.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Turning the submit buttons green is only styling; the submit handlers never read
                // it.
                submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_moreset_item_round_green);
                submitVertical.setBackgroundColor(Color.parseColor("#ff30c47f"));
                submitVertical.setTextColor(Color.parseColor("#FFFFFF"));
                verticalRadioGroup.clearCheck();
                horizontalRadioGroup.clearCheck();
                verButtonOne.setChecked(true);
                horButtonOne.setChecked(true);
            }
        });
        verButtonTwo.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_moreset_item_round_green);
                submitVertical.setBackgroundColor(Color.parseColor("#ff30c47f"));
                submitVertical.setTextColor(Color.parseColor("#FFFFFF"));
                verticalRadioGroup.clearCheck();
                horizontalRadioGroup.clearCheck();
                verButtonTwo.setChecked(true);
                horButtonTwo.setChecked(true);
            }
        });
        verButtonThree.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_moreset_item_round_green);
                submitVertical.setBackgroundColor(Color.parseColor("#ff30c47f"));
                submitVertical.setTextColor(Color.parseColor("#FFFFFF"));
                verticalRadioGroup.clearCheck();
                horizontalRadioGroup.clearCheck();
                verButtonThree.setChecked(true);
                horButtonThree.setChecked(true);
            }
        });
        verButtonFour.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_moreset_item_round_green);
                submitVertical.setBackgroundColor(Color.parseColor("#ff30c47f"));
                submitVertical.setTextColor(Color.parseColor("#FFFFFF"));
                verticalRadioGroup.clearCheck();
                horizontalRadioGroup.clearCheck();
                verButtonFour.setChecked(true);
                horButtonFour.setChecked(true);
            }
        });
        // The horizontal handlers mirror the vertical ones. Because both groups were just cleared,
        // the order of the two setChecked calls has no effect.
        horButtonOne.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_moreset_item_round_green);
                submitVertical.setBackgroundColor(Color.parseColor("#ff30c47f"));
                submitVertical.setTextColor(Color.parseColor("#FFFFFF"));
                verticalRadioGroup.clearCheck();
                horizontalRadioGroup.clearCheck();
                verButtonOne.setChecked(true);
                horButtonOne.setChecked(true);
            }
        });
        horButtonTwo.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_moreset_item_round_green);
                submitVertical.setBackgroundColor(Color.parseColor("#ff30c47f"));
                submitVertical.setTextColor(Color.parseColor("#FFFFFF"));
                verticalRadioGroup.clearCheck();
                horizontalRadioGroup.clearCheck();
                // Example: tapping horButtonTwo leaves index 2 checked in both groups, so
                // submitVertical would also report 2.
                horButtonTwo.setChecked(true);
                verButtonTwo.setChecked(true);
            }
        });
        horButtonThree.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_moreset_item_round_green);
                submitVertical.setBackgroundColor(Color.parseColor("#ff30c47f"));
                submitVertical.setTextColor(Color.parseColor("#FFFFFF"));
                verticalRadioGroup.clearCheck();
                horizontalRadioGroup.clearCheck();
                horButtonThree.setChecked(true);
                verButtonThree.setChecked(true);
            }
        });
        horButtonFour.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_moreset_item_round_green);
                submitVertical.setBackgroundColor(Color.parseColor("#ff30c47f"));
                submitVertical.setTextColor(Color.parseColor("#FFFFFF"));
                verticalRadioGroup.clearCheck();
                horizontalRadioGroup.clearCheck();
                horButtonFour.setChecked(true);
                verButtonFour.setChecked(true);
            }
        });
        // Reports the first checked vertical button as 1 to 4. If no listener is set or no button
        // is checked, as after clearChecks, the click sends nothing.
        submitVertical.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (chooseListener != null) {
                    if (verButtonOne.isChecked()) {
                        chooseListener.select(selectType, 1);
                    } else if (verButtonTwo.isChecked()) {
                        chooseListener.select(selectType, 2);
                    } else if (verButtonThree.isChecked()) {
                        chooseListener.select(selectType, 3);
                    } else if (verButtonFour.isChecked()) {
                        chooseListener.select(selectType, 4);
                    }
                }

            }
        });
        // Uses the same index numbering as the vertical submit, so a given answer produces the
        // same value whichever layout is showing.
        submitHorizontal.setOnClickListener(new ClickLogListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (chooseListener != null) {
                    if (horButtonOne.isChecked()) {
                        chooseListener.select(selectType, 1);
                    } else if (horButtonTwo.isChecked()) {
                        chooseListener.select(selectType, 2);
                    } else if (horButtonThree.isChecked()) {
                        chooseListener.select(selectType, 3);
                    } else if (horButtonFour.isChecked()) {
                        chooseListener.select(selectType, 4);
                    }
                }

            }
        });
        // Toggles between the folded controller bar and the full option panel
        ClickLogListener clickListener = new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The branch follows the current layout's visibility, not the collapsed flag. A
                // second tap during the fold animation finds the layout still VISIBLE and starts
                // folding again.
                if (isVertical) {
                    if (verticalLayout.getVisibility() == View.VISIBLE) {
                        // collapsed must be true before the animation starts so the end listener
                        // folds the panel instead of hiding the whole view.
                        collapsed = true;
                        verticalLayout.startAnimation(bottomDownAnim);
                        // The second vertical controller stays visible so the bar that can unfold
                        // the panel remains on screen after the fold.
                        verticalController2.setVisibility(View.VISIBLE);
                        mongoliaLayout.setVisibility(View.GONE);
                    } else {
                        // collapsed is cleared first so setViewType restores the full height,
                        // width, background and arrow before the panel slides back in.
                        collapsed = false;
                        setViewType(isVertical);
                        verticalLayout.startAnimation(bottomUpAnim);
                        mongoliaLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (horizontalLayout.getVisibility() == View.VISIBLE) {
                        collapsed = true;
                        // mongoliaLayout is hidden at the start of a fold but shown again only
                        // when unfolding.
                        horizontalLayout.startAnimation(leftOutAnim);
                        mongoliaLayout.setVisibility(View.GONE);
                    } else {
                        collapsed = false;
                        setViewType(isVertical);
                        horizontalLayout.startAnimation(leftInAnim);
                        mongoliaLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // One listener serves all three controllers.
        verticalController.setOnClickListener(clickListener);
        verticalController2.setOnClickListener(clickListener);
        horizontalController.setOnClickListener(clickListener);
    }

    /**
     * Copies the checked index from the group that was showing into the one about to show, then
     * sizes rootLayout. Vertical uses 280dp for the two-option types 136 and 137 and 403dp
     * otherwise, and horizontal uses 135dp. If nothing is checked, nothing is copied.
     */
    public void setViewType(boolean verticalType) {
        isVertical = verticalType;
        if (verticalType) {
            if (horButtonOne.isChecked()) {
                verButtonOne.setChecked(true);
            } else if (horButtonTwo.isChecked()) {
                verButtonTwo.setChecked(true);
            } else if (horButtonThree.isChecked()) {
                verButtonThree.setChecked(true);
            } else if (horButtonFour.isChecked()) {
                verButtonFour.setChecked(true);
            }
            verticalLayout.setVisibility(View.VISIBLE);
            horizontalLayout.setVisibility(View.GONE);
            verticalController2.setVisibility(View.VISIBLE);
            horizontalController.setVisibility(View.GONE);
            // Example: with selectType 137 and vertical not collapsed, rootLayout ends 280dp tall
            // and MATCH_PARENT wide, with the arrow at 90.
            if (selectType == 136 || selectType == 137) {
                setViewHeight(DensityUtils.dip2px(getContext(), 280.0F));
            } else {
                setViewHeight(DensityUtils.dip2px(getContext(), 403.0F));
            }

        } else {
            if (verButtonOne.isChecked()) {
                horButtonOne.setChecked(true);
            } else if (verButtonTwo.isChecked()) {
                horButtonTwo.setChecked(true);
            } else if (verButtonThree.isChecked()) {
                horButtonThree.setChecked(true);
            } else if (verButtonFour.isChecked()) {
                horButtonFour.setChecked(true);
            }
            verticalLayout.setVisibility(View.GONE);
            horizontalLayout.setVisibility(View.VISIBLE);
            verticalController2.setVisibility(View.GONE);
            horizontalController.setVisibility(View.VISIBLE);
            setViewHeight(DensityUtils.dip2px(getContext(), 135.0F));
        }
        // The collapsed handling runs last so it overrides the sizes set above. Folded vertical
        // becomes 34dp tall at full width. Folded horizontal keeps its 135dp height and only
        // narrows to 34dp.
        if (collapsed) {
            mongoliaLayout.setVisibility(View.GONE);
            if (verticalType) {
                verticalLayout.setVisibility(View.GONE);
                verticalController2.setVisibility(View.VISIBLE);
                setViewHeight(DensityUtils.dip2px(getContext(), 34.0F));
                // Width is reset here because an earlier horizontal fold may have left rootLayout
                // 34dp wide.
                setWeightMini(false);
            } else {
                horizontalLayout.setVisibility(View.GONE);
                horizontalController.setBackgroundResource(AppResources.DrawableRes2.background_view_rounded_gray_right_half);
                arrowImage.setRotation(270);
                setWeightMini(true);
            }
        } else {
            mongoliaLayout.setVisibility(View.VISIBLE);
            // The expanded state restores the left-half background and the 90 degree arrow that a
            // horizontal fold replaced.
            horizontalController.setBackgroundResource(AppResources.DrawableRes2.background_view_rounded_gray_left_half);
            arrowImage.setRotation(90);
            setWeightMini(false);
        }
    }

    /**
     * Changes rootLayout's height, not this view's own. Setting the params again is what requests
     * the new layout pass.
     */
    private void setViewHeight(int height) {
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.height = height;
        rootLayout.setLayoutParams(rootParams);
    }

    /**
     * Shrinks rootLayout to a 34dp wide strip or restores full width; MATCH_PARENT is a constant
     * shared by all LayoutParams classes, so any parent's params accept it.
     */
    public void setWeightMini(boolean isMini) {
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        if (isMini) {
            rootParams.width = DensityUtils.dip2px(getContext(), 34.0F);
        } else {
            rootParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        rootLayout.setLayoutParams(rootParams);
    }

    /**
     * Resets the submit buttons to gray but leaves the current checks in place, so a submit can
     * still report an old index. It does not resize rootLayout; a new type's height applies on the
     * next setViewType call. Values other than the four cases change only the stored type and the
     * styling.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
        submitHorizontal.setBackgroundResource(AppResources.DrawableRes2.sl_back_question_sumit_round_gray);
        submitVertical.setBackgroundColor(Color.parseColor("#fff0f0f0"));
        submitVertical.setTextColor(Color.parseColor("#A2A5B5"));
        // 134 labels four choices A to D, 135 labels them 1 to 4, and 137 and 136 show only two
        // text choices with buttons three and four GONE.
        switch (selectType) {
            case 134:
                verButtonThree.setVisibility(View.VISIBLE);
                verButtonFour.setVisibility(View.VISIBLE);
                horButtonThree.setVisibility(View.VISIBLE);
                horButtonFour.setVisibility(View.VISIBLE);
                verButtonOne.setText("A");
                verButtonTwo.setText("B");
                verButtonThree.setText("C");
                verButtonFour.setText("D");
                horButtonOne.setText("A");
                horButtonTwo.setText("B");
                horButtonThree.setText("C");
                horButtonFour.setText("D");
                // With four choices the first two horizontal buttons are 42dp wide; the two-option
                // cases widen them to 73dp. Buttons three and four keep their layout width.
                setButtonWidth(horButtonOne, true);
                setButtonWidth(horButtonTwo, true);
                break;
            case 135:
                verButtonThree.setVisibility(View.VISIBLE);
                verButtonFour.setVisibility(View.VISIBLE);
                horButtonThree.setVisibility(View.VISIBLE);
                horButtonFour.setVisibility(View.VISIBLE);
                verButtonOne.setText("1");
                verButtonTwo.setText("2");
                verButtonThree.setText("3");
                verButtonFour.setText("4");
                horButtonOne.setText("1");
                horButtonTwo.setText("2");
                horButtonThree.setText("3");
                horButtonFour.setText("4");
                setButtonWidth(horButtonOne, true);
                setButtonWidth(horButtonTwo, true);
                break;
            case 137:
                verButtonOne.setText("对");
                verButtonTwo.setText("错");
                verButtonThree.setVisibility(View.GONE);
                verButtonFour.setVisibility(View.GONE);
                horButtonOne.setText("对");
                horButtonTwo.setText("错");
                horButtonThree.setVisibility(View.GONE);
                horButtonFour.setVisibility(View.GONE);
                setButtonWidth(horButtonOne, false);
                setButtonWidth(horButtonTwo, false);
                break;
            case 136:
                verButtonOne.setText("懂");
                verButtonTwo.setText("不懂");
                verButtonThree.setVisibility(View.GONE);
                verButtonFour.setVisibility(View.GONE);
                horButtonOne.setText("懂");
                horButtonTwo.setText("不懂");
                horButtonThree.setVisibility(View.GONE);
                horButtonFour.setVisibility(View.GONE);
                setButtonWidth(horButtonOne, false);
                setButtonWidth(horButtonTwo, false);
                break;
        }
    }

    /**
     * Sets a fixed width in dp, converted to pixels through DensityUtils for the current screen,
     * and reassigns the params so the change is laid out.
     */
    private void setButtonWidth(View view, boolean big) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (big) {
            layoutParams.width = DensityUtils.dip2px(getContext(), 42.0F);
        } else {
            layoutParams.width = DensityUtils.dip2px(getContext(), 73.0F);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Public and also set by setChooseListener; while null, both submit buttons do nothing.
     */
    public ChooseListener chooseListener;

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    /**
     * Unchecks both groups but leaves the submit buttons in whatever color they had; until another
     * option is tapped, submit reports nothing.
     */
    public void clearChecks() {
        verticalRadioGroup.clearCheck();
        horizontalRadioGroup.clearCheck();
    }

    /**
     * Hiding with GONE resets collapsed, so the next unfold or setViewType call starts from the
     * expanded state. INVISIBLE and VISIBLE leave it unchanged. The animation-end listener's
     * setVisibility(GONE) calls go through this override too.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            collapsed = false;
        }
    }
}

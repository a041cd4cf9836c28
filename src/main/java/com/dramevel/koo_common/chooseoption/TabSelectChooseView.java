/*
 * A RelativeLayout that shows up to four radio options in either a vertical or a horizontal panel
 * and reports the chosen one to a ChooseOptionListener. The inflated layout holds both panels, and
 * every option click checks the same position in both radio groups, so switching panels with
 * setViewType keeps the choice. Each submit button reports selectType plus a 1-based index.
 * setSelectType relabels the options and hides the last two for two-option sets. Controller views
 * collapse or expand the visible panel through animations, and the hiding flag is shared by the
 * click handler, the animation listener, setViewType and setVisibility.
 */
package com.dramevel.koo_common.chooseoption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.R;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * description:选项
 */
public class TabSelectChooseView extends RelativeLayout {

    private RelativeLayout rootView;
    private ImageView closeImage;
    private boolean verticalMode = true;//是否是垂直样式
    private RelativeLayout layoutVertical;//垂直样子的规格
    private RelativeLayout layoutHorizontal;//横向格式的规格
    private RadioGroup verRadioGroup;
    private RadioGroup horRadioGroup;
    private RadioButton verBtnOne;
    private RadioButton verBtnTwo;
    private RadioButton verBtnThree;
    private RadioButton verBtnFour;
    private RadioButton horBtnOne;
    private RadioButton horBtnTwo;
    private RadioButton horBtnThree;
    private RadioButton horBtnFour;
    private Button horSubmitButton;
    private Button verSubmitButton;
    /**
     * bottomDownAnim and leftOutAnim collapse the vertical and horizontal panels, and bottomUpAnim
     * and leftInAnim expand them again. All four are loaded once in initAnimations.
     */
    private Animation bottomDownAnim, bottomUpAnim, leftOutAnim, leftInAnim;
    private RelativeLayout controllerVertical;
    private RelativeLayout controllerVertical2;
    private RelativeLayout controllerHorizontal;
    private ImageView horControllerImage;
    /**
     * Selects the option set that setSelectType labels. The default 134 matches the A–D case
     * there. setViewType also reads it: 136 and 137 get the shorter vertical height.
     */
    private int selectType = 134;
    /**
     * True while the visible panel is collapsed or collapsing after a controller click. It decides
     * whether a finished collapse animation shrinks the panel or hides the whole view, and whether
     * setViewType restores the collapsed look.
     */
    private boolean hiding = false;

    /**
     * Both constructors take an AttributeSet, so the view is built from XML, and each builds its
     * children the same way through initViews.
     */
    public TabSelectChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TabSelectChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.layout_tabselectchoose, this);
        closeImage = findViewById(R.id.chooseImageClose);
        layoutVertical = findViewById(R.id.chooseLayoutVertical);
        layoutHorizontal = findViewById(R.id.chooseLayoutHorizontal);
        verRadioGroup = findViewById(R.id.ver_radioGroup);
        horRadioGroup = findViewById(R.id.hor_radioGroup);
        verBtnOne = findViewById(R.id.ver_btn_one);
        verBtnTwo = findViewById(R.id.ver_btn_two);
        verBtnThree = findViewById(R.id.ver_btn_three);
        verBtnFour = findViewById(R.id.ver_btn_four);
        horBtnOne = findViewById(R.id.hor_btn_one);
        horBtnTwo = findViewById(R.id.hor_btn_two);
        horBtnThree = findViewById(R.id.hor_btn_three);
        horBtnFour = findViewById(R.id.hor_btn_four);
        horSubmitButton = findViewById(R.id.sumitHor);
        verSubmitButton = findViewById(R.id.sumitVer);

        // These are the submit backgrounds shown before any option is picked. setSelectType
        // restores them, and every option click replaces them.
        horSubmitButton.setBackgroundResource(R.drawable.button_bg_sumithigh_white);
        verSubmitButton.setBackgroundResource(R.drawable.button_bg_sumitlong_choosed);
        rootView = findViewById(R.id.rootSelectView);
        controllerVertical = findViewById(R.id.rv_choose_vertical_controller);
        controllerVertical2 = findViewById(R.id.rv_choose_vertical_controller2);
        controllerHorizontal = findViewById(R.id.rv_choose_horizontal_controller);
        horControllerImage = findViewById(R.id.iv_choose_horizontal_controller);

        initAnimations();
        initListeners();
    }

    private void initAnimations() {
        // One listener serves bottomDownAnim, bottomUpAnim and leftOutAnim. leftInAnim gets none,
        // so finishing a slide-in changes no state.
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animations are told apart by reference. A finished bottomUpAnim matches
                // neither branch and only reaches clearAnimation.
                if (animation == bottomDownAnim) {
                    // 下滑动画结束 设置视图不可见 动画还原
                    if (hiding) {
                        layoutVertical.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(layoutVertical, GONE);
                        setViewHeight(DensityUtils.dpToPx(getContext(), 50f));
                    } else {
                        setVisibility(GONE);
                    }
                } else if (animation == leftOutAnim) {
                    // The horizontal collapse narrows rootView to 34dp and turns the controller
                    // arrow to 270 degrees. setViewType applies the same collapsed look when
                    // called while hiding is true.
                    if (hiding) {
                        setWeightMini(true);
                        layoutHorizontal.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(layoutHorizontal, GONE);
                        controllerHorizontal.setBackgroundResource(R.drawable.background_view_rounded_gray_right_half);
                        horControllerImage.setRotation(270);
                    } else {
                        setVisibility(GONE);
                    }
                }
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        bottomUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_up_anim);
        bottomDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_bottom_down_anim);

        leftInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_left_in);
        leftOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_left_out);
        bottomDownAnim.setAnimationListener(animationListener);
        bottomUpAnim.setAnimationListener(animationListener);

        leftOutAnim.setAnimationListener(animationListener);
    }

    private void initListeners() {
        // The close icon only notifies the listener. The view hides nothing itself, so the
        // listener decides what closing means.
        closeImage.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    listener.close();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // All eight option listeners follow one pattern. They switch both submit buttons to their
        // picked-state drawables, clear both radio groups, then check the same position in both.
        // The vertical and horizontal panels therefore always agree, and either submit button sees
        // the choice.
        verBtnOne.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                horSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_high);
                verSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_long);
                verRadioGroup.clearCheck();
                horRadioGroup.clearCheck();
                verBtnOne.setChecked(true);
                horBtnOne.setChecked(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        verBtnTwo.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                horSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_high);
                verSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_long);
                verRadioGroup.clearCheck();
                horRadioGroup.clearCheck();
                verBtnTwo.setChecked(true);
                horBtnTwo.setChecked(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        verBtnThree.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                horSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_high);
                verSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_long);
                verRadioGroup.clearCheck();
                horRadioGroup.clearCheck();
                verBtnThree.setChecked(true);
                horBtnThree.setChecked(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        verBtnFour.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                horSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_high);
                verSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_long);
                verRadioGroup.clearCheck();
                horRadioGroup.clearCheck();
                verBtnFour.setChecked(true);
                horBtnFour.setChecked(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        horBtnOne.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                horSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_high);
                verSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_long);
                verRadioGroup.clearCheck();
                horRadioGroup.clearCheck();
                // A horizontal click checks the vertical twin as well, so verSubmitButton would
                // report the same index as horSubmitButton.
                verBtnOne.setChecked(true);
                horBtnOne.setChecked(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        horBtnTwo.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                horSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_high);
                verSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_long);
                verRadioGroup.clearCheck();
                horRadioGroup.clearCheck();
                horBtnTwo.setChecked(true);
                verBtnTwo.setChecked(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        horBtnThree.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                horSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_high);
                verSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_long);
                verRadioGroup.clearCheck();
                horRadioGroup.clearCheck();
                horBtnThree.setChecked(true);
                verBtnThree.setChecked(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        horBtnFour.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                horSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_high);
                verSubmitButton.setBackgroundResource(R.drawable.background_btn_sumit_long);
                verRadioGroup.clearCheck();
                horRadioGroup.clearCheck();
                horBtnFour.setChecked(true);
                verBtnFour.setChecked(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        verSubmitButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    // The first checked button in order one to four decides the index passed with
                    // selectType, for example verBtnThree gives select(selectType, 3). If nothing
                    // is checked, for instance after clearChecks, no callback fires.
                    if (verBtnOne.isChecked()) {
                        listener.select(selectType, 1);
                    } else if (verBtnTwo.isChecked()) {
                        listener.select(selectType, 2);
                    } else if (verBtnThree.isChecked()) {
                        listener.select(selectType, 3);
                    } else if (verBtnFour.isChecked()) {
                        listener.select(selectType, 4);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        horSubmitButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (listener != null) {
                    // Same mapping as the vertical submit, but it reads the horizontal buttons.
                    // The option listeners keep the two panels in step.
                    if (horBtnOne.isChecked()) {
                        listener.select(selectType, 1);
                    } else if (horBtnTwo.isChecked()) {
                        listener.select(selectType, 2);
                    } else if (horBtnThree.isChecked()) {
                        listener.select(selectType, 3);
                    } else if (horBtnFour.isChecked()) {
                        listener.select(selectType, 4);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This one listener is shared by all three controllers. verticalMode chooses the panel,
        // and that panel's current visibility chooses between collapsing and expanding.
        ClickLogListener controllerClickListener = new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (verticalMode) {
                    //竖向状态
                    if (layoutVertical.getVisibility() == VISIBLE) {
                        //让布局隐藏
                        hiding = true;
                        // The panel stays visible while it slides down. The animation listener
                        // sets it to GONE and cuts the height to 50dp once hiding is true, and
                        // controllerVertical2 is shown now so the strip has a control to expand it
                        // again.
                        layoutVertical.startAnimation(bottomDownAnim);
                        controllerVertical2.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(controllerVertical2, VISIBLE);
                    } else {
                        hiding = false;
                        //让布局前置
                        layoutVertical.setVisibility(VISIBLE);
                        VdsAgent.onSetViewVisibility(layoutVertical, VISIBLE);
                        layoutVertical.startAnimation(bottomUpAnim);
                        // Types 136 and 137 show only two options, so the vertical panel gets
                        // 296dp instead of the 414dp used for four options.
                        if (selectType == 136 || selectType == 137) {
                            setViewHeight(DensityUtils.dpToPx(getContext(), 296f));
                        } else {
                            setViewHeight(DensityUtils.dpToPx(getContext(), 414f));
                        }
                    }
                } else {
                    //横向状态
                    if (layoutHorizontal.getVisibility() == VISIBLE) {
                        hiding = true;
                        layoutHorizontal.startAnimation(leftOutAnim);
                    } else {
                        hiding = false;
                        // hiding is already false here, so setViewType(false) runs its expanded
                        // path. It shows layoutHorizontal, sets the height to 169dp, restores full
                        // width, the left-half background and the 90-degree arrow, and only then
                        // does leftInAnim slide the panel in.
                        setViewType(verticalMode);
                        layoutHorizontal.startAnimation(leftInAnim);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };


        controllerVertical.setOnClickListener(controllerClickListener);
        controllerVertical2.setOnClickListener(controllerClickListener);
        controllerHorizontal.setOnClickListener(controllerClickListener);
    }

    /**
     * The argument is stored in verticalMode. The checked position is copied into the panel being
     * shown, and the two panels and their controllers swap visibility. The height is set from the
     * mode and selectType: for example vertical with type 134 gives 414dp, and horizontal always
     * gives 169dp. The collapsed or expanded styling is then applied from hiding.
     */
    public void setViewType(boolean vertical) {
        verticalMode = vertical;
        if (vertical) {
            // The first checked button in the panel being left decides the position checked in the
            // new one. If none is checked, the new panel keeps whatever check it had.
            if (horBtnOne.isChecked()) {
                verBtnOne.setChecked(true);
            } else if (horBtnTwo.isChecked()) {
                verBtnTwo.setChecked(true);
            } else if (horBtnThree.isChecked()) {
                verBtnThree.setChecked(true);
            } else if (horBtnFour.isChecked()) {
                verBtnFour.setChecked(true);
            }
            layoutVertical.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(layoutVertical, VISIBLE);
            layoutHorizontal.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(layoutHorizontal, GONE);
            controllerVertical2.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(controllerVertical2, VISIBLE);
            controllerHorizontal.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(controllerHorizontal, GONE);
            if (selectType == 136 || selectType == 137) {
                setViewHeight(DensityUtils.dpToPx(getContext(), 296f));
            } else {
                setViewHeight(DensityUtils.dpToPx(getContext(), 414f));
            }
        } else {
            if (verBtnOne.isChecked()) {
                horBtnOne.setChecked(true);
            } else if (verBtnTwo.isChecked()) {
                horBtnTwo.setChecked(true);
            } else if (verBtnThree.isChecked()) {
                horBtnThree.setChecked(true);
            } else if (verBtnFour.isChecked()) {
                horBtnFour.setChecked(true);
            }
            layoutVertical.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(layoutVertical, GONE);
            layoutHorizontal.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(layoutHorizontal, VISIBLE);
            controllerVertical2.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(controllerVertical2, GONE);
            controllerHorizontal.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(controllerHorizontal, VISIBLE);
            setViewHeight(DensityUtils.dpToPx(getContext(), 169f));
        }

        // A panel collapsed by the controller stays collapsed across a mode switch. The panel just
        // made visible is hidden again, and the width is set to 34dp for horizontal or full width
        // for vertical, because the collapsed vertical strip spans the width at 50dp high.
        if (hiding) {
            if (verticalMode) {
                layoutVertical.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(layoutVertical, GONE);
                controllerVertical2.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(controllerVertical2, VISIBLE);
                setViewHeight(DensityUtils.dpToPx(getContext(), 50f));
                setWeightMini(false);
            } else {
                layoutHorizontal.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(layoutHorizontal, GONE);
                controllerHorizontal.setBackgroundResource(R.drawable.background_view_rounded_gray_right_half);
                horControllerImage.setRotation(270);
                setWeightMini(true);
            }
        } else {
            //将隐藏改成前置
            controllerHorizontal.setBackgroundResource(R.drawable.background_view_rounded_gray_left_half);
            horControllerImage.setRotation(90);
            setWeightMini(false);
        }
    }

    /**
     * Changes the height of rootView, the inflated root, not of this view itself. Any pixel value
     * is accepted, and callers pass dp converted with DensityUtils.dpToPx.
     */
    public void setViewHeight(int height) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = height;
        rootView.setLayoutParams(params);
    }

    /**
     * Narrows rootView to a 34dp strip when mini is true, and makes it MATCH_PARENT wide
     * otherwise. The name says weight, but only the width in the layout params changes.
     */
    public void setWeightMini(boolean mini) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (mini) {
            params.width = DensityUtils.dpToPx(getContext(), 34f);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        rootView.setLayoutParams(params);
    }

    /**
     * selectType is assigned before setViewType runs, because setViewType reads it to pick 296 or
     * 414dp. The submit backgrounds go back to their unpicked drawables, but radio checks stay
     * until clearChecks is called. An unlisted type keeps the previous labels and visibility.
     */
    public void setSelectType(int type) {
        selectType = type;
        setViewType(verticalMode);
        horSubmitButton.setBackgroundResource(R.drawable.button_bg_sumithigh_white);
        verSubmitButton.setBackgroundResource(R.drawable.button_bg_sumitlong_choosed);
        switch (type) {
            case 134:
                verBtnOne.setText("A");
                verBtnTwo.setText("B");
                verBtnThree.setText("C");
                verBtnThree.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verBtnThree, VISIBLE);
                verBtnFour.setText("D");
                verBtnFour.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verBtnFour, VISIBLE);

                horBtnOne.setText("A");
                horBtnTwo.setText("B");
                horBtnThree.setText("C");
                horBtnThree.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(horBtnThree, VISIBLE);
                horBtnFour.setText("D");
                horBtnFour.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(horBtnFour, VISIBLE);
                break;
            case 135:
                verBtnOne.setText("1");
                verBtnTwo.setText("2");
                verBtnThree.setText("3");
                verBtnThree.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verBtnThree, VISIBLE);
                verBtnFour.setText("4");
                verBtnFour.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(verBtnFour, VISIBLE);

                horBtnOne.setText("1");
                horBtnTwo.setText("2");
                horBtnThree.setText("3");
                horBtnThree.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(horBtnThree, VISIBLE);
                horBtnFour.setText("4");
                horBtnFour.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(horBtnFour, VISIBLE);
                break;
            // Two-option sets hide the third and fourth buttons in both panels, so submit can only
            // report 1 or 2 for them.
            case 137:
                verBtnOne.setText("对");
                verBtnTwo.setText("错");
                verBtnThree.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verBtnThree, GONE);
                verBtnFour.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verBtnFour, GONE);

                horBtnOne.setText("对");
                horBtnTwo.setText("错");
                horBtnThree.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horBtnThree, GONE);
                horBtnFour.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horBtnFour, GONE);
                break;
            case 136:
                verBtnOne.setText("懂");
                verBtnTwo.setText("不懂");
                verBtnThree.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verBtnThree, GONE);
                verBtnFour.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(verBtnFour, GONE);

                horBtnOne.setText("懂");
                horBtnTwo.setText("不懂");
                horBtnThree.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horBtnThree, GONE);
                horBtnFour.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(horBtnFour, GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Set through setChooseListener and read by the close, submit and option handlers. It may be
     * null, and each callback site checks for that.
     */
    public ChooseOptionListener listener;

    public void setChooseListener(ChooseOptionListener listener) {
        this.listener = listener;
    }


    /**
     * Unchecks both panels, so neither submit button calls select until an option is picked again.
     * The submit backgrounds are left as they are.
     */
    public void clearChecks() {
        verRadioGroup.clearCheck();
        horRadioGroup.clearCheck();
    }

    /**
     * Every visibility change is also passed to VdsAgent. Going GONE clears hiding, so the next
     * time the view is shown, the controller and setViewType treat the panel as expanded.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        if (visibility == GONE) {
            //隐藏后重置收起状态
            hiding = false;
        }
    }

}

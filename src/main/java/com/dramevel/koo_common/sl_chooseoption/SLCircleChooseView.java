/*
 * Inflates a layout that holds two alternative presentations of one answer option, one vertical
 * and one horizontal. Each presentation is made of a progress ring, a label and a percentage text.
 * The type field picks which presentation is shown. It also picks which presentation the label,
 * percentage and progress setters write to, so setType has to run before those setters for the
 * values to land in the visible set.
 */
package com.dramevel.koo_common.sl_chooseoption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;

public class SLCircleChooseView extends RelativeLayout {

    // 1 竖向 2 横向
    private int type = 1;
    /**
     * Parent containers of the two presentations; setType makes exactly one of them visible and
     * the other GONE.
     */
    private RelativeLayout verticalContainer;
    private RelativeLayout horizontalContainer;

    private SLCircleProgress progressVertical;
    private SLCircleProgress progressHorizontal;
    private TextView verticalLetter;
    private TextView verticalPercent;
    private TextView horizontalLetter;
    private TextView horizontalPercent;

    public SLCircleChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SLCircleChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.sl_layout_circleview, this);

        verticalContainer = findViewById(AppResources.IdRes.verticalLayout);
        horizontalContainer = findViewById(AppResources.IdRes.horizontalLayout);

        progressVertical = findViewById(AppResources.IdRes.progress_circular_vertical);
        // Both rings get a 47dp outer radius with a 2dp stroke, converted to pixels for this
        // context, and start empty at zero progress.
        progressVertical.setRingSize(DensityUtils.dpToPx(context , 47.0F) , DensityUtils.dpToPx(context , 2.0F));
        progressVertical.setProgress(0);

        progressHorizontal = findViewById(AppResources.IdRes.progress_circular_horizontal);
        progressHorizontal.setRingSize(DensityUtils.dpToPx(context , 47.0F) , DensityUtils.dpToPx(context , 2.0F));
        progressHorizontal.setProgress(0);

        verticalLetter = findViewById(AppResources.IdRes.choose_vertical);
        verticalPercent = findViewById(AppResources.IdRes.percent_vertical);
        horizontalLetter = findViewById(AppResources.IdRes.choose_horizontal);
        horizontalPercent = findViewById(AppResources.IdRes.percent_horizontal);

    }

    // 设置 模式
    // 1 竖 2 横
    public void setType(int type){
        // Any value other than 1 is treated as horizontal, and the stored type steers every later
        // setter call.
        this.type = type;
        if(this.type == 1){
            verticalContainer.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(verticalContainer, VISIBLE);
            horizontalContainer.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(horizontalContainer, GONE);
        }else{
            verticalContainer.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(verticalContainer, GONE);
            horizontalContainer.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(horizontalContainer, VISIBLE);
        }
    }

    // 设置百分比
    public void setPercent(String percent){
        // The percent sign is appended here, so callers pass the bare number; for example "33.33"
        // is shown as "33.33%".
        if(type == 1){
            verticalPercent.setText(percent + "%");
        }else{
            horizontalPercent.setText(percent + "%");
        }
    }

    // 设置 选项
    public void setLetter(String letter){
        if(type == 1){
            verticalLetter.setText(letter);
        }else{
            horizontalLetter.setText(letter);
        }
    }

    // 设置 圆环 进度
    public void setProgress(float pro){
        // Only the ring of the current type is updated, and the other ring keeps its old value, so
        // a later type switch does not carry this progress over.
        if(type == 1){
            progressVertical.setProgress(pro);
        }else{
            progressHorizontal.setProgress(pro);
        }
    }


}

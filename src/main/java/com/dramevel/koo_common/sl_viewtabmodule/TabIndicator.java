/*
 * Places a fixed-width bottom line under the tab at a given index by running a TranslateAnimation
 * that keeps its end state. Each tab slot is totalWidth/tabCount wide and the line is centered in
 * it by a side margin, offset; onTotalWidthChanged recomputes that margin and jumps back to the
 * last position.
 */
package com.dramevel.koo_common.sl_viewtabmodule;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TabIndicator {


    /**
     * 偏移量
     */
    private float offset;
    /**
     * tab 宽度
     */
    private float tabWidth;
    /**
     * tab 的个数
     */
    private float tabCount;
    private float currentX;
    private float startX;
    private float targetX;
    private View indicatorView;
    private int totalWidth;


    private float lastPosition;


    private boolean firstMove=true;

    public TabIndicator(View indicatorView, float tabSize, int tabWidth, int totalWidth){
        tabCount=tabSize;
        this.indicatorView=indicatorView;
        this.totalWidth=totalWidth;
        this.tabWidth=tabWidth;
        initLayout();
    }

    private void initLayout(){
        ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams)indicatorView.getLayoutParams();
        // Margin on each side of the line inside its slot, e.g. total 1080 with three 177px lines
        // gives (1080-531)/6 = 91.5.
        offset = (totalWidth-tabWidth*tabCount)/(tabCount*2);
        layoutParams.width=(int)tabWidth;
        indicatorView.setLayoutParams(layoutParams);
        indicatorView.requestLayout();
        currentX=offset;
        moveTo(0,false);
    }

    public void onTotalWidthChanged(int totalWidth){
        offset = (totalWidth-tabWidth*tabCount)/(tabCount*2);
        currentX=offset;
        moveTo((int)lastPosition,false);
    }

    /**
     * 移动底部指示器
     * @param position
     * @param animated
     */
    public void moveTo(int position, boolean animated){
        if (position > tabCount) {
            throw new RuntimeException("IndexOutOf Exception ");
        }
        if (lastPosition < position | (0.0f == lastPosition & firstMove) | 0 == position){
            firstMove=false;
            startX=currentX;
            // Start x is one margin plus a full slot per earlier tab: position 1 with the numbers
            // above gives 91.5+177+183 = 451.5.
            targetX=offset+tabWidth*position+2*position*offset;
            currentX=targetX;
        }else {
            startX=currentX;
            targetX=offset+tabWidth*position+2*position*offset;
            currentX=targetX;
        }
        lastPosition=position;

        // Animates from the previous x to the new one; fill-after keeps the line drawn at the
        // target, since its layout position itself never moves.
        Animation animation = new TranslateAnimation(startX,targetX, 0, 0);

        if(animated){
            animation.setDuration(300);
        }else{
            animation.setDuration(0);
        }
        animation.setFillAfter(true);
        indicatorView.startAnimation(animation);
    }


}

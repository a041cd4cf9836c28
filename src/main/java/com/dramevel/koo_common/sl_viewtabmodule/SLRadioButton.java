/*
 * A radio button for SLViewTab that can paint a small filled dot beside the upper right of its
 * centered title. The dot position is computed from the title's measured bounds once the size
 * observer reports non-zero dimensions, and onDraw paints the dot when enabled and sets the text
 * size from the checked state.
 */
package com.dramevel.koo_common.sl_viewtabmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatRadioButton;

import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_common.util.LayoutWatcher;

public class SLRadioButton extends AppCompatRadioButton {

    private boolean showIndicator =false;
    private Paint textPaint;
    private Paint indicatorPaint;
    private Rect textBounds;
    private int indicatorRadius;


    private int indicatorX;
    private int indicatorY;

    private int width;
    private int height;

    public SLRadioButton(Context context, int size) {
        super(context);
        textBounds=new Rect();
        indicatorRadius= DensityUtils.dpToPx(context, 2.9f);
        initPaints(size);
    }

    private void initPaints(int sp){
        textPaint=new Paint();
        // Used only to measure the title for dot placement, so its size follows the sp value
        // passed in, which SLViewTab matches to the button's own 14.
        textPaint.setTextSize(DensityUtils.spToPx(getContext(),sp));
        indicatorPaint=new Paint();
        indicatorPaint.setColor(Color.parseColor("#FF6576"));
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setAntiAlias(true);

        LayoutWatcher.create().observeViewSize(this, new LayoutWatcher.ViewSizeListener() {
                    @Override
                    public void viewSize(int w, int h) {
                        // Zero width or height means no layout yet, so the stored size and dot
                        // position are left unchanged.
                        if(getWidth()*getHeight()!=0){
                            width=getWidth();
                            height=getHeight();
                            computeIndicatorPosition();
                        }
                    }
                });
    }

    /**
     * 计算小圆点位置
     */
    private void computeIndicatorPosition(){
        String text=getText().toString();
        textPaint.getTextBounds(text,0,text.length(),textBounds);
        // x sits half a text width right of center plus 1.4 radii, y half a text height above
        // center: for a 200x100 view, 60x20 text and radius 8, x=100+30+11=141 and y=50-10=40.
        indicatorX=width/2+textBounds.width()/2+(int)(indicatorRadius*1.4);
        indicatorY=height/2-textBounds.height()/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showIndicator){
            //绘制圆点
            canvas.drawCircle(indicatorX,indicatorY,indicatorRadius,indicatorPaint);
        }
        //当RadioButton被选中时,改变字体大小
        if(isChecked()){
            setTextSize(15);
        }else{
            setTextSize(14);
        }
    }

    public void setIndicatorVisible(boolean isVisible){
        showIndicator=isVisible;
        invalidate();
    }

    public void refresh(){
        invalidate();
    }
}

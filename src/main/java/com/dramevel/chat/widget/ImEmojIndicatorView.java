/*
 * Draws a horizontal row of dot images, one per page, with one dot shown as selected. Each dot is
 * an ImageView centred in its own RelativeLayout cell of dotSize by dotSize, and the dots list
 * keeps the ImageViews so later calls can swap their bitmaps or hide their cells. setDotCount must
 * run before selectDot or switchDot, and before updateDotCount can change anything. The two dot
 * bitmaps are recycled on detach and decoded again on the next attach, where each dot gets the new
 * bitmap that matches its state.
 */
package com.dramevel.chat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.resource.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一组点的控件。
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class ImEmojIndicatorView extends LinearLayout {
    private Bitmap selectedDot;
    private Bitmap unselectedDot;

    private List<ImageView> dots;
    private int dotSize = 12;

    private Context context;

    /**
     * attrs and defStyle are ignored; this delegates to the two-argument constructor with null
     * attrs.
     */
    public ImEmojIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        this(context, null);
    }

    public ImEmojIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // dotSize starts as 12 in dp and is replaced here by its pixel value, which is used as the
        // cell width and height.
        dotSize = DensityUtils.dip2px(context, dotSize);
        selectedDot = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.im_emoj_dot_selected);
        unselectedDot = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.im_emoj_dot_unselected);
        setGravity(Gravity.CENTER_HORIZONTAL);

    }

    public void setDotCount(int count) {
        // Replaces the dots list; the first dot starts selected and the rest unselected. Cells
        // added by an earlier call stay in the layout but are no longer in the list.
        dots = new ArrayList<ImageView>();
        for (int i = 0; i < count; i++) {
            RelativeLayout rl = new RelativeLayout(context);
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlps.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView iv = new ImageView(context);
            if (i == 0) {
                iv.setImageBitmap(selectedDot);
                rl.addView(iv, rlps);
            } else {
                iv.setImageBitmap(unselectedDot);
                rl.addView(iv, rlps);
            }
            addView(rl, lp);
            dots.add(iv);
        }
    }

    public void updateDotCount(int count) {
        // Before setDotCount there are no dots to show or hide, so nothing is changed.
        if (dots == null) {
            return;
        }

        for (int i = 0; i < dots.size(); i++) {
            // Dots beyond count are hidden together with their cells, not removed. Cells added for
            // a larger count are shown. For example, going from 3 dots to 5 adds two shown dots.
            if (i >= count) {
                dots.get(i).setVisibility(View.GONE);
                View view = (View) dots.get(i).getParent();
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view,View.GONE);

            } else {
                dots.get(i).setVisibility(View.VISIBLE);
                View view = (View) dots.get(i).getParent();
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view,View.VISIBLE);

            }
        }
        // New dots are added unselected, after any hidden ones. For example, with 5 dots in the
        // list, count 3 hides two, and a later count 6 shows all five again and adds one more.
        if (count > dots.size()) {
            int dlta_dots = count - dots.size();
            for (int i = 0; i < dlta_dots; i++) {
                RelativeLayout rl = new RelativeLayout(context);
                LayoutParams lp = new LayoutParams(dotSize, dotSize);
                RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rlps.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView iv = new ImageView(context);
                iv.setImageBitmap(unselectedDot);
                rl.addView(iv, rlps);
                rl.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rl,View.VISIBLE);
                iv.setVisibility(View.VISIBLE);
                addView(rl, lp);
                dots.add(iv);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes again the bitmaps recycled at the last detach, and puts them back on the dots.
        if (null != selectedDot && selectedDot.isRecycled()) {
            Bitmap recycledSelected = selectedDot;
            selectedDot = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.im_emoj_dot_selected);
            unselectedDot = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.mipmap.im_emoj_dot_unselected);
            for (int i = 0; dots != null && i < dots.size(); i++) {
                // The old selected bitmap is recognised by reference, so whichever dot held it
                // gets the new selected bitmap and every other dot gets the new unselected one.
                // The cast holds because dots only receive images through setImageBitmap.
                BitmapDrawable shown = (BitmapDrawable) dots.get(i).getDrawable();
                dots.get(i).setImageBitmap(shown.getBitmap() == recycledSelected ? selectedDot : unselectedDot);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the bitmaps decoded in init (or at the last attach); onAttachedToWindow decodes them again.
        if (null != selectedDot) {
            selectedDot.recycle();
        }

        if (null != unselectedDot) {
            unselectedDot.recycle();
        }
    }

    /**
     * 选择某个点成为小白点
     *
     * @param index 点的位置
     */
    public void selectDot(int index) {
        // Hidden dots are included. An index outside the list throws IndexOutOfBoundsException,
        // and dots is still null before setDotCount.
        for (ImageView v : dots) {
            v.setImageBitmap(unselectedDot);
        }
        dots.get(index).setImageBitmap(selectedDot);
    }

    /**
     * 将某个位置的点设为选择状态，将另外一位的点设为不选择状态
     *
     * @param from 未选择的点的位置
     * @param to   选择的点的位置
     */
    public void switchDot(int from, int to) {
        // Only these two dots change, and the others keep what they showed. If from equals to,
        // that dot ends selected, because to is set last.
        ImageView fromDot = dots.get(from);
        ImageView toDot = dots.get(to);
        fromDot.setImageBitmap(unselectedDot);
        toDot.setImageBitmap(selectedDot);
    }
}

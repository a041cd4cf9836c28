/*
 * Arranges child views in rows that wrap when the next view would exceed the measured width, or
 * when a view's tag equals "br". onMeasure measures all children and picks its own width from the
 * measure spec. initGroupData then groups the children into WarpLine rows, and onMeasure sums
 * their heights. onLayout positions each row from those same rows, so it depends on a measure pass
 * having run first. Spacing, alignment and fill mode live in a shared Type holder, read from XML
 * attributes and changed through the setters. An Adapter can supply the children: setAdapter and
 * notifyDataSetChanged remove every child and add one view per item of the adapter's data list.
 */
package com.ixleria.android.view.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.R;
import com.ixleria.android.view.labelview.model.BaseLabelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据子View的大小和padding自动换行，view之间的间隔由horizontal_space和vertical_space决定。
 * tag为"br"的子View会另起一行。
 */
public class LabelLinearLayout extends ViewGroup {

    /**
     * A child whose tag equals this string starts a new row; the tag's own equals is used, so a
     * String tag "br" matches.
     */
    private static final String TAG_BR = "br";
    /**
     * Layout settings shared by measure and layout; the setters write into it directly.
     */
    private Type mType;
    /**
     * Rows rebuilt on every onMeasure call and read by onLayout; null until the first measure.
     */
    private List<WarpLine> mWarpLineGroup;
    /**
     * Item list captured from the adapter in setAdapter; notifyDataSetChanged reuses this same
     * list object rather than asking the adapter again.
     */
    private ArrayList<BaseLabelEntity> mData;
    private Adapter adapter;

    /**
     * Passes null attributes down, so Type keeps all of its defaults.
     */
    public LabelLinearLayout(Context context) {
        this(context, null);
    }

    public LabelLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.WarpLinearLayoutDefault);
    }

    public LabelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mType = new Type(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();

        // 父控件建议子View进行自我测量
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // The width sums below read each child's measured width, so the measureChildren call above
        // must run first.
        int selfWidth = 0; // 自己测量的宽，最终设置为自己的宽
        // 计算宽
        switch (widthMode) {
            // AT_MOST: width is the single-row width (children, plus a horizontal_space between
            // each pair, plus horizontal padding), capped at the spec size. Because
            // horizontal_space is a float, each += truncates back to int, e.g. 10 + 2.5 becomes
            // 12.
            case MeasureSpec.AT_MOST:
                for (int i = 0; i < childCount; i++) {
                    if (i != 0) {
                        selfWidth += mType.horizontal_space;
                    }
                    selfWidth += getChildAt(i).getMeasuredWidth();
                }
                selfWidth += (getPaddingLeft() + getPaddingRight()); // 自己设置的padding

                int tempWidth = selfWidth; // 经过测量的大小
                if (tempWidth <= widthSize) {
                    selfWidth = tempWidth;
                } else {
                    selfWidth = widthSize;
                }
                break;
            case MeasureSpec.EXACTLY:
                selfWidth = widthSize;
                break;
            // UNSPECIFIED: the same single-row sum, with no cap.
            case MeasureSpec.UNSPECIFIED:
                for (int i = 0; i < childCount; i++) {
                    if (i != 0) {
                        selfWidth += mType.horizontal_space;
                    }
                    selfWidth += getChildAt(i).getMeasuredWidth();
                }
                selfWidth += (getPaddingLeft() + getPaddingRight()); // 自己设置的padding
                break;
        }

        // Rows are grouped against the chosen width, so under AT_MOST a set of children wider than
        // the spec size wraps at that size.
        int groupCount = initGroupData(selfWidth, childCount);

        int selfHeight = 0; // 自己测量的高度，最终设置为自己的高度
        // 计算高
        selfHeight += (getPaddingTop() + getPaddingBottom());
        // Height is the vertical padding plus every row height plus a vertical_space between rows;
        // e.g. rows of 40 and 30 with spacing 8 and no padding give 78.
        for (int i = 0; i < groupCount; i++) {
            if (i != 0) {
                selfHeight += mType.vertical_space;
            }
            selfHeight += mWarpLineGroup.get(i).height;
        }
        // AT_MOST caps the summed height at the spec size, EXACTLY takes the spec size, and
        // UNSPECIFIED keeps the sum.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                int measuredHeight = selfHeight; // 经过测量的大小
                if (measuredHeight <= heightSize) {
                    selfHeight = measuredHeight;
                } else {
                    selfHeight = heightSize;
                }
                break;
            case MeasureSpec.EXACTLY:
                selfHeight = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:

                break;
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }

    /**
     * @param selfWidth Layout的自测宽度
     * @return Layout的行数
     */
    private int initGroupData(int selfWidth, int childCount) {
        // Walks the children in order and appends each one to the open row, closing that row first
        // when the fit test fails or the child is tagged "br".
        int groupCount = 0;
        WarpLine warpLine = new WarpLine();
        mWarpLineGroup = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Fit test: the open row's width (which starts at the horizontal padding) plus this
            // child plus one horizontal_space, even when the row is empty. E.g. with selfWidth
            // 200, no padding, spacing 10 and a row at 150, a 45-wide child gives 205 and wraps.
            if ((warpLine.lineWidth + childView.getMeasuredWidth() + mType.horizontal_space) > selfWidth) {

                // A child too wide even for an empty row gets a row to itself, so this branch
                // never closes an empty row.
                if (warpLine.lineView.size() == 0) {
                    warpLine.addView(childView);
                    mWarpLineGroup.add(warpLine);
                    warpLine = new WarpLine();
                } else {
                    mWarpLineGroup.add(warpLine);
                    warpLine = new WarpLine();// 重新开启新行，开始新行
                    warpLine.addView(childView);
                }

            } else {
                // This "br" check runs only when the child fits; an overflowing child has already
                // started a new row above.
                if ((childView.getTag() != null && childView.getTag().equals(TAG_BR))) {
                    mWarpLineGroup.add(warpLine);
                    warpLine = new WarpLine();// 重新开启新行，开始新行
                    warpLine.addView(childView);
                } else {
                    warpLine.addView(childView);
                }
            }
        }
        // Appends the still-open last row only if it holds views; zero children yield zero rows
        // and a height of just the vertical padding.
        if (warpLine.lineView.size() > 0 && !mWarpLineGroup.contains(warpLine)) {
            mWarpLineGroup.add(warpLine);
        }
        groupCount = mWarpLineGroup.size();
        return groupCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Uses mWarpLineGroup from the latest onMeasure; rows stack downward from the top padding.
        int top = getPaddingTop();
        int left_child;
        for (int i = 0; i < mWarpLineGroup.size(); i++) {
            left_child = getPaddingLeft();
            WarpLine warpLine = mWarpLineGroup.get(i);
            // space is the row's unused width. lineWidth already includes both paddings and the
            // gaps. With measured width 300, no padding, three 80-wide views and spacing 10,
            // lineWidth is 260 and space is 40.
            int space = getMeasuredWidth() - warpLine.lineWidth;
            for (int j = 0; j < warpLine.lineView.size(); j++) {
                View childView = warpLine.lineView.get(j);
                // Fill mode widens every view by space divided by the view count, using integer
                // division: 40 / 3 adds 13 to each and leaves 1 pixel at the right. Later views
                // shift by the added width, so the gaps keep their size.
                if (isFull()) {
                    childView.layout(left_child, top,
                            left_child + childView.getMeasuredWidth() + space / warpLine.lineView.size(),
                            top + childView.getMeasuredHeight());
                    left_child += childView.getMeasuredWidth() + mType.horizontal_space + space / warpLine.lineView.size();
                } else {
                    // Without fill, the whole row is offset by gravity: 0 keeps it at the left
                    // padding, 1 shifts it by all of space, and 2 by half (20 in the example
                    // above).
                    switch (getGravity()) {
                        case 0://左对齐
                            childView.layout(left_child, top,
                                    left_child + childView.getMeasuredWidth(),
                                    top + childView.getMeasuredHeight());
                            break;
                        case 1://右对齐
                            childView.layout(left_child + space, top,
                                    left_child + space + childView.getMeasuredWidth(),
                                    top + childView.getMeasuredHeight());
                            break;
                        case 2://居中
                            childView.layout(left_child + space / 2, top,
                                    left_child + space / 2 + childView.getMeasuredWidth(),
                                    top + childView.getMeasuredHeight());
                            break;
                    }
                    // left_child is an int, so adding the float spacing truncates at each step.
                    left_child += childView.getMeasuredWidth() + mType.horizontal_space;//正常
                }
            }
            // Rows advance by their tallest child plus vertical_space; shorter views keep their
            // own height and align to the row's top.
            top += warpLine.height + mType.vertical_space;
        }
    }

    public int getGravity() {
        return mType.gravity;
    }

    /**
     * 设置对齐，默认左对齐
     */
    public void setGravity(int gravity) {
        // Read in onLayout as 0 left, 1 right, 2 centre. Like the other setters, this requests no
        // new layout, so the change shows on the next pass.
        this.mType.gravity = gravity;
    }

    public float getHorizontal_space() {
        return mType.horizontal_space;
    }

    public void setHorizontal_space(float horizontal_space) {
        // Used both in the single-row width sums and in the row fit test.
        this.mType.horizontal_space = horizontal_space;
    }

    public float getVertical_space() {
        return mType.vertical_space;
    }

    public void setVertical_space(float vertical_space) {
        // Added between rows, both in the measured height and in onLayout.
        this.mType.vertical_space = vertical_space;
    }

    public boolean isFull() {
        return mType.isFull;
    }

    /**
     * 填满整个空间,如果有空白，则把剩余的平均分给每个View
     */
    public void setFull(boolean full) {
        this.mType.isFull = full;
    }

    /**
     * One row: its views in order, its width including horizontal padding and gaps, and its height
     * as its tallest view. It is an inner class so it can read the outer padding and mType.
     */
    private final class WarpLine {
        private List<View> lineView = new ArrayList<>();
        /**
         * Starting at the horizontal padding lets the fit test compare directly with selfWidth,
         * which also includes padding.
         */
        private int lineWidth = getPaddingLeft() + getPaddingRight();
        private int height = 0;

        private void addView(View view) {

            // A gap is added only before the second and later views, so n views carry n - 1 gaps.
            if (lineView.size() != 0) {
                lineWidth += mType.horizontal_space;
            }
            height = height > view.getMeasuredHeight() ? height : view.getMeasuredHeight();
            lineWidth += view.getMeasuredWidth();

            lineView.add(view);
        }
    }

    /**
     * 辅助类
     */
    private static class Type {

        /**
         * Reads the wll_ attributes of the WarpLinearLayout styleable, keeping each field's
         * default when an attribute is absent; null attrs skip reading entirely.
         */
        public Type(Context context, AttributeSet attrs) {
            if (attrs == null) return;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WarpLinearLayout);
            gravity = a.getInt(R.styleable.WarpLinearLayout_wll_gravity, gravity);
            horizontal_space = a.getFloat(R.styleable.WarpLinearLayout_wll_horizontal_space, horizontal_space);
            vertical_space = a.getFloat(R.styleable.WarpLinearLayout_wll_vertical_space, vertical_space);
            isFull = a.getBoolean(R.styleable.WarpLinearLayout_wll_is_full, isFull);
            // recycle returns the TypedArray to the framework, so it must not be used after this
            // line.
            a.recycle();
        }

        /**
         * 横向间距，默认为0，可设定
         */
        private float horizontal_space = 0.f;
        /**
         * 纵向间距，默认为0，可设定
         */
        private float vertical_space = 0.f;
        /**
         * 对齐方式,默认左对齐
         */
        private int gravity = 0;

        /**
         * When true, onLayout stretches each row's views to fill the row's leftover width instead
         * of applying gravity.
         */
        private boolean isFull = false;

    }

    /**
     * Supplies the children: the size of getViewData sets the view count, and onCreateViewHolder
     * builds the view for a position. It is called here only with a null convertView, so no view
     * is reused.
     */
    public interface Adapter<T> {
        View onCreateViewHolder(int position, View convertView, ViewGroup parent);

        ArrayList<T> getViewData();
    }

    /**
     * Rebuilds every child from mData; until a non-null data list has been set, it only clears the
     * layout.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        addLabelView();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A null adapter is stored but the existing children stay, and a null data list returns
        // before anything is removed.
        if (adapter != null) {
            mData = adapter.getViewData();
            if (mData == null) {
                return;
            }
            removeAllViews();
            addLabelView();
        }
    }

    private void addLabelView() {
        if (mData == null) {
            return;
        }
        // Views are added in list order, which is also their row order.
        final int count = mData.size();
        for (int i = 0; i < count; i++) {
            obtainView(i);
        }
    }

    private View obtainView(int position) {
        // The created view is appended as the last child.
        final View v = adapter.onCreateViewHolder(position, null, this);
        addView(v);
        return v;
    }
}

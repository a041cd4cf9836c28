/*
 * A GridView that draws a 3px green1 border around every attached child after the children are
 * drawn. It also logs the child count and a column count to standard output on each draw.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ixleria.android.R;

public class LineGridView extends GridView {

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineGridView(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the borders lie on top of them.
		super.dispatchDraw(canvas);

		View localView = getChildAt(0);// 获取第一个子节点
		if (localView == null) {
			return;// 若没有子节点，不画
		}
		// Integer division, so a 1080px grid with 360px children gives 3; the value is only
		// logged.
		int numColumns = getWidth() / localView.getWidth();// 计算一行子节点的个数
		int childCount = getChildCount();
		System.out.println("子view的总数childCount==" + childCount);
		System.out.println("column==" + numColumns);
		// A new Paint is built on every draw pass.
		Paint localPaint = new Paint();// 实例化画笔
		localPaint.setStyle(Paint.Style.STROKE);// 设置画笔风格是用线进行填充
		localPaint.setStrokeWidth(3);// 设置线的宽度为3
		localPaint.setColor(getContext().getResources().getColor(R.color.green1));// 设置画笔颜色为绿色
		// Only children currently attached to the grid are outlined, so the borders follow what is
		// on screen.
		for (int j = 0; j < childCount; j++) {
			// 获取当前子节点
			View child = getChildAt(j);
			// 画出当前子节点的四个边
			canvas.drawLine(child.getLeft(), child.getTop(), child.getRight(),
					child.getTop(), localPaint);// 画子节点的上边
			canvas.drawLine(child.getLeft(), child.getBottom(),
					child.getRight(), child.getBottom(), localPaint);// 画子节点的下边
			canvas.drawLine(child.getLeft(), child.getTop(), child.getLeft(),
					child.getBottom(), localPaint);// 画子节点的左边
			canvas.drawLine(child.getRight(), child.getTop(), child.getRight(),
					child.getBottom(), localPaint);// 画子节点的右边

		}

	}
}

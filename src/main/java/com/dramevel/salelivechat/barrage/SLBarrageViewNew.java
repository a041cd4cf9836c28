/*
 * A transparent RelativeLayout that keeps a LinkedList of pending items and a ReentrantLock, both
 * created by initState from the constructor; its onDraw draws only what RelativeLayout draws.
 */
package com.dramevel.salelivechat.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 直播间 弹幕 - 新方式绘制 待定
 *
 */
public class SLBarrageViewNew extends RelativeLayout {

    // 消息队列
    private LinkedList<Object> pendingItems;
    // 队列锁
    private ReentrantLock lock;

    /**
     * The only constructor takes an AttributeSet.
     */
    public SLBarrageViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    private void initState() {
        // 透明化
        setBackgroundColor(Color.TRANSPARENT);

        pendingItems = new LinkedList<>();
        lock = new ReentrantLock();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}

/*
 * Shows an image button that the user can drag around the screen and that opens a QR-code dialog
 * when tapped without dragging. initView reads the screen size once and builds the dialog, and
 * onTouchEvent then tracks each gesture through the shared fields. A down records the finger
 * position. Moves shift the view by the finger's travel once it passes the system touch slop. The
 * check at the end decides whether the base ImageView sees the event, so a drag never also fires
 * the click.
 */
package com.dramevel.koo_common.wechartmodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.dramevel.koo_common.R;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;

@SuppressLint({"AppCompatCustomView"})
public class DragFloatActionButton extends ImageView {
    private int rawX;
    private int rawY;
    // Finger position at the last applied move, not only at the down, so each move adds just the
    // distance since the previous one.
    private int downX;
    private int downY;
    private int deltaX;
    private int deltaY;
    private boolean isDragging;
    private int halfScreenWidth;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    private int navigationBarHeight;
    private float newX;
    private float newY;
    private WechatQrDialog qrDialog;
    // Resolved during construction, before initView passes it to the dialog.
    private String qrCodeUrl = com.ixleria.android.utils.ServerConfig.getServer() + "/ApacheFiles/qrtestcord.png";

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        // 默认显示图片
        this.setBackgroundResource(R.drawable.wechart);

        // 获取屏幕的宽度
        this.screenWidth = DensityUtils.getScreenWidth(this.getContext());
        this.halfScreenWidth = this.screenWidth / 2;
        // 获取屏幕高度
        this.screenHeight = DensityUtils.getScreenHeight(this.getContext());
        // 获取状态栏的高度
        this.statusBarHeight = DensityUtils.getStatusBarHeight(this.getContext());
        // 获取虚拟按键栏的高度
        this.navigationBarHeight = DensityUtils.getNavigationBarHeight(this.getContext());

        this.qrDialog = new WechatQrDialog(getContext(),this.qrCodeUrl);

        this.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                qrDialog.show();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.rawX = (int) event.getRawX();
        this.rawY = (int) event.getRawY();
        boolean flag = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                isDragging = false;
                // 请求不拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // 记录当前按下的坐标
                downX = rawX;
                downY = rawY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 获取当前点坐标和上一个点坐标的差值
                deltaX = rawX - downX;
                deltaY = rawY - downY;
                // 未超过系统的触摸阈值的移动仍算点击，不拖动
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // While the finger stays within the slop, downX and downY keep the down point, so
                // the travel adds up. With a slop of 8 px, a move of 5 px stays a tap. A later
                // move to 12 px starts the drag and jumps the view the full 12 px.
                if (!isDragging && Math.abs(deltaX) <= touchSlop && Math.abs(deltaY) <= touchSlop) {
                    break;
                }
                isDragging = true;
                // 计算控件在父控件中的新位置
                newX = getX() + deltaX;
                newY = getY() + deltaY;
                // 限制View在水平方向的坐标
                if (newX < 0) {
                    newX = 0;
                }
                // Keeps the whole view on screen: on a 1080 px wide screen a 150 px wide button
                // stops at x = 930.
                if (newX > screenWidth - getWidth()) {
                    newX = screenWidth - getWidth();
                }
                // 限制View在竖直方向的坐标
                if (newY < 0) {
                    newY = 0;
                }
                if (newY > screenHeight - statusBarHeight - getHeight()) {
                    newY = screenHeight - statusBarHeight - getHeight();
                }

                /**
                 * 设置View新的位置，
                 * 除了setX和setY，
                 * 还有一系列setLeft、setRight等等可以设置位置的方法
                 */
                setX(newX);
                setY(newY);
                downX = rawX;
                downY = rawY;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    // The base class set the pressed state on the down, and since it no longer
                    // sees the events during a drag, it would not clear that state.
                    setPressed(false);
                }
                break;
            }
        }
        // During a drag the base class is skipped, so it never performs the click on the up;
        // otherwise its own result decides, and flag is always true.
        if(isDragging || super.onTouchEvent(event)){
            return flag;
        }else{
            return false;
        }

    }
}

/*
 * Wraps the whiteboard drawing view for a classroom. init inflates the board layout into the
 * container and configures the drawing view with a page-width scale, a 50-page limit and the two
 * adapter listeners built on this controller, and it decides whether touch drawing starts
 * disabled. Later calls forward drawing commands, pen changes and footprints to that view, and
 * several of them guard against a view that init has not set yet. updatePage shows a one-based
 * page label, and PageHideHandler hides it again after a delay. release should be the last call,
 * because it drops the handler that showPage uses.
 */
package cn.galsalor.classinsdk.classroom.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.drawingview.EoDrawingView;
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingColorListener;
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingConfigurator;
import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingStateListener;
import cn.galsalor.logic.SdkFacade;
import cn.galsalor.protocol.model.FootPrint;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * 白板控制器
 */
public class BlackboardController extends AwardManagerBase {
    /**
     * Set only by init and null before it, which is what the guarded methods check.
     */
    private EoDrawingView drawingView;

    /**
     * These are the pen values that applyPenSettings sends. Both init and setTouchEnabled(false)
     * store -1, and setPenColor and setPenSize replace it.
     */
    private int penColor, penSize;
    /**
     * Drawing width divided by 1280, so a width of 1920 gives 1.5. The same factor drives pen,
     * class-room width and text scaling.
     */
    private float pageScale;
    /**
     * PageHideHandler reads this to hide the label, and release clears it.
     */
    TextView pageLabel;
    /**
     * Points to this instance once init runs. setPenSize and setPenColor write through it, so they
     * depend on init having been called.
     */
    BlackboardController self;

    @SuppressLint("HandlerLeak")
    private Handler handler = new PageHideHandler(this);
    long roomId;
    /**
     * Both listeners are created with the object and handed to the configurator in init. release
     * nulls only stateListener.
     */
    private DrawingStateListener stateListener = new DrawingStateAdapter(this);
    private DrawingColorListener dataListener = new DrawingColorAdapter(this);
    long sessionId;
    long userId;

    public void resume() {
        drawingView.onResume();
    }

    /**
     * 绘图-恢复触控
     */
    public void enableTouch() {
        drawingView.setDisableTouchDraw(false);
    }

    /**
     * 绘图-应用设置
     */
    public void applyPenSettings() {
        drawingView.applyPenSettings(pageScale, penSize, penColor);
    }


    /**
     * Empties the container first, then frees the drawing view. It also drops pending delayed
     * hides so the handler no longer fires against this controller.
     */
    public void release() {
        container.removeAllViews();
        //回收绘图
        if (null != drawingView) {
            drawingView.release();
        }

        //移除未处理的计时消息（GC回收）
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stateListener = null;
        pageLabel = null;

    }

    /**
     * 绘图-发送绘制数据
     */
    public void sendPath(String bigBoardPath) {
        drawingView.sendPath(bigBoardPath);
    }


    /**
     * 绘图-设置画笔尺寸
     */
    public void setPenSize(int bigBoardPenSize) {
        if (null == drawingView) {
            return;
        }
        // The size is stored even when no pen is active, so the next applyPenSettings picks it up.
        // Only an active pen is updated at once.
        self.penSize = bigBoardPenSize;
        if (!drawingView.isPenActive()) {
            return;
        }
        applyPenSettings();
    }

    /**
     * 绘图-撤销
     */
    public void undo() {
        if (null != drawingView)
            drawingView.undo();
    }

    /**
     * 绘图-重做
     */
    public void redo() {
        drawingView.redo();
    }

    /**
     * 页码显示（延时）
     */
    private void showPage(double page) {
        // Cancels any pending hide, so a quick run of page changes keeps the label visible until 2
        // seconds after the last one.
        handler.removeCallbacksAndMessages(null);
        if (pageLabel.getVisibility() == View.GONE) {
            pageLabel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(pageLabel, View.VISIBLE);
        }
        // Whole pages print without a fraction, so 3.0 shows as 3 and 2.5 as 2.5. The total shown
        // is always 50, matching the page count set in init.
        pageLabel.setText(
                context.getString(R.string.blackboard_page, page == (int) page ? String.valueOf((int) page) : String.valueOf(page), String.valueOf(50)));
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * 绘图-初始化
     *
     */
    public void init(Context context, long roomId, long sessionId, long userId, ViewGroup draw_cotainer, int[] bigDrawSize, byte speaktype, DrawingConfigurator builder) {
        // bigDrawSize needs at least five entries: index 0 is the width and index 4 the palette
        // colour.
        int drawingWidth = bigDrawSize[0];
        // This local colour only seeds the palette, because the penColor field is set to -1 below.
        int penColor = bigDrawSize[4];
        //初始化参数
        this.context = context;
        container = draw_cotainer;
        pageScale = drawingWidth / 1280f;
        this.self = this;
        this.roomId = roomId;
        this.penColor = -1;//初始化白板默认颜色
        this.penSize = -1;//初始化白板默认画笔大小
        this.sessionId = sessionId;
        this.userId = userId;
        //添加视图
        View drawLayout = LayoutInflater.from(this.context).inflate(R.layout.cm_black_board_layout, container, true);
        pageLabel = drawLayout.findViewById(R.id.cm_big_draw_page);//白板页码标签
        drawingView = drawLayout.findViewById(R.id.eoDrawingView);//绘图
        drawingView.getConfigurator()
                .setPaletteColor(penColor)//Palette默认颜色
                .setPageCount(50)
                .setStateListener(stateListener)//绘图状态监听器
                .setDataListener(dataListener)//数据监听器
                .setConfig(builder)
                .apply();
        drawingView.setPhotoSize(30000000L);//插入图片大小阈值
        drawingView.setClassRoomWidthScale(pageScale);//主屏宽度比例
        drawingView.setTextScale(pageScale);//设置文本缩放比例（用于还原文本文字大小）
        drawingView.setDrawingViewTextScale(1.36f);//设置绘图文本视图缩放比例
        drawingView.setDrawingViewWidth(drawingWidth);//绘图视图宽度（页面宽度）
        drawingView.setSendMessagePath("bb");//bb代表发送的数据是白板内容
        //配置触摸绘图状态
        if (speaktype==3||speaktype==4) {
            drawingView.setDisableTouchDraw(true);
        } else {
            drawingView.setDisableTouchDraw(false);
        }
        drawingView.setLoginId(SdkFacade.INSTANCE.getDataDepot().getLoginId());

    }

    public void setPenColor(@ColorInt int color) {
        if (null == drawingView)
            return;

        this.self.penColor = color;
        if (!drawingView.isPenActive()) {
            return;
        }
        applyPenSettings();
    }

    public void drawFootPrints(List<FootPrint> footPrints) {
        drawingView.drawFootPrints(footPrints);
    }

    public void clear() {
        if (null != drawingView) {
            drawingView.clear();
        }
    }

    public void addImage(String uuid, String fileName) {
        if (null != drawingView) {
            drawingView.addImage(uuid, fileName);
        }
    }


    /**
     * 绘图-触摸绘图状态设置
     *
     * @param state 是否禁用触摸绘图
     */
    public void setTouchEnabled(boolean state) {
        // The argument goes straight to setDisableTouchDraw, so true disables drawing. On false,
        // the view's touch state is reset and both pen values return to -1.
        drawingView.setDisableTouchDraw(state);
        if (!state) {
            drawingView.resetTouchState();
            this.penColor = -1;
            this.penSize = -1;

        }
    }

    public void removeShape(UUID shapeID) {
        if (null == drawingView)
            return;
        drawingView.removeShape(shapeID);
    }


    /**
     * Half-up rounding acts on the exact binary value of the double. For example, 0.15 is stored
     * just below and gives 0.1, while 0.25 is exact and gives 0.3.
     */
    static double roundToOneDecimal(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * 绘图-页面更新
     *
     */
    final void updatePage(boolean sync, double page) {
        // Shown one-based: 0.25 becomes 0.3 and the label reads 1.3; 1.0 reads 2.
        double p = roundToOneDecimal(page);
        showPage(p + 1);
    }

    /**
     * Does nothing until init has created the view.
     */
    public void setBoardState(int state) {
        if (this.drawingView != null) {
            this.drawingView.setCurrentBlackBoardEdbState(state);
        }
    }
}

/*
 * Compact top bar for a live player. It binds back, DanMu, full-screen and settings buttons plus a
 * title, and forwards each click to one listener of its own nested OnLiveTopBarListener type. The
 * bar consumes every touch that reaches it. The DanMu button keeps an on/off flag mirrored in its
 * selected state. From outside, callers can change the full-screen button's visibility and set the
 * title.
 */
package com.dramevel.koo_main.view.topbar;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.view.BaseLayout;

public class MiniLiveTopBar extends BaseLayout {


    private TextView mTitleTextView;

    private ImageButton mLeftButton;//返回

    private ImageButton mDanMuButton;//弹幕样式键

    private ImageButton mFullScreenButton;

    /**
     * Typed as MiniLiveTopBar.OnLiveTopBarListener, a separate interface from the same-named one
     * in LiveTopBar, so a LiveTopBar listener cannot be passed here.
     */
    private OnLiveTopBarListener mOnLiveTopBarListener;

    public void setOnLiveTopBarListener(OnLiveTopBarListener onLiveTopBarListener) {
        mOnLiveTopBarListener = onLiveTopBarListener;
    }

    private AppCompatImageView ivTopsettings;

    /**
     * DanMu on/off state, starting off and changed only by the DanMu click handler while a
     * listener is set.
     */
    private boolean isDanmuOpen = false;

    public MiniLiveTopBar(Context context) {
        super(context);
    }

    public MiniLiveTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniLiveTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        mLeftButton = (ImageButton) bindViewId(R.id.topBar_left_btn);
        mDanMuButton = (ImageButton) bindViewId(R.id.danmuSelect_btn);
        mFullScreenButton = (ImageButton) bindViewId(R.id.fullScreen_btn);
        mTitleTextView = (TextView) bindViewId(R.id.title_tv);
        // The settings icon is cast to AppCompatImageView, so the layout's iv_topsettings must be
        // that type or a subclass.
        ivTopsettings = (AppCompatImageView) bindViewId(R.id.iv_topsettings);
        initEvent();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_topbar_minilive;
    }

    /*******************************内部事件****************************/

    private void initEvent() {

        // Returning true consumes every touch that reaches the bar itself, so taps on its empty
        // areas do not fall through to views behind it. Child buttons still receive their own
        // clicks first.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mLeftButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mOnLiveTopBarListener != null) {
                    mOnLiveTopBarListener.onLeftClick();
                }
            }
        });


        mDanMuButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mOnLiveTopBarListener != null) {

                    // Same toggle as the other handlers: e.g. from off, a click sends true and
                    // selects the button. With no listener set, the state stays as it was.
                    isDanmuOpen = !isDanmuOpen;
                    mOnLiveTopBarListener.onDanMuClick(isDanmuOpen);
                    mDanMuButton.setSelected(isDanmuOpen);

                }
            }
        });

        mFullScreenButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {

                super.onClick(v);
                if (mOnLiveTopBarListener != null) {

                    mOnLiveTopBarListener.onFullScreenClick();
                }
            }
        });

        // The settings icon reports through onSetClick, the one callback this listener has beyond
        // LiveTopBar's.
        ivTopsettings.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mOnLiveTopBarListener != null) {
                    mOnLiveTopBarListener.onSetClick();
                }
            }
        });


    }

    public interface OnLiveTopBarListener {

        void onLeftClick();

        void onDanMuClick(boolean isopen);

        void onFullScreenClick();

        void onSetClick();

    }


    /**
     * 隐藏显示全屏按键
     **/
    public void showFullScreen(boolean show) {
        // INVISIBLE keeps the button's layout space, so hiding it does not move the other views.
        if (show) {
            mFullScreenButton.setVisibility(View.VISIBLE);

        } else {
            mFullScreenButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showDanMu(boolean show) {

    }

    public void updateView(boolean isFullScreen) {

    }

    /**
     * 设置标题
     **/
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

}

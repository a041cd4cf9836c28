/*
 * Top bar for the live player screen. It binds a back button, a DanMu button, a full-screen button
 * and a title from its layout, and relays their clicks to one OnLiveTopBarListener. The DanMu
 * button keeps an on/off flag that flips on each click and shows as the button's selected state.
 * Hosts switch between the windowed and full-screen looks with updateView, which swaps which of
 * the two buttons is shown and moves the title between centered and left-aligned.
 */
package com.dramevel.koo_main.view.topbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.view.BaseLayout;

public class LiveTopBar extends BaseLayout {


    private TextView mTitleTextView;

    private ImageButton mLeftButton;//返回

    private ImageButton mDanMuButton;//弹幕样式键

    private ImageButton mFullScreenButton;

    /**
     * Single receiver for every button click; each handler checks it for null, so clicks made
     * before setOnLiveTopBarListener do nothing.
     */
    private OnLiveTopBarListener mOnLiveTopBarListener;

    public void setOnLiveTopBarListener(OnLiveTopBarListener onLiveTopBarListener) {
        mOnLiveTopBarListener = onLiveTopBarListener;
    }

    /**
     * Current DanMu on/off state, starting off; only the DanMu click handler changes it, and
     * replacing the listener does not reset it.
     */
    private boolean isDanmuOpen = false;

    public LiveTopBar(Context context) {
        super(context);
    }

    public LiveTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        // The casts assume R.layout.view_topbar_live gives these ids these widget types; initEvent
        // must come after the binds because it attaches listeners to these fields.
        mLeftButton = (ImageButton) bindViewId(R.id.topBar_left_btn);
        mDanMuButton = (ImageButton) bindViewId(R.id.danmuSelect_btn);
        mFullScreenButton = (ImageButton) bindViewId(R.id.fullScreen_btn);
        mTitleTextView = (TextView) bindViewId(R.id.title_tv);
        initEvent();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_topbar_live;
    }

    /*******************************内部事件****************************/

    private void initEvent() {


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

                    // The flag flips only while a listener is set, so with no listener a click
                    // changes neither the state nor the selected look; e.g. starting from off, the
                    // first click sends true and selects the button, the second sends false and
                    // deselects it.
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


    }

    /**
     * Callbacks the host implements; onDanMuClick receives the state after the toggle, not before.
     */
    public interface OnLiveTopBarListener {

        void onLeftClick();

        void onDanMuClick(boolean isopen);

        void onFullScreenClick();
    }


    /**
     * 隐藏显示全屏按键
     **/
    public void showFullScreen(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so hiding it does not
        // move views positioned relative to it.
        if (show) {
            mFullScreenButton.setVisibility(View.VISIBLE);

        } else {
            mFullScreenButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏显示弹幕键
     **/
    public void showDanMu(boolean show) {
        if (show) {
            mDanMuButton.setVisibility(View.VISIBLE);
        } else {
            mDanMuButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 根据是否全屏更新UI 和位置
     **/
    public void updateView(boolean isFullScreen) {
        // Full screen shows the full-screen button, hides the DanMu button and centers the title;
        // windowed does the reverse and aligns the title to the parent's left.
        if (isFullScreen) {
            mFullScreenButton.setVisibility(View.VISIBLE);
            mDanMuButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
            // removeRule exists only from API 17 (JELLY_BEAN_MR1), so on older releases the
            // previous alignment rule is not cleared before the new one is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Setting the params back is what makes the title re-layout with the changed rules.
            mTitleTextView.setLayoutParams(layoutParams);
        } else {
            mFullScreenButton.setVisibility(View.INVISIBLE);
            mDanMuButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mTitleTextView.setLayoutParams(layoutParams);
            mDanMuButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置标题
     **/
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

}

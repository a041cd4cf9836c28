/*
 * Top bar for the Vod player, with two looks chosen by setStyle. It binds the back button, title,
 * PingJia view, full-screen button and a SettingView. Their clicks, and the SettingView's
 * background-play, small-window and click callbacks, become calls on one OnVodToolBarLinstener,
 * each guarded by a null check. The style in cutStyle is applied once, when the views are bound;
 * later switches need setStyle. Whether the PingJia view shows depends on both the style and the
 * flag set by isSupportEvalute.
 */
package com.dramevel.koo_main.view.topbar;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.koo_common.SettingView;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.view.BaseLayout;

public class VodTopBar extends BaseLayout {


    private TextView mTitleView;

    private ImageView mLeftButton;

    private ImageView mTopFullScreenButton;//全屏;

    private ImageView mPingJiaView;

    private SettingView mSettingsButton;

    private OnVodToolBarLinstener mVodToolBarLinstener;

    private RelativeLayout mTopBarContainerView;

    private RelativeLayout top_height_ly;

    private AppCompatImageView setImageView;

    /**
     * The style values are distinct bits, but setStyle compares only against STYLE_WHITE, so any
     * other int, STYLE_BLACK included, gets the second look.
     */
    public static final int STYLE_WHITE = 1;
    public static final int STYLE_BLACK = 1 << 1;

    /**
     * Read once by initView to apply the starting style; assigning it afterwards changes nothing
     * on screen until setStyle is called.
     */
    public int cutStyle = STYLE_WHITE;

    /**
     * Remembered so that setStyle(STYLE_WHITE) can decide whether to show the PingJia view; the
     * other style hides it regardless.
     */
    private boolean isSupportEvalute = true;

    public void setOnVodToolBarLinstener(OnVodToolBarLinstener vodToolBarLinstener) {
        this.mVodToolBarLinstener = vodToolBarLinstener;
    }

    public VodTopBar(Context context) {
        super(context);
    }

    public VodTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        mPingJiaView = (ImageView) bindViewId(R.id.pingjia_rl);

        mTitleView = (TextView) bindViewId(R.id.title_tv);
        mLeftButton = (ImageView) bindViewId(R.id.topBar_left_btn);
        mTopBarContainerView = (RelativeLayout) bindViewId(R.id.topBarVodContainer_rl);
        mSettingsButton = (SettingView) bindViewId(R.id.setting_view);
        mSettingsButton.applyTheme(true, false);
        mTopFullScreenButton = (ImageView) bindViewId(R.id.top_full_screen_btn);
        top_height_ly = (RelativeLayout) bindViewId(R.id.top_height_ly);
        setImageView = (AppCompatImageView) bindViewId(R.id.iv_topsettings);


        // Runs after every view is bound, since setStyle touches all of them.
        setStyle(cutStyle);

        initEvent();
    }

    @Override
    protected void initData() {

    }

    private void initEvent() {

        mLeftButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mVodToolBarLinstener != null) {

                    mVodToolBarLinstener.onLeftBtnClick();
                }
            }
        });

        mPingJiaView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mVodToolBarLinstener != null) {

                    mVodToolBarLinstener.onPingJiaClick();
                }
            }
        });

        // The SettingView callbacks do not go through ClickLogListener; they pass their boolean
        // straight to the listener.
        mSettingsButton.setIsBackgroundCheckListener(new SettingView.CheckedListener() {
            @Override
            public void isChecked(boolean checked) {
                if (mVodToolBarLinstener != null) {
                    mVodToolBarLinstener.onIsBackPlay(checked);
                }
            }
        });
        mSettingsButton.setIsShowlittleWindowListener(new SettingView.ShowWindowListener() {
            @Override
            public void isShowLWindow(boolean isShow) {

                if (mVodToolBarLinstener != null) {
                    mVodToolBarLinstener.onIsShowMinView(isShow);
                }
            }
        });

        //全屏键
        mTopFullScreenButton.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mVodToolBarLinstener != null) {
                    mVodToolBarLinstener.onFullScreenClick();
                }
            }
        });


        // Plain clicks on the SettingView reach the host as the listener's parameterless onClick.
        mSettingsButton.setOnSettingViewListener(new SettingView.SettingClickListener() {
            @Override
            public void onClick() {
                if (null != mVodToolBarLinstener) {
                    mVodToolBarLinstener.onClick();
                }
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_topbar_vod;
    }


    /**
     * 设置样式
     **/
    public void setStyle(int style) {
        // Light look: white background, black title, full-screen button shown, back button
        // deselected, top_height_ly removed from layout.
        if (style == STYLE_WHITE) {
            mTopBarContainerView.setBackgroundResource(R.drawable.playcontrol_white_bg);
            mTitleView.setTextColor(mContext.getResources().getColor(R.color.black));
            if (isSupportEvalute) {
                mPingJiaView.setVisibility(VISIBLE);
            } else {
                mPingJiaView.setVisibility(GONE);
            }

            mTopFullScreenButton.setVisibility(VISIBLE);
            mLeftButton.setSelected(false);
            mSettingsButton.dismissWindow();
            mSettingsButton.applyTheme(true, false);
            top_height_ly.setVisibility(GONE);
        } else {
            // Both branches dismiss the settings popup and reapply the SettingView theme, so a
            // style change closes any open popup.
            mSettingsButton.dismissWindow();
            mSettingsButton.applyTheme(false, true);
            mTopBarContainerView.setBackgroundResource(R.drawable.comm_livetopbar_bg);
            mTitleView.setTextColor(mContext.getResources().getColor(R.color.white));
            mPingJiaView.setVisibility(GONE);
            mTopFullScreenButton.setVisibility(GONE);
            // The back button's selected state tracks the style: true here, false in the
            // STYLE_WHITE branch.
            mLeftButton.setSelected(true);
            top_height_ly.setVisibility(VISIBLE);


        }
    }

    /**
     * 设置标题
     **/
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public interface OnVodToolBarLinstener {

        void onLeftBtnClick();

        void onPingJiaClick();

        void onIsBackPlay(boolean isBack);//后台播放

        void onIsShowMinView(boolean isShow);//显示小窗

        void onClick();

        void onFullScreenClick();
    }

    /**
     * 点击设置按键
     **/
    public void performClickSettingBtn() {
        mSettingsButton.performClick();
    }

    /**
     * 后台播放
     **/
    public void setIsBackPlayBack(boolean isBack) {
        mSettingsButton.setIsInBack(isBack);
    }

    public void setWindowStatus(boolean isShow) {
        mSettingsButton.setWindowStatus(isShow);
    }

    /**
     * 设置是否支持评价
     **/
    public void isSupportEvalute(boolean isSupport) {
        // Turning support off hides the view at once, but turning it on only records the flag; the
        // view reappears at the next setStyle(STYLE_WHITE).
        if (!isSupport) {
            mPingJiaView.setVisibility(GONE);
        }
        isSupportEvalute = isSupport;
    }

    /**
     * 隐藏当前SettingView 设置弹窗
     **/
    public void hidenSettingDialog() {
        // The null check lets this run even before initView has bound the SettingView.
        if (mSettingsButton != null)
            mSettingsButton.dismissWindow();
    }

    /**
     * 隐藏控件
     **/
    public void hiddenView() {
        // INVISIBLE keeps the space of these views; the back button, PingJia view and full-screen
        // button are left as they are.
        mSettingsButton.setVisibility(View.INVISIBLE);
        mTitleView.setVisibility(View.INVISIBLE);
        setImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示控件
     **/
    public void showView() {
        mSettingsButton.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        setImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Opposite of LiveTopBar.updateView's title handling: here full screen aligns the title left
     * and windowed centers it.
     */
    public void isFullScreen(boolean isFull) {
        if (isFull) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            // removeRule needs API 17 (JELLY_BEAN_MR1); below that, only the new rule is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mTitleView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mTitleView.setLayoutParams(layoutParams);
        }
    }

}

/*
 * Shows the status bar of a live class: a status label, an online count, and buttons for switching
 * line, switching audio/video, and lianmai. initView binds the child views and wires click
 * handlers that forward to an optional OnLiveDetailListener. The public setters change single
 * widgets, while updateLayout and isShowLianMai share the isShowLianmai flag to decide whether the
 * audio/video button or the lianmai button is shown. Each visibility change is mirrored to the
 * GrowingIO VdsAgent right after setVisibility.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * @Description: 直播详情页
 */
public class LiveDetailView extends BaseLayout {

    /**
     * mSwitchAVContainer and mLianMaiContainer take the same place in the layout: the code keeps
     * at most one of them visible.
     */
    private View mSwitchLineContainer,mSwitchAVContainer,mLianMaiContainer;//切线路 音视频(连麦)
    private LinearLayout mClassStatusContainer;
    private TextView mClassTypeTextView,mUserNumTextView,fengeTextView;//正在直播、暂停、结束,在线10001人
    private TextView bottombtn_lianmai_name;
    private ImageView mLiveIconImageView;//直播类型icon

    private ImageView mSwitchAVIconView,mSwitchLianMaiIconView;//音视频按钮
    private TextView mSwitchAVTextView;//音视频按钮

    /**
     * Stays null until setOnLiveDetailListener is called, so every click handler checks it before
     * dispatching. A click made before that point is dropped.
     */
    private OnLiveDetailListener mOnLiveDetailListener;

    private boolean isShowNum = true;
    private boolean isLianmaiCanClick = true;
    /**
     * Read by updateLayout and isShowLianMai. True shows the lianmai button in place of the
     * audio/video button; false keeps the audio/video button.
     */
    private boolean isShowLianmai = false;//是否显示连麦按钮，默认不显示
    /**
     * While true, isShowLianMai only stores its flag and leaves visibility to the next
     * updateLayout call. Nothing in this class assigns it.
     */
    private boolean isNormalScreen = true;// 正常模式还是竖屏模式区分

    public void setOnLiveDetailListener(OnLiveDetailListener onLiveDetailListener) {
        mOnLiveDetailListener = onLiveDetailListener;
    }

    public LiveDetailView(Context context) {
        super(context);
    }

    public LiveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_livedetail;
    }

    @Override
    protected void initData() {

    }

    /**
     * Every public setter dereferences the fields bound here, so they must not be called before
     * these views are bound. The audio/video button starts unselected with the audiobtn text.
     */
    @Override
    protected void initView() {
        mSwitchLineContainer = bindViewId(R.id.switchline_ll);
        mSwitchAVContainer = bindViewId(R.id.switchav_ll);
        mLianMaiContainer = bindViewId(R.id.lianmai_ll);
        mClassStatusContainer = (LinearLayout) bindViewId(R.id.classstatus_ll);
        mLiveIconImageView = (ImageView) bindViewId(R.id.liveicon);
        mClassTypeTextView = (TextView) bindViewId(R.id.classtype);
        mUserNumTextView = (TextView) bindViewId(R.id.usernum_tv);
        fengeTextView = (TextView) bindViewId(R.id.fengeid);
        mSwitchLianMaiIconView = (ImageView) bindViewId(R.id.bottombtn_lianmai__icon);
        mSwitchAVIconView = (ImageView) bindViewId(R.id.bottombtn_switchav__icon);
        mSwitchAVTextView = (TextView) bindViewId(R.id.bottombtn_switchav_name);
        bottombtn_lianmai_name = (TextView) bindViewId(R.id.bottombtn_lianmai_name);
        mSwitchAVIconView.setSelected(false);
        mSwitchAVTextView.setText(R.string.audiobtn);
        initEvent();
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * this view. Here it only re-enables the audio/video button.
     */
    private Handler handler = new Handler();
    private void initEvent() {
        // Each click handler brackets its work between the NBS enter and exit calls, reports to
        // VdsAgent, and runs ClickLogListener's own onClick before dispatching.
        mSwitchLineContainer.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                if (mOnLiveDetailListener != null) {
                    mOnLiveDetailListener.onSwitchLineClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mSwitchAVContainer.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                // Debounce: a click at t=0 makes the container unclickable until the posted
                // runnable runs at about t=3000 ms, so further taps in that window are not
                // delivered.
                mSwitchAVContainer.setClickable(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwitchAVContainer.setClickable(true);// 设置为可点击
                    }
                }, 3000);// 延迟3秒
                if (mOnLiveDetailListener != null) {
                    mOnLiveDetailListener.onSwitchAVClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mLianMaiContainer.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                // The lianmai button still receives taps while grayed out by
                // isLianmaiCanClick(false); the flag only stops them from reaching the listener.
                if (mOnLiveDetailListener != null && isLianmaiCanClick) {
                    mOnLiveDetailListener.onLianMaiClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * A null argument throws NullPointerException in the switch. An enum value without a case
     * leaves the current text unchanged.
     */
    public void setClassType(LiveStatusEnum classType) {
        switch (classType) {
            case NOLIVE:
                mClassTypeTextView.setText(mContext.getText(R.string.classstatusnostart));
                break;
            case LIVING:
                mClassTypeTextView.setText(mContext.getText(R.string.classstatusliving));
                break;
            case PAUSE:
                mClassTypeTextView.setText(mContext.getText(R.string.classstatuspasue));
                break;
            case OVER:
                mClassTypeTextView.setText(mContext.getText(R.string.classstatusover));
                break;
        }
    }

    public void setUserNum(int num) {
        // Builds the text in code rather than from resources, e.g. num 10001 gives "在线10001人".
        // Negative or zero values are shown as given.
        mUserNumTextView.setText("在线"+num+"人");
    }

    /**
     * Not full screen: the line button is shown, plus either lianmai (isShowLianmai true) or
     * audio/video (false), with the status row centered. Full screen: all three buttons are hidden
     * and the status row is only vertically centered.
     */
    public void updateLayout(boolean isFullScreen) {
        if (!isFullScreen) {
            mSwitchLineContainer.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mSwitchLineContainer, VISIBLE);
            if (isShowLianmai) {
                mSwitchAVContainer.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(mSwitchAVContainer, GONE);
                mLianMaiContainer.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mLianMaiContainer, VISIBLE);
            } else {
                mSwitchAVContainer.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(mSwitchAVContainer, VISIBLE);
                mLianMaiContainer.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(mLianMaiContainer, GONE);
            }
            mClassStatusContainer.setGravity(Gravity.CENTER);
            return;
        }

        // INVISIBLE keeps the line button's space in the layout, while the other two containers
        // use GONE and collapse.
        mSwitchLineContainer.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(mSwitchLineContainer, INVISIBLE);
        mSwitchAVContainer.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mSwitchAVContainer, GONE);
        mLianMaiContainer.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mLianMaiContainer, GONE);
        mClassStatusContainer.setGravity(Gravity.CENTER_VERTICAL);

    }

    // 设置音视频按钮选中情况
    public void setAVSelect(boolean status) {
        // The mapping is inverted: status true unselects the icon and shows videobtn; status false
        // selects it and shows audiobtn.
        mSwitchAVIconView.setSelected(!status);
        if (!status) {
            mSwitchAVTextView.setText(R.string.audiobtn);
        } else {
            mSwitchAVTextView.setText(R.string.videobtn);
        }
    }

    /**
     * The flag is always stored, so a later updateLayout(false) applies it even when this call
     * returns early.
     */
    public void isShowLianMai(boolean isShowLianmai1) {
        isShowLianmai = isShowLianmai1;
        if (isNormalScreen) {
            return;
        }

        if (isShowLianmai) {
            mSwitchAVContainer.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mSwitchAVContainer, GONE);
            mLianMaiContainer.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mLianMaiContainer, VISIBLE);
        } else {
            mSwitchAVContainer.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mSwitchAVContainer, VISIBLE);
            mLianMaiContainer.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mLianMaiContainer, GONE);
        }
    }

    // 是否允许连麦区域可以点击
    public void isLianmaiCanClick(boolean status) {
        // The flag gates the click handler; the color and drawable only show the state: white text
        // with the normal icon, or gray text with the gray icon.
        isLianmaiCanClick = status;
        if (isLianmaiCanClick) {
            bottombtn_lianmai_name.setTextColor(Color.parseColor("#FFFFFF"));
            mSwitchLianMaiIconView.setBackgroundResource(R.drawable.lianmaibtnfull);
        } else {
            bottombtn_lianmai_name.setTextColor(Color.parseColor("#A4AAB3"));
            mSwitchLianMaiIconView.setBackgroundResource(R.drawable.lianmaibtnfull_gray);
        }
    }

    // 控制显示隐藏显示人数
    public void isShowNum(boolean status) {
        // The separator and the count are hidden or shown together. INVISIBLE keeps their width,
        // so the rest of the row does not shift.
        isShowNum = status;
        if (!isShowNum) {
            fengeTextView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(fengeTextView, INVISIBLE);
            mUserNumTextView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(mUserNumTextView, INVISIBLE);
        } else {
            fengeTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fengeTextView, View.VISIBLE);
            mUserNumTextView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mUserNumTextView, VISIBLE);
        }
    }

    /**
     * Callbacks for the three buttons, each called at most once per delivered click.
     * onSwitchAVClick is also held back by the three-second debounce.
     */
    public interface OnLiveDetailListener {
        void onSwitchLineClick();

        void onSwitchAVClick();

        void onLianMaiClick();
    }

}

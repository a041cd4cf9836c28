/*
 * Shows the class status text, the online user count with its separator, and two buttons, one for
 * switching line and one for switching between audio and video. Views are bound through the base
 * class bindViewId in initView, and clicks on either button container are passed to an optional
 * OnLiveDetailListener without any state change here. The caller drives the display through
 * setClassType, setUserNum, setAVSelect, isShowNum and updateLayout, the last one hiding both
 * buttons in full screen.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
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
 *  迷你直播的 线路/语音/视频 切换控制
 */
public class MiniLiveDetailView extends BaseLayout {

    private LinearLayout mClassStatusContainer;
    private ImageView mLiveIconImageView;
    private TextView mClassTypeTextView, mUserNumTextView;
    /**
     * Only stored by isShowNum; the count text still updates through setUserNum while it is
     * hidden.
     */
    private boolean isShowNum = true;
    private View mSwitchLineContainer, mSwitchAVContainer;
    private TextView fengeTextView;
    private ImageView mSwitchAVIconView;
    private TextView mSwitchAVTextView;

    /**
     * Optional; both click handlers skip the call when it is null.
     */
    private OnLiveDetailListener mOnLiveDetailListener;

    public void setOnLiveDetailListener(OnLiveDetailListener onLiveDetailListener) {
        mOnLiveDetailListener = onLiveDetailListener;
    }

    public interface OnLiveDetailListener {
        /**
         * 当切换线路按钮点击时
         */
        void onSwitchLineClick();

        /**
         * 当切换音视频按钮点击时
         */
        void onSwitchAVClick();
    }

    public MiniLiveDetailView(Context context) {
        super(context);
    }

    public MiniLiveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniLiveDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Views come from the layout named by getLayoutId; each lookup is cast to the view type
        // the layout is expected to hold there.
        mSwitchLineContainer = (View) bindViewId(R.id.switchline_ll);
        mSwitchAVContainer = (View) bindViewId(R.id.switchav_ll);

        mClassStatusContainer = (LinearLayout) bindViewId(R.id.classstatus_ll);

        mLiveIconImageView = (ImageView) bindViewId(R.id.liveicon);

        mClassTypeTextView = (TextView) bindViewId(R.id.classtype);

        mUserNumTextView = (TextView) bindViewId(R.id.usernum_tv);

        fengeTextView = (TextView) bindViewId(R.id.fengeid);

        mSwitchAVIconView = (ImageView) bindViewId(R.id.bottombtn_switchav__icon);
        mSwitchAVTextView = (TextView) bindViewId(R.id.bottombtn_switchav_name);
        // Starts unselected with the audio label until setAVSelect is called.
        mSwitchAVIconView.setSelected(false);
        mSwitchAVTextView.setText(R.string.audiobtn);

        initEvent();
    }

    private void initEvent() {
        // Each handler runs the instrumentation enter call, VdsAgent and ClickLogListener's own
        // onClick before forwarding, and the exit call last.
        mSwitchLineContainer.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);

                if (mOnLiveDetailListener != null) {
                    mOnLiveDetailListener.onSwitchLineClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mSwitchAVContainer.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);

                if (mOnLiveDetailListener != null) {
                    mOnLiveDetailListener.onSwitchAVClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_minilivedetail;
    }

    /**
     * 根据直播的状态，更改对应状态文字的显示
     *
     * @param liveStatusEnum 直播状态（未直播/直播中/暂停中/已结束）
     */
    public void setClassType(LiveStatusEnum liveStatusEnum) {
        // A null status makes the switch throw a NullPointerException; a value not listed leaves
        // the text as it was.
        switch (liveStatusEnum) {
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

    /***************************************************************************************
     *
     * 在线人数
     *
     */
    public void setUserNum(int num) {
        // Builds the label from the count, so 25 gives 在线25人; the number is shown as given,
        // including 0.
        mUserNumTextView.setText("在线" + num + "人");
    }

    /**
     * 更新布局显示
     *
     * @param isFullScreen 是否全屏显示
     */
    public void updateLayout(boolean isFullScreen) {
        // Outside full screen both buttons show and the status row is centred both ways; in full
        // screen they are made INVISIBLE, keeping their space, and the row is centred only
        // vertically.
        if (!isFullScreen) {
            mSwitchLineContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mSwitchLineContainer, View.VISIBLE);
            mSwitchAVContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mSwitchAVContainer, View.VISIBLE);
            mClassStatusContainer.setGravity(Gravity.CENTER);
        } else {
            mSwitchLineContainer.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mSwitchLineContainer, View.INVISIBLE);
            mSwitchAVContainer.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mSwitchAVContainer, View.INVISIBLE);
            mClassStatusContainer.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 根据视频/音频播放需求切换 视频/音频按钮图像的显示
     *
     * @param isVideo true:视频按钮 否则是音频按钮
     */
    public void setAVSelect(boolean isVideo) {
        // The icon's selected state is the inverse of isVideo: true gives an unselected icon with
        // the video label, false a selected icon with the audio label.
        mSwitchAVIconView.setSelected(!isVideo);

        if (isVideo) {
            mSwitchAVTextView.setText(R.string.videobtn);
        } else {
            mSwitchAVTextView.setText(R.string.audiobtn);
        }
    }

    /**
     * 显示或隐藏在线人数的显示
     */
    public void isShowNum(boolean isShowNum) {
        this.isShowNum = isShowNum;
        // Separator and count are shown or hidden together; INVISIBLE keeps their space, so the
        // row does not shift.
        if (!this.isShowNum) {
            fengeTextView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(fengeTextView, INVISIBLE);
            mUserNumTextView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(mUserNumTextView, INVISIBLE);
        } else {
            fengeTextView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(fengeTextView, VISIBLE);
            mUserNumTextView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mUserNumTextView, VISIBLE);
        }
    }
}

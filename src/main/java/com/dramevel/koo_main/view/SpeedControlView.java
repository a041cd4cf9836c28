/*
 * Shows five playback speed buttons in a vertical or horizontal panel and colours the one matching
 * mCurSelectSpeedLabel. Switching style removes the panel, inflates the other layout, rebinds the
 * five TextViews and reattaches their click handlers before recolouring. A click notifies
 * OnSpeedControlListener with the speed label, then stores that label and recolours. Because every
 * path ends in initData, the highlight stays in step with the stored label.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_main.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 倍速控制
 */
public class SpeedControlView extends RelativeLayout {

    /**
     * Any other value passed to setStyleLayout loads no panel but still recolours the existing
     * one.
     */
    public static final int STYLE_VERTICAL = 1;
    public static final int STYLE_HORIZONTAL = 2;

    private Context mContext;
    private LinearLayout mCurView;
    private int curLayout = STYLE_VERTICAL;
    /**
     * Matched by exact string equality in initData. The five labels are "0.8X", "1.0X", "1.25X",
     * "1.5X" and "2.0X".
     */
    private String mCurSelectSpeedLabel = "1.0X";

    private TextView speed08;
    private TextView speed1;
    private TextView speed125;
    private TextView speed15;
    private TextView speed2;

    //回调
    private OnSpeedControlListener mOnSpeedControlListener;

    public SpeedControlView(Context context){
        super(context);
        init(context);
    }

    public SpeedControlView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public SpeedControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * A label outside the five leaves every button white. For example, "1.0x" in lower case
     * matches nothing.
     */
    public void setCurSpeedName(String curSpeedName){
        mCurSelectSpeedLabel = curSpeedName;
        initData();
    }

    public void setOnSpeedControlListener(OnSpeedControlListener speedControlListener){
        mOnSpeedControlListener = speedControlListener;
    }

    /**
     * 灵活调整布局
     */
    public void setStyleLayout(int layout){
        if (layout ==STYLE_VERTICAL){
            loadVerticalLayout();
        }else if(layout ==STYLE_HORIZONTAL){
            loadHorizontalLayout();
        }
        initData();
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context){
        mContext = context;
        setStyleLayout(curLayout);
    }

    /**
     * 加载竖长布局
     */
    private void loadVerticalLayout(){
        // Removing the previous panel keeps only one speed panel as a child.
        if (mCurView !=null){
            removeView(mCurView);
        }

        //创建布局
        mCurView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_speedcontrol_ver, null);
        speed08 = (TextView)mCurView.findViewById(R.id.speed_0_8);
        speed1 = (TextView)mCurView.findViewById(R.id.speed_1_0);
        speed125 = (TextView)mCurView.findViewById(R.id.speed_1_25);
        speed15 = (TextView)mCurView.findViewById(R.id.speed_1_5);
        speed2 = (TextView)mCurView.findViewById(R.id.speed_2_0);
        //位置摆放
        LayoutParams _param_ver = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mContext, 40.0F));
        mCurView.setLayoutParams(_param_ver);
        addView(mCurView);
        initEvent();
    }

    /**
     * 加载横长布局
     */
    private void loadHorizontalLayout(){
        if (mCurView !=null){
            removeView(mCurView);
        }

        //创建布局
        mCurView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_speedcontrol_hor, null);
        speed08 = (TextView)mCurView.findViewById(R.id.speed_0_8);
        speed1 = (TextView)mCurView.findViewById(R.id.speed_1_0);
        speed125 = (TextView)mCurView.findViewById(R.id.speed_1_25);
        speed15 = (TextView)mCurView.findViewById(R.id.speed_1_5);
        speed2 = (TextView)mCurView.findViewById(R.id.speed_2_0);
        //位置摆放
        LayoutParams _param_hor = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 300.0F));
        _param_hor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _param_hor.setMargins(0, 150, 0, 150);
        mCurView.setLayoutParams(_param_hor);
        addView(mCurView);
        initEvent();
    }

    private void initData(){
        // The fields are null until a layout has been loaded, for example when the first style
        // value matched neither constant.
        if (speed08 == null){
            return;
        }
        // Every button is reset to white first, so at most one stays highlighted after the chain
        // below.
        speed08.setTextColor(Color.parseColor("#FFFFFF"));
        speed1.setTextColor(Color.parseColor("#FFFFFF"));
        speed125.setTextColor(Color.parseColor("#FFFFFF"));
        speed15.setTextColor(Color.parseColor("#FFFFFF"));
        speed2.setTextColor(Color.parseColor("#FFFFFF"));
        if (mCurSelectSpeedLabel.equals("0.8X")){
            speed08.setTextColor(Color.parseColor("#28bbff"));
        }else if(mCurSelectSpeedLabel.equals("1.0X")){
            speed1.setTextColor(Color.parseColor("#28bbff"));
        }else if(mCurSelectSpeedLabel.equals("1.25X")){
            speed125.setTextColor(Color.parseColor("#28bbff"));
        }else if(mCurSelectSpeedLabel.equals("1.5X")){
            speed15.setTextColor(Color.parseColor("#28bbff"));
        }else if(mCurSelectSpeedLabel.equals("2.0X")){
            speed2.setTextColor(Color.parseColor("#28bbff"));
        }
    }

    /**
     * Each handler notifies the listener before storing the label. During the callback,
     * mCurSelectSpeedLabel still holds the previous speed.
     */
    private void initEvent(){
        speed08.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mOnSpeedControlListener !=null){
                    mOnSpeedControlListener.onSpeedClick("0.8X");
                }
                mCurSelectSpeedLabel = "0.8X";
                initData();
                // Closes the measurement opened by onClickEventEnter at the start of this handler.
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        speed1.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mOnSpeedControlListener !=null){
                    mOnSpeedControlListener.onSpeedClick("1.0X");
                }

                mCurSelectSpeedLabel = "1.0X";
                initData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        speed125.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mOnSpeedControlListener !=null){
                    mOnSpeedControlListener.onSpeedClick("1.25X");
                }
                mCurSelectSpeedLabel = "1.25X";

                initData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        speed15.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mOnSpeedControlListener !=null){
                    mOnSpeedControlListener.onSpeedClick("1.5X");
                }
                mCurSelectSpeedLabel = "1.5X";
                initData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        speed2.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mOnSpeedControlListener !=null){
                    mOnSpeedControlListener.onSpeedClick("2.0X");
                }
                mCurSelectSpeedLabel = "2.0X";
                initData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Receives the label text, such as "1.25X", not a numeric speed, so callers must convert it
     * themselves.
     */
    public interface OnSpeedControlListener{
        void onSpeedClick(String speed);
    }
}

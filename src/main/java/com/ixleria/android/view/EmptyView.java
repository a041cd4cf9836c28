/*
 * Shows a placeholder for a page that failed to load or has nothing to show: an icon, a message
 * and an optional button. The two-argument constructor reads attributes that supply the content,
 * init inflates and binds the layout, and the setters can change the message and icon afterwards.
 * Button taps are forwarded to an OnViewClickListener.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 页面加载 异常布局
 */

public class EmptyView extends FrameLayout {

    private TextView mTxtMessage;

    private OnViewClickListener onViewClickListener;

    private ImageView mImgIcon;

    private Context mContext;

    /**
     * 文字
     */
    private String message = "";

    private Drawable iconRes;

    private Button btn;
    private String btnMessage;
    private int emptyImgWidth;
    private boolean visible;

    /**
     * Without attributes, the message stays empty, the icon and button text stay null, the icon
     * keeps its layout size, and the button keeps its layout visibility.
     */
    public EmptyView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        iconRes = typedArray.getDrawable(R.styleable.EmptyView_ev_icon);
        message = typedArray.getString(R.styleable.EmptyView_ev_message);
        btnMessage = typedArray.getString(R.styleable.EmptyView_ev_btn_text);
        // The default -1 means "not set"; initView resizes the icon only when this value is
        // positive.
        emptyImgWidth = typedArray.getDimensionPixelSize(R.styleable.EmptyView_ev_size,-1);
        visible = typedArray.getBoolean(R.styleable.EmptyView_ev_visible,false);
        // The values are copied into fields first, because the array must not be read after it is
        // recycled.
        typedArray.recycle();
        init();
    }

    private void init() {
        // The layout is inflated without a parent, so its root layout params are dropped and the
        // match-parent params below decide its size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.empty_view_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        initView();
    }

    private void initView() {
        mTxtMessage = (TextView) findViewById(R.id.txt_message);
        mImgIcon = (ImageView) findViewById(R.id.img_icon);
        if(emptyImgWidth>0){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(emptyImgWidth,emptyImgWidth);
            mImgIcon.setLayoutParams(layoutParams);
        }
        // This depends on the attribute fields, so initView must run after they are read, as both
        // constructors ensure.
        mTxtMessage.setText(message);
        mImgIcon.setImageDrawable(iconRes);

        btn = (Button) findViewById(R.id.btn);
        btn.setText(btnMessage);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Taps do nothing until a listener is set.
                if(onViewClickListener!=null)
                    onViewClickListener.onViewClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This can only make the button visible; when the flag is false, the visibility declared
        // in the layout stays.
        if(visible){
            btn.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(btn, VISIBLE);
        }
    }

    public void setEmptyMsg(String msg) {
        if(mTxtMessage!=null)
        mTxtMessage.setText(msg);
    }

    /**
     * res is a drawable resource id, resolved through the stored context.
     */
    public void setEmptyImg(int res) {
        if(mImgIcon!=null)
        mImgIcon.setImageDrawable(mContext.getResources().getDrawable(res));
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener){
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener{
        void onViewClick(View v);
    }
}

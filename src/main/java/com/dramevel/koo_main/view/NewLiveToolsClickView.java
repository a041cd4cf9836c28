/*
 * Inflates a tool button made of an image and a text label and forwards taps on its inner
 * container to an optional OnViewClickListener. A flag set by setEnableClick can block that
 * forwarding, while the click logging and instrumentation calls still run for every tap. The
 * setters change the picture, the label text and the label colour after construction.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_main.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 *  直播工具按钮控件（图片 + 文字）
 */
public class NewLiveToolsClickView extends RelativeLayout {

    public NewLiveToolsClickView(Context context) {
        super(context);
        initView();
    }

    public NewLiveToolsClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewLiveToolsClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_livetoolsclick, this);

        liveToolsClickImage = (ImageView) findViewById(R.id.liveToolsClickImage);
        liveToolsClickText = (TextView) findViewById(R.id.liveToolsClickText);

        liveClickView = (LinearLayout) findViewById(R.id.liveClickView);
        liveClickView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);

                // Checked after super.onClick, so a disabled button still logs the tap but never
                // reaches the listener; the exit call is made on this path too, so each enter call
                // is paired.
                if (!isCanClick) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Without a listener the tap is logged and then dropped.
                if (onViewClickListener != null) {
                    onViewClickListener.onViewClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Field initialisers run before the constructor body, so this is already true when initView
     * installs the handler.
     */
    private boolean isCanClick = true;
    private ImageView liveToolsClickImage;
    private TextView liveToolsClickText;
    private LinearLayout liveClickView;

    private NewLiveToolsClickView.OnViewClickListener onViewClickListener;

    /**
     * 设置 点击监听
     */
    public void setOnViewClickListener(NewLiveToolsClickView.OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {

        /**
         *  点击事件回调
         */
        void onViewClick();
    }


    /**
     * 设置该控件能否可以点击
     */
    public void setEnableClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    /**
     * 设置按钮图片的显示
     */
    public void setViewImage(int imageId) {
        if (liveToolsClickImage != null) {
            // The picture is set as the background, not the image source, so it is stretched to
            // the view's size.
            liveToolsClickImage.setBackgroundResource(imageId);
        }
    }

    /**
     * 设置按钮文字显示
     */
    public void setViewText(int textId) {
        if (liveToolsClickText != null) {
            liveToolsClickText.setText(textId);
        }
    }

    /**
     * 设置文字的显示颜色
     */
    public void setViewTextColor(int colorId) {
        if (liveToolsClickText != null) {
            // The value goes straight to setTextColor, which takes a packed colour value, not a
            // colour resource id.
            liveToolsClickText.setTextColor(colorId);
        }
    }
}

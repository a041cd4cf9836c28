/*
 * A like button with a count label. Construction inflates the layout, builds a scale bounce for
 * the icon and installs an icon click handler. That handler forwards the click to an optional
 * external listener and then replays the bounce. setNumber stores the count and shows it as plain
 * digits, or for values above 9999 in units of ten thousand with a "w" suffix.
 */
package com.dramevel.koo_common.floatheartview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.math.BigDecimal;

/**
 * 点赞按钮
 *
 */
public class LikesView extends RelativeLayout {
    ImageView likeIcon;
    TextView countView;
    Context context;
    int number=0;
    ClickLogListener clickListener;
    private AnimatorSet bounceAnimator;

    public LikesView(Context context) {
        this(context,null);
    }

    public LikesView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LikesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Inflates into this layout, so the icon and label are found on this view.
        inflate(context, AppResources.LayoutRes.view_likes,this);
        countView = (TextView) findViewById(AppResources.IdRes.likes_tv);
        likeIcon = (ImageView) findViewById(AppResources.IdRes.likes_iv);
        // Built once and reused by every click; it must exist before the first click.
        createBounceAnimator(likeIcon);//点赞按钮动画
        likeIcon.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // The external listener is optional; without one, a click only plays the bounce.
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                bounceAnimator.start();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    public void setNumber(int num){
        number = num;
        String numStr = "";
        // Example: 12345 becomes BigDecimal 1.2345, truncated to 1.2, giving "1.2w". 10000 gives
        // "1.0w", 99999 gives "9.9w" and 9999 stays "9999".
        if(num > 9999){
            numStr = BigDecimal.valueOf(number, 4).setScale(1,BigDecimal.ROUND_DOWN).doubleValue() + "w";
        }else{
            numStr = String.valueOf(num);
        }
        countView.setText(numStr);
        if(TextUtils.isEmpty(numStr)){
            countView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countView, View.GONE);
        }else{
            countView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(countView, View.VISIBLE);
        }
    }

    public void setOnLikesClickListener(ClickLogListener click){
        clickListener = click;
    }

    /**
     * Scales both axes from 1.0 to 1.3 and back over 300 ms. Calling it again replaces the
     * animator the click handler starts.
     */
    public void createBounceAnimator(View target) {
        ObjectAnimator scaleXObjectAnimator = ObjectAnimator
                .ofFloat(target, View.SCALE_X, 1.0f, 1.3f, 1.0f);
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator
                .ofFloat(target, View.SCALE_Y, 1.0f, 1.3f, 1.0f);
        bounceAnimator = new AnimatorSet();
        bounceAnimator.setDuration(300);
        bounceAnimator.playTogether(scaleXObjectAnimator, scaleYObjectAnimator);
        bounceAnimator.setTarget(target);
    }
}

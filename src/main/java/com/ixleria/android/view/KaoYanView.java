/*
 * One consultation row: a round avatar loaded with Glide, a title, a subtitle and a red dot. The
 * setters return this so a caller can chain them. The dot shows only when the shared preference
 * flag and this row's isVisible are both true, and it is recomputed only in
 * refreshRedDotViewStatus, so that call must come after setVisible. Tapping the row calls the
 * click listener, clears the shared preference flag and refreshes this row's dot.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.im.uikit.common.ui.imageview.HeadImageView;
import com.ixleria.android.utils.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class KaoYanView extends RelativeLayout {

    private Context mContext;

    private RedDotView redDotView;
    private HeadImageView headImageView;
    private TextView consultTitle;
    private TextView consultDesc;
    /**
     * Defaults to true, so a row never given setVisible depends only on the preference flag.
     */
    private boolean isVisible = true;
    private OnKaoYanConsultViewClickListener onKaoYanConsultViewClickListener;

    public KaoYanView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout directly, so the returned view is
        // this row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_kaoyan_consult, this);
        RelativeLayout kaoYanViewLayout = view.findViewById(R.id.rl_kaoyan_consult_layout);
        headImageView = view.findViewById(R.id.img_head);
        redDotView = view.findViewById(R.id.unread_tip);
        consultTitle = view.findViewById(R.id.tv_consult_title);
        consultDesc = view.findViewById(R.id.tv_consult_desc);

        // The red dot is shown as a plain dot only.
        redDotView.setOnlyDotMode(true);

        kaoYanViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // The dot is cleared only when a listener is set. The flag is shared, so other
                // rows keep their dot until their own refreshRedDotViewStatus runs.
                if (onKaoYanConsultViewClickListener != null) {
                    onKaoYanConsultViewClickListener.onClick();
                    AppPreferences.clearKaoyanConsultRedDot();
                    refreshRedDotViewStatus();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public KaoYanView setHeadImageUrl(String url, int drawableResID) {
        // The disk cache is skipped, and the same drawable serves as placeholder and as fallback
        // for a null or failed URL.
        Glide.with(mContext)
                .load(url).centerCrop().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(drawableResID)
                .error(drawableResID)
                .into(headImageView);
        return this;
    }


    public KaoYanView setTitle(String title) {
        // An empty or null title leaves whatever text the row already shows.
        if (TextUtils.isEmpty(title)) return this;
        consultTitle.setText(title);
        return this;
    }


    public KaoYanView setSubTitle(String subTitle) {
        // The same rule applies to the subtitle: empty input keeps the current text.
        if (TextUtils.isEmpty(subTitle)) return this;
        consultDesc.setText(subTitle);
        return this;
    }


    public KaoYanView setVisible(boolean visible) {
        // Only stores the flag; the dot does not change until refreshRedDotViewStatus is called.
        isVisible = visible;
        return this;
    }

    public KaoYanView setOnKaoYanConsultViewClickListener(OnKaoYanConsultViewClickListener onKaoYanConsultViewClickListener) {
        this.onKaoYanConsultViewClickListener = onKaoYanConsultViewClickListener;
        return this;
    }

    public KaoYanView refreshRedDotViewStatus() {
        // For example, with the preference flag true and isVisible false, the dot is GONE; it is
        // VISIBLE only when both are true.
        int visibility = (AppPreferences.isShowKaoyanConsultRedDot() && isVisible) ? VISIBLE : GONE;
        redDotView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(redDotView, visibility);

        return this;
    }

    public interface OnKaoYanConsultViewClickListener {
        void onClick();
    }
}

/*
 * Shows an advertisement image with a close button and reports taps through
 * OnAdvertisViewListener. setData() stores the image URL, target URL and title, then loads the
 * image. A tap on the image hands the stored target URL and title to onAdClick, and the close
 * button calls onClose. isHasData() tells callers whether setData() has supplied an image URL.
 */
package com.dramevel.koo_main.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.utils.image.ImageLoader;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.view.BaseLayout;

public class AdvertisView extends BaseLayout {

    // No initialisers on the views: BaseLayout's constructor binds them before this class's field initialisers would run.
    private Button mCloseAdBtn;
    private ImageView mAdImageView;
    /**
     * Stays null until setData() runs, which is what isHasData() checks.
     */
    private String imageUrl = null;
    private String adUrl = null;
    private String mTitle;

    private OnAdvertisViewListener mOnAdvertisViewListener = null;

    public AdvertisView(Context context) {
        super(context);
    }

    public AdvertisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onSetOnAdvertisViewListener(OnAdvertisViewListener _listener) {
        mOnAdvertisViewListener = _listener;
    }

    @Override
    protected void initView() {
        mCloseAdBtn = bindViewId(R.id.closeAdBtn);
        mAdImageView = bindViewId(R.id.adImageView);
        // Click handlers are attached here, right after the views are bound, which is why
        // initData() has nothing to do.
        initEvent();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_advertis;
    }

    /**
     * All three values are stored before the image loads. Passing a null image URL makes
     * isHasData() false again.
     */
    public void setData(String _imageUrl, String _adUrl, String _title) {
        imageUrl = _imageUrl;
        adUrl = _adUrl;
        mTitle = _title;

        showAdImage(imageUrl);
    }

    private void initEvent() {
        mCloseAdBtn.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (null != mOnAdvertisViewListener) {
                    mOnAdvertisViewListener.onClose();
                }
            }
        });
        // adUrl and mTitle are read when the tap happens, so the latest setData() values are sent,
        // or nulls if nothing has been set yet.
        mAdImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (null != mOnAdvertisViewListener) {
                    mOnAdvertisViewListener.onAdClick(adUrl, mTitle);
                }
            }
        });
    }

    private void showAdImage(String urlPath) {
        ImageLoader.loadUrlImage(urlPath, mAdImageView);
    }

    public interface OnAdvertisViewListener {
        void onClose();

        void onAdClick(String _adUrl, String _title);
    }

    /**
     * Only the image URL is checked, so this can be true while adUrl or the title are null.
     */
    public boolean isHasData() {
        return imageUrl != null;
    }
}

/*
 * Shows a QR code image, fetched from a URL by Glide, in a dialog with a title and a close button.
 * The constructor only stores the URL and title. They are applied to the views in onCreate, after
 * the layout is inflated.
 */
package com.dramevel.koo_common.qrcodewindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;

/**
 * 二维码dialog
 */
public class QrCodeDialog extends Dialog {
    private ImageView qrImage;
    private TextView titleTv;
    private ImageView closeBtn;
    private String url;
    private String title;

    public QrCodeDialog(@NonNull Context context , String url, String title) {
        // The dialog theme comes from the shared resource style, so window look and size are set
        // there rather than in code.
        super(context, AppResources.Style.QrCodeDialog);
        this.url = url;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_qrcode);
        initViews();
    }

    private void initViews(){
        closeBtn = findViewById(AppResources.IdRes.closeQrDialog);
        qrImage = findViewById(AppResources.IdRes.QR_Code_Image);
        titleTv = findViewById(AppResources.IdRes.QR_Code_Title);

        titleTv.setText(title);

        closeBtn.setOnClickListener(new ClickLogListener(){
            @Override
            public void onClick(View v) {
                // The base ClickLogListener handler runs first, then the dialog is dismissed.
                super.onClick(v);
                dismiss();
            }
        });

        // Skipping the memory cache and keeping only the decoded result on disk means each dialog
        // decodes from disk or network rather than reusing an in-memory bitmap; dontAnimate shows
        // the image without a fade.
        Glide.with(getContext())
                .load(url)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(qrImage);
    }
}

/*
 * Shows a full-window dialog with a QR image fetched from a URL and a close button. The image is
 * loaded with Glide when the dialog is first created. Only when the bitmap arrives are qrBitmap
 * and a SaveImageDialog for it stored. A long press on the image opens that save dialog, so before
 * loading finishes, or if it fails, the long press does nothing.
 */
package com.dramevel.koo_common.wechartmodule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dramevel.koo_common.R;
import com.dramevel.koo_core.click.ClickLogListener;

public class WechatQrDialog extends Dialog{
    private Context context;
    private String qrUrl;
    private ImageView qrImageView;
    private ImageView closeButton;

    /**
     * Both stay null until the load callback sets them together.
     */
    private Bitmap qrBitmap;
    private SaveImageDialog saveDialog;

    public WechatQrDialog(@NonNull Context context, String qrUrl) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.qrUrl = qrUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechart_dialog);

        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        //允许取消Dialog
        this.setCancelable(true);

        this.bindViews();
    }

    //绑定事件
    private void bindViews() {
        //绑定二维码图片控件
        this.qrImageView = (ImageView) findViewById(R.id.QR_Code);
        this.closeButton = (ImageView) findViewById(R.id.closeDialog);
        //加载二维码
        this.loadQrCode(qrImageView);
        //长按显示保存图片Dialog
        this.qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(WechatQrDialog.this.saveDialog != null&&WechatQrDialog.this.qrBitmap !=null){
                    //弹出保存图片Dialog
                    WechatQrDialog.this.saveDialog.show();
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        this.closeButton.setOnClickListener(new ClickLogListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                //关闭当前显示的Dialog
                WechatQrDialog.this.cancel();
            }
        });
    }

    //加载二维码图片
    private void loadQrCode(final ImageView imageView){
        // Glide ties the request to the given context and decodes the response as a Bitmap, which
        // it hands to the target rather than straight into the view.
        Glide.with(this.context)
                .load(qrUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setBitmap(resource,glideAnimation);
                    }

                    public void setBitmap(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        WechatQrDialog.this.qrBitmap = resource;
                        imageView.setImageBitmap(qrBitmap);
                        // Each delivered bitmap gets a fresh save dialog, replacing any earlier
                        // one.
                        WechatQrDialog.this.saveDialog = new SaveImageDialog(WechatQrDialog.this.context,qrBitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure nothing is stored, so qrBitmap and saveDialog stay null and
                        // the image keeps whatever the layout set.
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }
}

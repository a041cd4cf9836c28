/*
 * Presents a bottom sheet with save and cancel buttons for one bitmap handed in at construction.
 * onCreate inflates the layout, then sizes the window and wires the buttons. Save writes the
 * bitmap as a JPEG file on external storage, asks the media scanner to index it, shows a toast and
 * closes the dialog. Cancel only closes it.
 */
package com.dramevel.koo_common.wechartmodule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dramevel.koo_common.R;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageDialog extends Dialog{
    private Context context;
    private Bitmap bitmap;
    private Button saveButton;
    private Button cancelButton;

    public SaveImageDialog(@NonNull Context context, Bitmap bitmap) {
        super(context, R.style.MySaveImageDialog);
        this.context  = context;
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveimage_dialog);

        this.setupWindow();
        this.bindButtons();
    }

    //设置Dialog显示的大小
    private void setupWindow() {
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击Dialog外部消失
        this.setCanceledOnTouchOutside(true);
        //设置Dialog大小、位置
        Window window = this.getWindow(); //得到Dialog窗口
        window.setGravity(Gravity.BOTTOM); // 将位置设置为底部
        // The explicit width below overrides the wrap_content width set above, so the sheet spans
        // the screen width and keeps its content height.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置dialog宽度为屏幕的宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置dialog高度为包裹内容
        window.setAttributes(params);
    }

    //绑定点击事件
    private void bindButtons() {
        this.saveButton = (Button) findViewById(R.id.saveImage);
        this.cancelButton = (Button) findViewById(R.id.cancle);

        this.saveButton.setOnClickListener(new ClickLogListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // With no bitmap the save tap does nothing and the dialog stays open.
                if (bitmap != null) {
                    // A toast is shown for either outcome before the dialog is cancelled.
                    if(saveBitmap(context,bitmap)){
                        ToastUtil.showToast(context,"");
                    }else{
                        ToastUtil.showToast(context,"");
                    }
                    //Dialog保存操作完成关闭
                   SaveImageDialog.this.cancel();
                }
            }
        });
        this.cancelButton.setOnClickListener(new ClickLogListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                //取消保存，需要关闭当前弹出的Dialog
                SaveImageDialog.this.cancel();
            }
        });
    }

    //保存bitmap图片到本地
    private boolean saveBitmap(Context context, Bitmap bmp){
        String storePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "savedimages";
        File appDir = new File(storePath);
        // mkdir creates just this one level and its result is not checked, so a failure shows up
        // later as an IOException when the stream opens.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Names are millisecond timestamps; a second save within the same millisecond opens the
        // same name, and FileOutputStream truncates the earlier file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);

            fos.flush();
            fos.close();

            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // The scan request goes out before the compress result is checked, so it is sent
            // whenever the stream closed without an exception.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            if (isSuccess) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            // Any IOException, including failure to open the file, skips the scan and reports
            // false.
            e.printStackTrace();
            return false;
        }
    }
}

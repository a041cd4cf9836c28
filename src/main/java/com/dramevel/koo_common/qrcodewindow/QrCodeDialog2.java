/*
 * Shows a QR code image in a dialog docked at the bottom or right edge, and lets the user
 * long-press it to copy the image into the DCIM Camera folder. On create, Glide fetches the image
 * named by qrCodeContent as bytes, writeFile stores them in a timestamped cache file, and
 * messageHandler then loads that cache path into the ImageView. A long press goes through
 * saveWithPermission to saveQrCodeToAlbum and copyFile, and on success the media scanner is told
 * about the new file. File work reports through messageHandler codes: 0 cache written, 1 cache
 * write failed, 2 copy done, 3 copy failed. savedImagePath links the download to the copy, so a
 * long press before the cache file exists copies nothing.
 */
package com.dramevel.koo_common.qrcodewindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_log.KLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class QrCodeDialog2 extends Dialog {

    /**
     * Kept as the constructor's context because saveWithPermission casts it to an Activity to
     * request a permission.
     */
    private Context context;
    private Window window;
    private ImageView qrcodeImage, closeImage;
    private TextView titleText;
    private FrameLayout qrcodeBody, mongoliaLayout;
    Animation scaleAnimation;
    /**
     * Stays 0 until showAtGravity sets it, and updateLayoutStyle treats every value other than
     * Gravity.BOTTOM as the side layout.
     */
    private int gravity;

    /**
     * savedImagePath stays null until Glide delivers the bytes, so the copy step depends on the
     * download having finished.
     */
    private String title, qrCodeContent, savedImagePath;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so toasts
     * and Glide loads triggered by file results run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any animation on the image is cleared before every result code, whichever branch
            // follows.
            qrcodeImage.clearAnimation();
            if (msg.what == 0) {
                // Code 0 still shows a toast instead of loading when the content or the cache path
                // is empty.
                if (TextUtils.isEmpty(qrCodeContent) || TextUtils.isEmpty(savedImagePath)) {
                    ToastUtil.showCenterToast(context, "");
                } else {
                    Glide.with(getContext()).load(savedImagePath).into(qrcodeImage);
                }
            } else if (msg.what == 1) {
                ToastUtil.showCenterToast(context, "");
            } else if (msg.what == 2) {
                ToastUtil.showCenterToast(context, "");
                // Only a successful copy (code 2) broadcasts the new gallery file to the media
                // scanner.
                scanMediaFile();
            } else if (msg.what == 3) {
                ToastUtil.showCenterToast(context, "");
            }
        }
    };

    /**
     * The fields are set after this(...) returns, so initWindow runs before they exist, but
     * onCreate reads them later.
     */
    public QrCodeDialog2(@NonNull Context context, String qrCodeContent, String title) {
        this(context, AppResources.Style.QrCodeDialog);
        this.qrCodeContent = qrCodeContent;
        this.title = title;
    }

    public QrCodeDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The window exists once the Dialog super constructor returns, so it can be configured
        // here, before any content view is set.
        initWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(AppResources.LayoutRes.view_qrcode);
        initViews();

        initLongClick();
    }

    @SuppressLint("RtlHardcoded")
    private void initViews() {
        closeImage = findViewById(AppResources.IdRes.close_iv);
        qrcodeImage = findViewById(AppResources.IdRes.qrcode_iv);
        titleText = findViewById(AppResources.IdRes.title_tv);
        qrcodeBody = findViewById(AppResources.IdRes.qrcode_body_fl);
        mongoliaLayout = findViewById(AppResources.IdRes.layout_mongolia);
        mongoliaLayout.setVisibility(View.GONE);
        // Tells the instrumentation hook about the visibility change that was just made.
        VdsAgent.onSetViewVisibility(mongoliaLayout, View.GONE);

        closeImage.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The base listener's click handling runs before the dialog is dismissed.
                super.onClick(v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // With an empty title the layout's own text stays and no gradient is applied.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            applyGradient(titleText);
        }

        // Applied again here because a showAtGravity call made before the first onCreate found
        // qrcodeBody null and did nothing.
        updateLayoutStyle();

        // No download starts for empty content, so savedImagePath stays null and a long press
        // copies nothing.
        if (TextUtils.isEmpty(qrCodeContent)) {
            return;
        }

        // Glide decodes the source to a bitmap and re-encodes it to a byte array, which reaches
        // onResourceReady asynchronously.
        Glide.with(getContext())
                .load(qrCodeContent)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        String targetDir = context.getCacheDir().getPath();// /data/data/<包名>/cache
                        // The file name is the current time in milliseconds, e.g. <cache
                        // dir>/1234567890123.jpg, which keeps successive downloads from
                        // overwriting each other.
                        savedImagePath = targetDir + File.separator + System.currentTimeMillis() + ".jpg";
                        writeFile(savedImagePath, resource);
                    }
                });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initLongClick() {
        // The 3000 ms duration set below replaces whatever duration the animation resource
        // defines.
        scaleAnimation = AnimationUtils.loadAnimation(context, AppResources.Anim.view_scale_enlarge);
        scaleAnimation.setDuration(3000L);
        qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                saveWithPermission();
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    private void initWindow() {
        window = getWindow();
        assert window != null;
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Defaults are full width and wrap-content height at the bottom; showAtGravity replaces
        // them before showing.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(AppResources.Style.DialogBottomAnim);

        // Below API 19 the window goes full screen; from API 19 on only the status bar is made
        // translucent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) // 19表示Android 4.4
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void applyGradient(final TextView textView) {
        // Posting defers the work until after layout, so getWidth returns the measured width
        // rather than 0.
        textView.post(new Runnable() {
            @Override
            public void run() {
                int width = textView.getWidth();
                // A horizontal gradient runs from x = 0 to the text's width, and CLAMP repeats the
                // edge colours beyond those ends.
                LinearGradient linearGradient = new LinearGradient(0f, 0f, width, 0f,
                                                                   Color.parseColor(""), Color.parseColor(""),
                                                                   Shader.TileMode.CLAMP);
                textView.getPaint().setShader(linearGradient);
                textView.invalidate();
            }
        });
    }

    /**
     * saveQrCodeToAlbum sets both fields, and copyFile and scanMediaFile read them, so the scan
     * targets the same file the copy wrote.
     */
    private String saveDir, fileName;

    private void scanMediaFile() {
        // 通知图库更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // saveDir ends with a separator, so plain concatenation gives the full file path.
        Uri uri = Uri.fromFile(new File(saveDir + fileName));
        scannerIntent.setData(uri);
        context.sendBroadcast(scannerIntent);
    }

    /**
     * Nothing is shown when the content or title is empty. Only BOTTOM and RIGHT change size and
     * animation; any other gravity keeps the initWindow layout.
     */
    public void showAtGravity(int gravity) {
        if (TextUtils.isEmpty(qrCodeContent) || TextUtils.isEmpty(title)) {
            return;
        }
        this.gravity = gravity;

        if (gravity == Gravity.BOTTOM) {
            // The bottom sheet is full width and 310 dp tall, while the right panel is 370 dp wide
            // and full height.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                             DensityUtils.dpToPx(getContext(), 310f));
            window.setWindowAnimations(AppResources.Style.DialogBottomAnim);
        } else if (gravity == Gravity.RIGHT) {
            window.setLayout(DensityUtils.dpToPx(getContext(), 370f), WindowManager.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(AppResources.Style.DialogRightAnim);
        }

        window.setGravity(gravity);
        // Before the first onCreate this is a no-op, and initViews reapplies it with the gravity
        // stored above.
        updateLayoutStyle();

        // The first show triggers onCreate, so views are built only after gravity and window size
        // are set.
        show();
        VdsAgent.showDialog(this);
    }

    private void updateLayoutStyle() {
        if (qrcodeBody == null) {
            return;
        }
        if (gravity == Gravity.BOTTOM) {
            closeImage.setVisibility(View.VISIBLE);
            qrcodeBody.setBackgroundResource(AppResources.DrawableRes2.vertical_layer_bg);
        } else {
            closeImage.setVisibility(View.GONE);
            qrcodeBody.setBackgroundResource(AppResources.DrawableRes2.transverse_layer_bg);
        }
    }

    private void saveQrCodeToAlbum() {
        // Gives <external storage>/DCIM/Camera/ with a trailing separator, which copyFile and
        // scanMediaFile rely on.
        saveDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        // The gallery name is a fresh millisecond timestamp, separate from the cache file's name.
        fileName = "" + new Date().getTime() + ".jpg";
        // If the download has not finished, nothing is copied and no message is sent.
        if (!TextUtils.isEmpty(savedImagePath)) {
            copyFile(savedImagePath, saveDir + fileName);
        }
    }

    public void saveWithPermission() {
        // Runtime permission checks apply only from API 23. Below that the save runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the permission is missing, this call only requests it and saves nothing; a
                // later long press saves once it is granted. The cast fails with
                // ClassCastException if the context is not an Activity.
                ActivityCompat.requestPermissions(((Activity) context),
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  10210);
            } else {
                saveQrCodeToAlbum();
            }
        } else {
            saveQrCodeToAlbum();
        }
    }

    private void writeFile(String fileName, byte[] bytes) {
        try {
            // An empty name, unmounted external storage, or an IOException all send code 1; only a
            // completed write sends code 0, which loads the cache file into the ImageView.
            if (TextUtils.isEmpty(fileName)) {
                messageHandler.sendEmptyMessage(1);
                return;
            }
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {//判断是否可用
                FileOutputStream outputStream = new FileOutputStream(fileName);
                outputStream.write(bytes);
                outputStream.close();
                messageHandler.sendEmptyMessage(0);
            } else {
                messageHandler.sendEmptyMessage(1);
            }
        } catch (IOException e) {
            messageHandler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFile(String oldPath, String newPath) {
        // Source checks that fail only log and send no message. After that, any exception in
        // creating the folder or copying sends code 3, and a finished copy sends code 2.
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                KLog.error( "--Method--copyFile:  oldFile not exist.");
                return;
            } else if (!oldFile.isFile()) {
                KLog.error( "--Method--copyFile:  oldFile not file.");
                return;
            } else if (!oldFile.canRead()) {
                KLog.error( "--Method--copyFile:  oldFile cannot read.");
                return;
            }

            // The folder made is saveDir, and mkdir creates only its last level, so the parent
            // folders must already exist.
            File directory = new File(saveDir);
            if (!directory.exists() && !directory.isDirectory()) {
                directory.mkdir();
            }

            FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, and writing just length bytes keeps the last partial
            // chunk from being padded.
            while ((length = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            messageHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            messageHandler.sendEmptyMessage(3);
            e.printStackTrace();
        }
    }
}

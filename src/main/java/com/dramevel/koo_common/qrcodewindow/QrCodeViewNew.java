/*
 * Overlay panel that downloads a QR image, writes it to a cache file, shows it with a gradient
 * title, and copies it to the camera album on long press. showQrCode stores url and title and
 * starts the download. show(gravity) then sizes, styles and slides in the body, and hide slides it
 * out, with the animation listener setting the view GONE at the end. File steps report back
 * through the Handler by message code: 0 cached, 1 cache failed, 2 saved to album, 3 save failed.
 * localPath, saveDir and fileName carry state between the download, copy and media-scan steps, and
 * release stops further callbacks.
 */
package com.dramevel.koo_common.qrcodewindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_log.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 二维码 View
 */
public class QrCodeViewNew extends FrameLayout {
    private FrameLayout maskLayout;
    private FrameLayout bodyLayout;
    private ImageView closeIv;
    private ImageView qrcodeIv;
    private TextView titleTv;
    private Animation bottomUpAnim;
    private Animation bottomDownAnim;
    private Animation rightInAnim;
    private Animation rightOutAnim;
    private Context context;
    /**
     * Only Gravity.BOTTOM and Gravity.RIGHT get a size and animations; it stays 0 until show is
     * called.
     */
    private int gravity;
    private String url;
    private String title;
    /**
     * Stays null until the download callback writes the cache file, so a long press before then
     * saves nothing.
     */
    private String localPath;
    /**
     * Set by saveToAlbum and read later by copyFile and notifyMediaScanner, so a save must set
     * them before the copy runs.
     */
    private String saveDir;
    private String fileName;
    /**
     * Set by release so that a late download callback and a later showQrCode stop early.
     */
    private boolean released = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            qrcodeIv.clearAnimation();
            if (msg.what == 0) {
                // Code 0 still checks both fields, since url may have been cleared or the path
                // never set.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
                    ToastUtil.showCenterToast(context,"");
                } else {
                    // Shows the cached local file rather than reloading the remote url.
                    Glide.with(getContext()).load(localPath).into(qrcodeIv);
                }
            } else if (msg.what == 1) {
                ToastUtil.showCenterToast(context,"");
            } else if (msg.what == 2) {
                ToastUtil.showCenterToast(context,"");
                // 最后通知图库更新
                notifyMediaScanner();
            } else if (msg.what == 3) {
                ToastUtil.showCenterToast(context,"");
            }
        }
    };

    /**
     * The view is inflated and its listeners wired at construction, before any url is known.
     */
    public QrCodeViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public QrCodeViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must be called before show, which returns early while url or title is empty.
     */
    public void showQrCode(String url, String title) {
        this.url = url;
        this.title = title;
        loadQrCode();
    }

    @SuppressLint("NewApi")
    private void initView() {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_qrcode, this);
        maskLayout = findViewById(AppResources.IdRes.layout_mongolia);
        closeIv = findViewById(AppResources.IdRes.close_iv);
        qrcodeIv = findViewById(AppResources.IdRes.qrcode_iv);
        titleTv = findViewById(AppResources.IdRes.title_tv);
        bodyLayout = findViewById(AppResources.IdRes.qrcode_body_fl);

        ClickLogListener close = new ClickLogListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        };
        closeIv.setOnClickListener(close);
        // Tapping the mask outside the body closes the panel, the same as the close icon.
        maskLayout.setOnClickListener(close);

        initAnimations();
        // gravity is still 0 here, so the side-panel background is used and the close icon is
        // hidden until show sets a real gravity.
        updateBackground();
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        bottomUpAnim = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.dialog_bottom_up_anim);
        bottomDownAnim = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.dialog_bottom_down_anim);
        rightInAnim = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.dialog_right_in_anim);
        rightOutAnim = AnimationUtils.loadAnimation(getContext(), AppResources.Anim.dialog_right_out_anim);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Shared by both exit animations, so the whole view becomes GONE only after the
                // body has slid out.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        bottomDownAnim.setAnimationListener(listener);
        rightOutAnim.setAnimationListener(listener);
    }

    /**
     * 载入二维码
     */
    private void loadQrCode() {
        if (TextUtils.isEmpty(url) || released) {
            return;
        }
        // Glide decodes the url as a bitmap and re-encodes it to a byte array, which is then
        // written to disk rather than shown directly.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> transition) {
                        // The callback can arrive after release, so it writes nothing then.
                        if (released) {
                            return;
                        }
                        // The millisecond timestamp gives each load a new file name in the app
                        // cache directory.
                        localPath = context.getCacheDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg";
                        writeFile(localPath, resource);
                    }
                });
        //长按保存到本地
        qrcodeIv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                checkPermissionAndSave();
                // Returns false, so the long press is not marked as consumed.
                return false;
            }
        });
        // With an empty title, the text and gradient are left as they were.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleTv.setText(title);
        setTextViewStyles(titleTv);
    }

    private void setTextViewStyles(final TextView textView) {
        // Posting defers the work until after layout, when getWidth returns the measured width the
        // gradient must span.
        textView.post(new Runnable() {
            @Override
            public void run() {
                int paintWidth = textView.getWidth();
                //设置渐变
                LinearGradient shader = new LinearGradient(0, 0, paintWidth, 0,
                        Color.parseColor(""), Color.parseColor(""),
                        Shader.TileMode.CLAMP);
                textView.getPaint().setShader(shader);
                textView.invalidate();
            }
        });
    }

    /**
     * 通知图库更新
     */
    private void notifyMediaScanner() {
        // Same path that saveToAlbum built and copyFile wrote, so the gallery scans the saved
        // copy.
        File file = new File(saveDir + fileName);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    /**
     * 显示
     */
    public void show(int gravity) {
        // Also blocks repeat calls while visible, which would restart the entry animation.
        if (getVisibility() == VISIBLE || TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            return;
        }
        clearAnimation();
        this.gravity = gravity;
        //设置layout的宽高
        ViewGroup.LayoutParams lp = bodyLayout.getLayoutParams();
        // BOTTOM makes a full-width sheet 310dp tall, RIGHT a full-height panel 370dp wide; any
        // other gravity keeps the existing size.
        if (gravity == Gravity.BOTTOM) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = DensityUtils.dp2px(getContext(), 310.0F);
        } else if (gravity == Gravity.RIGHT) {
            lp.width = DensityUtils.dp2px(getContext(), 370.0F);
            lp.height = LayoutParams.MATCH_PARENT;
        }
        bodyLayout.setLayoutParams(lp);

        // Runs after gravity is stored, so the background and close icon match the chosen side.
        updateBackground();

        // Visibility is set before the animation starts so the slide-in is drawn.
        setVisibility(VISIBLE);

        if (gravity == Gravity.BOTTOM) {
            bodyLayout.startAnimation(bottomUpAnim);
        } else if (gravity == Gravity.RIGHT) {
            bodyLayout.startAnimation(rightInAnim);
        }
    }

    /**
     * 更新背景
     */
    private void updateBackground() {
        // Guards calls made before the views are found.
        if (bodyLayout == null) {
            return;
        }
        if (gravity == Gravity.BOTTOM) {
            closeIv.setVisibility(VISIBLE);
            bodyLayout.setBackgroundResource(AppResources.DrawableRes2.vertical_layer_bg);
        } else {
            closeIv.setVisibility(GONE);
            bodyLayout.setBackgroundResource(AppResources.DrawableRes2.transverse_layer_bg);
        }
    }

    /**
     * 权限回调
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The host Activity must forward its permission result here; the code matches the one
        // passed in checkPermissionAndSave.
        if (requestCode == 10210) {
            // Only the first permission is checked, since the request asks for just one.
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // WRITE_EXTERNAL_STORAGE 权限申请成功
                saveToAlbum();
            } else {
                ToastUtil.showCenterToast(context,
                        "");
            }
        }
    }

    /**
     * 保存到图库
     */
    private void saveToAlbum() {
        // Target folder is the Camera folder under DCIM on external storage, with a trailing
        // separator so fileName can be appended.
        saveDir = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator
                + "Camera"
                + File.separator;
        fileName = "" + new Date().getTime() + ".jpg";
        // Before the download is cached there is no source file, so nothing is copied and no
        // message is sent.
        if (!TextUtils.isEmpty(localPath)) {
            copyFile(localPath, saveDir + fileName);
        }
    }

    /**
     * 检查权限并进行保存
     */

    public void checkPermissionAndSave() {
        // From Android M, the write permission must be granted at runtime; on older releases it is
        // granted at install, so saving starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {// 先检查是否有 WRITE_EXTERNAL_STORAGE 权限
                // The context is cast to Activity, so the view must be created with an Activity
                // context.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10210);
            } else {
                saveToAlbum();
            }
        } else {
            saveToAlbum();
        }
    }

    /**
     * Writes the downloaded bytes, replacing any file at that path, and reports 0 on success or 1
     * on an empty path, unmounted storage or IOException.
     */
    private void writeFile(String fileFullPath, byte[] msg) {
        FileOutputStream fos = null;
        try {
            if (TextUtils.isEmpty(fileFullPath)) {
                handler.sendEmptyMessage(1);
                return;
            }
            if (Environment.getExternalStorageState().equals(//判断sd卡是否存在，得到状态
                    Environment.MEDIA_MOUNTED)) {
                fos = new FileOutputStream(fileFullPath, false);
                fos.write(msg);
                fos.close();
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (IOException e) {
            handler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }

    /**
     * Returns without any message when the source is missing, not a file or unreadable, so the
     * user sees no toast in those cases.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int byteRead = 0;
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {//文件不存在时
                KLog.error("--Method--copyFile:  oldFile not exist.");
                return;
            } else if (!oldFile.isFile()) {
                KLog.error("--Method--copyFile:  oldFile not file.");
                return;
            } else if (!oldFile.canRead()) {//文件不能读取
                KLog.error("--Method--copyFile:  oldFile cannot read.");
                return;
            }

            //文件夹不存在就进行创建
            File file = new File(saveDir);
            // Creates only the last folder of saveDir, and uses the saveDir field rather than the
            // parent of newPath.
            if (!file.exists() && !file.isDirectory()) {
                file.mkdir();
            }

            FileInputStream fis = new FileInputStream(oldPath);//读入原文件
            FileOutputStream fos = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];//一次读取1024字节
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((byteRead = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
            }
            fis.close();
            fos.flush();
            fos.close();
            // Code 2 shows the success toast and then triggers the media scan.
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            handler.sendEmptyMessage(3);
            e.printStackTrace();
        }
    }

    /**
     * 隐藏
     */

    public void hide() {
        if (getVisibility() == GONE) {
            return;
        }

        clearAnimation();

        // With a gravity other than BOTTOM or RIGHT, no exit animation runs, so the listener never
        // sets GONE.
        if (gravity == Gravity.BOTTOM) {
            bodyLayout.startAnimation(bottomDownAnim);
        } else if (gravity == Gravity.RIGHT) {
            bodyLayout.startAnimation(rightOutAnim);
        }
    }

    /**
     * 释放
     */
    public void release() {
        try {
            released = true;
            // Dropping queued messages means no toast, image load or media scan runs after
            // release.
            handler.removeCallbacksAndMessages(null);
            if (bodyLayout != null) {
                bodyLayout.clearAnimation();
            }
            Drawable drawable = qrcodeIv.getDrawable();
            if (drawable != null) {
                // Any exception here, including a drawable that is not a BitmapDrawable, is caught
                // and printed below.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

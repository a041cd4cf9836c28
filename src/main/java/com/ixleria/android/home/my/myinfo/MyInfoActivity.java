/*
 * Shows the current user's profile (avatar, name, sex, phone and QQ), read from UserManager, and
 * lets the user change it. refreshUserInfo fills the views from the stored user on create, and
 * again whenever the presenter calls finishWithResult. Changing the avatar runs as a chain of
 * activity results: a gallery pick (1002 or Crop.REQUEST_PICK) or a camera shot (1001) goes into a
 * square crop written to a temp file. The crop result (Crop.REQUEST_CROP) is then compressed and
 * handed to presenter.uploadAvatar. The name, QQ and phone rows open MyInfoInputActivity with
 * request code 1005 and a type extra: 0 for name, 1 for QQ, 2 for phone.
 */
package com.ixleria.android.home.my.myinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.User;
import com.ixleria.android.ui.ActionSheetDialog;
import com.ixleria.android.utils.ImageCompressor;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.ValidateUtils;
import com.ixleria.android.view.roundimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 个人信息
 */
@Deprecated
public class MyInfoActivity extends BaseActivity implements MyInfoView {
    /**
     * A snapshot of UserManager's current user, taken again on each refreshUserInfo. It is null
     * when there is no current user, and the name and phone click paths check for that.
     */
    private User user;
    private ImageView usernameArrowView;
    private RoundedImageView avatarView;
    private TextView nameView, sexView, phoneView, qqView;
    private MyInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCommonPperation().setTitle(getString(R.string.my_info));
        initViews();
        // The stored values are shown at once, before the presenter starts loading.
        refreshUserInfo();
        presenter = new MyInfoPresenter2();
        presenter.attachView(this);
        presenter.loadInfo();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_info;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void handleMessage(Message2 message) {

    }

    private void initViews() {
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        qqView = (TextView) findViewById(R.id.tv_qq);
        usernameArrowView = (ImageView) findViewById(R.id.iv_change_username);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_avatar).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
    }

    private void refreshUserInfo() {
        // With no current user, every view keeps its layout default.
        user = UserManager.getCurrentUser();
        if (user != null) {
            String avatar = user.getHeadImage();
            // the server's placeholder avatar is replaced by the bundled one
            Glide.with(IxleriaApp.getInstance()).load(avatar.contains("/project/setting/1.0/image/avatar.png")?R.drawable.icon_default_avatar:user.getHeadImage()).error(R.drawable.icon_default_avatar).dontAnimate().into(avatarView);
            // An empty name, phone or QQ shows the "input" prompt string instead of blank text.
            // The phone number is shown through ValidateUtils.maskMiddle, not in full.
            nameView.setText(TextUtils.isEmpty(user.getReal_name()) ? getString(R.string.my_info_input) : user.getReal_name());
            phoneView.setText(TextUtils.isEmpty(user.getMobile_number()) ? getString(R.string.my_info_input) : ValidateUtils.maskMiddle(user.getMobile_number()));
            qqView.setText(TextUtils.isEmpty(user.getQq_number()) ? getString(R.string.my_info_input) : user.getQq_number());
            // Sex codes are "1" for woman and "2" for man; any other value, null included, shows
            // the select prompt. Calling equals on the literal keeps a null sex from throwing.
            if ("1".equals(user.getSex())) {
                sexView.setText(getString(R.string.my_info_woman));
            } else if ("2".equals(user.getSex())) {
                sexView.setText(getString(R.string.my_info_man));
            } else {
                sexView.setText(getString(R.string.my_info_select));
            }
            // The arrow is hidden when the real name is locked, which matches the name row showing
            // a lock toast instead of opening the editor.
            usernameArrowView.setVisibility(user.getIsRealNameLocked() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar:
                // Menu positions follow the order of addMenuItem: 0 is the album and 1 is the
                // camera.
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.addMenuItem(getString(R.string.my_info_album)).addMenuItem(getString(R.string.my_info_camera)).setMenuListener(new ActionSheetDialog.MenuListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        if (position == 0) {
                            // Requests the camera and external storage permissions together.
                            // doOnSubscribe passes the subscription's Disposable to addSubscrebe
                            // before the request runs.
                            new RxPermissions(MyInfoActivity.this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(@NonNull Disposable disposable) throws Exception {
                                    addSubscrebe(disposable);
                                }
                            }).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean granted) throws Exception {
                                    // RxPermissions' request emits true only when every requested
                                    // permission is granted.
                                    if (granted) {
                                        pickImageFromGallery();
                                    } else {
                                        toast(getString(R.string.permission_no));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {

                                }
                            });
                        } else if (position == 1) {
                            new RxPermissions(MyInfoActivity.this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(@NonNull Disposable disposable) throws Exception {
                                    addSubscrebe(disposable);
                                }
                            }).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean granted) throws Exception {
                                    if (granted) {
                                        takePhoto();
                                    } else {
                                        toast(getString(R.string.permission_no_camera));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
                break;
            case R.id.ll_name:
                if (user != null) {
                    if (user.getIsRealNameLocked()) {
                        toast(getString(R.string.my_info_update_lock));
                    } else {
                        // Sends the displayed text as the current content, so an empty name
                        // arrives as the prompt string, not as an empty string.
                        startActivityForResult(new Intent(MyInfoActivity.this, MyInfoInputActivity.class).putExtra("type", 0).putExtra("content", nameView.getText().toString()), 1005);
                    }
                }
                break;
            case R.id.ll_sex:
                ActionSheetDialog sexDialog = new ActionSheetDialog(this);
                sexDialog.addMenuItem(getString(R.string.my_info_woman)).addMenuItem(getString(R.string.my_info_man)).setMenuListener(new ActionSheetDialog.MenuListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                sexDialog.show();
                break;
            case R.id.ll_phone:
                if (user != null) {
                    // Sends the raw mobile number, not the masked text shown in phoneView.
                    startActivityForResult(new Intent(MyInfoActivity.this, MyInfoInputActivity.class).putExtra("type", 2).putExtra("content", user.getMobile_number()), 1005);
                }
                break;
            case R.id.ll_qq:
                // No user check here, because only the view's text is read.
                startActivityForResult(new Intent(MyInfoActivity.this, MyInfoInputActivity.class).putExtra("type", 1).putExtra("content", qqView.getText().toString()), 1005);
                break;
            default:
                break;
        }
    }

    @Override
    public void finishWithResult() {
        // Reads the user again from UserManager instead of taking data from the presenter call.
        refreshUserInfo();
    }

    @Override
    public void onUpdateFailed() {
        sidInvalidPrompt();
    }

    protected void pickImageFromGallery() {
        try {
            // If no activity can handle the pick intent, the exception is swallowed and nothing
            // opens.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
        }
    }

    protected void takePhoto() {
        try {
            // Returns before building the intent when external storage is not mounted, because the
            // camera output goes to a file.
            if (!AppUtils.isExternalStorageMounted()) {
                toast(getString(R.string.sdcard_unavailable));
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to the temp photo file; the 1001 result reads that same file back
            // instead of using the returned Intent.
            Uri outputUri = Uri.fromFile(ImageCompressor.getTempPhotoFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(intent, 1001);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Crop.REQUEST_PICK and 1002 are handled the same way, as a picked image.
            case Crop.REQUEST_PICK:
            case 1002:
                if (resultCode == RESULT_OK) {
                    // Crops the picked image's URI into the temp image file. asSquare fixes a 1:1
                    // ratio, and start(this) comes back here as Crop.REQUEST_CROP.
                    Uri output = Uri.fromFile(ImageCompressor.getTempImageFile());
                    Crop.of(data.getData(), output).asSquare().start(this);
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    Uri source = Uri.fromFile(ImageCompressor.getTempPhotoFile());
                    Uri output = Uri.fromFile(ImageCompressor.getTempImageFile());
                    // Crops the photo file, the same file takePhoto handed to the camera, into the
                    // same temp image file the gallery path uses.
                    Crop.of(source, output).asSquare().start(this);
                }
                break;
            case Crop.REQUEST_CROP:
                try {
                    if (resultCode == RESULT_OK) {
                        Uri uri = Crop.getOutput(data);
                        // Compression runs before the network check, so when offline the file is
                        // still compressed but not uploaded.
                        File avatarFile = ImageCompressor.compressImage(uri.getPath(), getContext());
                        if (!AppUtils.isNetworkAvailable()) {
                            toast(getString(R.string.net_error));
                            return;
                        }
                        presenter.uploadAvatar(avatarFile);
                    } else if (resultCode == Crop.RESULT_ERROR) {//裁剪出错
                        toast(getString(R.string.my_info_save_avatar_error));
                    }
                } catch (Exception e) {
                }
                break;
            case 1005:
                // Only result code 1006 from MyInfoInputActivity is acted on; RESULT_OK or a
                // cancel from that page falls through.
                if (resultCode == 1006) {
                    int type = data.getIntExtra("type", 0);
                    String content = data.getStringExtra("content");
                }
                break;
        }

    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detach before nulling so the presenter no longer refers to this destroyed activity.
            presenter.detachView();
            presenter = null;
        }
    }
}

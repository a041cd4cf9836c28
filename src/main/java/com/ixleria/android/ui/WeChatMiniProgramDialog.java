/*
 * Shows a dialog fragment with a QR code that Glide loads from a URL passed in the arguments, plus
 * an optional WeChat number the user can copy, and lets the user save the QR code image to local
 * storage. initView binds the views, initData reads the argument Bundle and fills the views, and
 * initEvent routes clicks to onClick, so the views must be bound before data or events touch them.
 * A save first checks storage permission. It then runs an RxJava chain that works out a local
 * path, downloads the original image on an IO thread, copies it there, and reports the result with
 * a toast on the main thread.
 */
package com.ixleria.android.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.WeChatUtil;
import com.ixleria.android.utils.ClipboardUtil;
import com.ixleria.android.utils.StorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.ExecutionException;

@NBSInstrumented()
public class WeChatMiniProgramDialog extends AbsDialogFragment implements View.OnClickListener {
    private ImageView mImgClose;//关闭按钮
    private ImageView mIvQrCode;//二维码图
    private TextView mTvWeChatName;//微信公众号名称
    private TextView mTvWeChatNumber;//微信号
    private TextView mTvCopy;//复制按钮
    private TextView mTvSaveQrCode;//保存按钮
    private TextView mTvDesc;//描述
    private TextView mTvOpenWeChat;//打开微信按钮
    private LinearLayout mLLWeChatOpenWeChat;//开启微信提示布局
    private LinearLayout mLLWeChatQrCode;//显示二维码布局
    /**
     * Button that calls WeChatUtil.subscribeMessage with mProductId.
     */
    private TextView mTvSendWeChatByWeChat;

    private String mWeChatNumber;
    private String mQrCodeUrl;
    /**
     * setLocalPath writes this on the IO thread, and the copy step later in the same chain reads
     * it, so it only holds a target during and after a save.
     */
    private String mQrCodePath;//本地二维码路径
    /**
     * Defaults to an empty string when the argument is absent, and is passed as-is to
     * WeChatUtil.subscribeMessage.
     */
    private String mProductId;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_we_chat_mini_program;
    }

    @Override
    protected void initView() {
        mTvWeChatName = getmView().findViewById(R.id.tv_we_chat_name);
        mTvOpenWeChat = getmView().findViewById(R.id.tv_open_wechat);
        mLLWeChatOpenWeChat = getmView().findViewById(R.id.content_tips);
        mLLWeChatQrCode = getmView().findViewById(R.id.content);
        mTvWeChatNumber = getmView().findViewById(R.id.tv_we_chat_number);
        mTvCopy = getmView().findViewById(R.id.tv_copy);
        mIvQrCode = getmView().findViewById(R.id.iv_qr_code);
        mTvSaveQrCode = getmView().findViewById(R.id.tv_save_qr_code);
        mTvDesc = getmView().findViewById(R.id.tv_desc);
        mImgClose = getmView().findViewById(R.id.icon_close);
        mTvSendWeChatByWeChat = getmView().findViewById(R.id.tv_send_code_by_wechat);
    }

    @Override
    protected void initData() {
        // getArguments is assumed non-null; a dialog shown without arguments throws on the next
        // line.
        Bundle bundle = getArguments();
        mWeChatNumber = bundle.getString("WE_CHAT_NUMBER");
        mProductId = bundle.getString("QR_CODE_PRODUCT_ID", "");
        String weChatName = bundle.getString("MINI_PROGRAM_NAME");
        String desc = bundle.getString("DESCRIPTION");
        // When no mini-program name is given, the description doubles as the title, so the same
        // text can appear in both the title and the description views.
        if (TextUtils.isEmpty(weChatName)) {
            weChatName = desc;
        }
        mQrCodeUrl = bundle.getString("QR_CODE_URL");

        mTvWeChatName.setText(weChatName);
        // Without a number there is nothing to copy, so the copy button is hidden and a fixed
        // scan-the-code hint replaces the number text.
        if (TextUtils.isEmpty(mWeChatNumber)) {
            mTvCopy.setVisibility(View.GONE);
            mTvWeChatNumber.setText("扫描上面的二维码添加老师微信");
        } else {
            mTvCopy.setVisibility(View.VISIBLE);
            mTvWeChatNumber.setText(String.format(getString(R.string.we_chat_number), mWeChatNumber));
        }
        // The default image is shown while loading, and also when the URL is null or the load
        // fails.
        Glide.with(getContext()).load(mQrCodeUrl).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(mIvQrCode);
        mTvDesc.setText(desc);
        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // to it.
        mTvSaveQrCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void initEvent() {
        mTvSaveQrCode.setOnClickListener(this);
        mTvCopy.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mTvSendWeChatByWeChat.setOnClickListener(this);
        mTvOpenWeChat.setOnClickListener(this);
    }

    @Override
    protected float getDialogWidth() {
        // mScreenWidth comes from the superclass; on a 1080 px wide screen the dialog is 864 px
        // wide.
        return mScreenWidth * 0.8f;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initView; clicks on any other
        // view are ignored.
        if (v == mTvCopy) {
            ClipboardUtil.copyToClipboard(getContext(), mWeChatNumber);
        } else if (v == mTvSaveQrCode) {
            saveQrCode();
        } else if (v == mImgClose) {
            dismiss();
        } else if (v == mTvSendWeChatByWeChat) {
            // Passes the fixed value 801 together with mProductId, which is empty when the
            // argument was missing.
            WeChatUtil.subscribeMessage(getContext(), 801, mProductId);
        } else if (v == mTvOpenWeChat) {
            WeChatUtil.openWeChat(getContext());
            dismiss();
        }
    }

    /**
     * 显示开启微信提示
     */
    public void showWeChatTip() {
        // Swaps the QR code layout for the open-WeChat tip; the layouts are bound in initView, so
        // calling this before the view exists throws a NullPointerException.
        mLLWeChatQrCode.setVisibility(View.GONE);
        mLLWeChatOpenWeChat.setVisibility(View.VISIBLE);
    }

    /**
     * 显示默认
     */
    public void showDefault(){
        // Reverses showWeChatTip; after either call exactly one of the two layouts is visible.
        mLLWeChatQrCode.setVisibility(View.VISIBLE);
        mLLWeChatOpenWeChat.setVisibility(View.GONE);
    }


    /**
     * Without WRITE_EXTERNAL_STORAGE the user only gets a prompt that can open this app's settings
     * page; nothing is saved and no runtime request is made, so the save must be tapped again
     * after granting.
     */
    private void saveQrCode() {
        if (!AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            NormalDialog normalDialog = new NormalDialog.Builder()
                    .setMessage(getString(R.string.permission_request_hint))
                    .setPositiveText(getString(R.string.permission_request_ok))
                    .setNegativeText(getString(R.string.permission_request_no))
                    .setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens the system details screen for this package; if that fails,
                                // the catch shows a storage-permission toast instead.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), R.string.permission_storage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).build(getActivity());
            normalDialog.show();
        } else {
            getQrCodeFromGlide();
        }
    }

    private void getQrCodeFromGlide() {
        // The host activity must be a BaseActivity or the cast throws; the loading indicator shown
        // here is hidden by both the success and the error callbacks.
        BaseActivity activity = ((BaseActivity) getActivity());
        activity.showLoading();
        // Because of subscribeOn below, create, map and doOnNext all run on an IO thread, which
        // keeps the blocking download off the main thread; observeOn moves only the final
        // callbacks back.
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        setLocalPath(emitter);
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String imagePath) throws Exception {
                        // If the download fails, setImagePath returns null, and RxJava 2 rejects a
                        // null from map with a NullPointerException that ends in the error
                        // callback.
                        return setImagePath(imagePath);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String imagePath) throws Exception {
                        // Relies on mQrCodePath having been set by setLocalPath before the URL was
                        // emitted; an exception thrown by the copy also reaches the error
                        // callback.
                        StorageUtils.copyFileByPath(imagePath, mQrCodePath);
                    }
                })
                .subscribeOn(Schedulers.io())       //  指定的是上游发送事件的线程生效一次
                .observeOn(AndroidSchedulers.mainThread())     //  指定下游的消费者的线程,执行多次
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // The disposable is handed to the activity as soon as the chain is
                        // subscribed.
                        activity.addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        activity.hideLoading();
                        BaseApplication.toast(R.string.save_qr_code_success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        activity.hideLoading();
                        // Any upstream failure, whether a bad URL, a failed download or a failed
                        // copy, ends here with one failure toast.
                        BaseApplication.toast(R.string.save_qr_code_fail);
                    }
                });
    }

    private void setLocalPath(ObservableEmitter<String> emitter) {
        String path = StorageUtils.getIxleriaDir("picture");
        int lastIndex = mQrCodeUrl.lastIndexOf("/");
        // substring keeps the slash, so a URL ending in /a/qr.png gives "/qr.png" and the path
        // holds two consecutive slashes; a URL with no slash makes lastIndex -1 and substring
        // throws, and a null URL throws too, both reaching the error callback.
        String fileName = mQrCodeUrl.substring(lastIndex);
        mQrCodePath = path.concat("/").concat(fileName);
        // Emits the remote URL, not the local path; the next step downloads it.
        emitter.onNext(mQrCodeUrl);
    }

    private String setImagePath(String url) {
        String file = null;
        // downloadOnly with SIZE_ORIGINAL fetches the unscaled image into Glide's cache, and get
        // blocks the calling IO thread until it finishes.
        FutureTarget<File> future = Glide.with(WeChatMiniProgramDialog.this)
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File f = future.get();
            file = f.getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            // On interruption or a failed download the error is only printed, and null is
            // returned.
            e.printStackTrace();
        }
        return file;
    }
}

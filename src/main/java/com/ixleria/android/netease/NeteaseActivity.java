/*
 * Runs a network diagnosis screen. On creation it shows loading and asks GetNetWorkDomainImpl for
 * domains, which come back through handleMessage as message 10017 and start LDNetDiagnoService
 * over them. The service appends progress through OnNetDiagnoUpdated and replaces it with the full
 * log in OnNetDiagnoFinished. A tap shares a screenshot of the scroll view, falling back to text,
 * a long press shares text directly, and onDestroy stops the running diagnosis.
 */
package com.ixleria.android.netease;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.User;
import com.ixleria.android.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.ixleria.android.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.UserManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.FileOutputStream;
import java.util.List;

/**
 * 网络诊断
 */

@NBSInstrumented
public class NeteaseActivity extends BaseActivity implements MvpView, LDNetDiagnoListener {

    public NBSTraceUnit _nbs_trace;
    private TextView mTvInfo;
    private ScrollView mSvInfo;
    private Button mBtnSend;
    private LDNetDiagnoService mNetDiagnoService;
    /**
     * Accumulated progress text. It is reset to empty in startNetDiagno before the service is
     * built, so appends start from an empty string rather than null.
     */
    private String mShowInfo;
    /**
     * Lets only one capture-and-save run at a time; both consumers clear it.
     */
    private boolean mIsGeneratingScreenshot;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_netease;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        initView();
        // handleMessage hides this again when the domains arrive. A failed or empty domain request
        // sends no message.
        showLoading();
        getDomain();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        getCommonPperation().setTitle("网络诊断");
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mSvInfo = (ScrollView) findViewById(R.id.sv_info);
        mBtnSend = (Button) findViewById(R.id.btn_send_netease);
        initListener();
    }

    private void initListener() {
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                sendWithImage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mBtnSend.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                sendWithText();
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press, so the click listener does not also run
                // and start a screenshot.
                return true;
            }
        });
    }

    private void sendWithImage() {
        // The label is set before the guard, so a repeat tap during a capture only refreshes the
        // text and returns.
        mBtnSend.setText(getString(R.string.setting_generating_screenshot));
        if (mIsGeneratingScreenshot){
            return;
        }
        mIsGeneratingScreenshot = true;
        // Capture runs on the main thread because it measures and draws views. File writing and
        // the media insert move to the io scheduler, and the result returns to the main thread to
        // update the button and start activities.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // Summing the child heights makes the bitmap cover the whole scrolled content, not
                // only the visible window. For example, one 3000 px child in a 1080 px wide view
                // gives a 1080x3000 bitmap.
                int h = 0;
                for (int i = 0; i < mSvInfo.getChildCount(); i++) {
                    h += mSvInfo.getChildAt(i).getHeight();
                    // Children get an opaque white background so the PNG has no transparent areas
                    // behind the text; the change is not undone afterwards.
                    mSvInfo.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
                }
                Bitmap bitmap = Bitmap.createBitmap(mSvInfo.getWidth(), h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mSvInfo.draw(canvas);
                e.onNext(bitmap);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        // Always the same file name in the external cache directory, so each
                        // capture overwrites the previous one.
                        String outPutPath = getExternalCacheDir().getAbsolutePath()+ "/netease.png";
                        FileOutputStream out = new FileOutputStream(outPutPath);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        return insertImageToSystem(NeteaseActivity.this,outPutPath);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String outPutPath) throws Exception {
                        mIsGeneratingScreenshot = false;
                        mBtnSend.setText(getString(R.string.setting_send_netease));
                        // A plain file path means the media insert threw, so no URI can be shared
                        // and the text is sent instead.
                        if (!outPutPath.startsWith("content://")) {
                            sendWithText();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(outPutPath));
                        intent.setType("image/*");
                        startActivity(Intent.createChooser(intent, null));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mBtnSend.setText(getString(R.string.setting_send_netease));
                        mIsGeneratingScreenshot = false;
                        sendWithText();
                    }
                });

    }

    private String insertImageToSystem(Context context, String outPutPath) {
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), outPutPath, "netease.png", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outPutPath;
    }

    private void sendWithText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mTvInfo.getText());
        startActivity(Intent.createChooser(intent, null));
    }

    private void getDomain() {
        // A new presenter is created per call and attached to this activity so its message reaches
        // handleMessage.
        final GetNetWorkDomainPresenter presenter = new GetNetWorkDomainImpl();
        presenter.attachView(this);
        presenter.getDomains();

    }

    private void startNetDiagno(List<String> domains) {
        User user = UserManager.getCurrentUser();
        String userId = "";
        if (user != null) {
            userId = user.getUser_id() + " " + user.getUser_name();
        }
        mShowInfo = "";
        try {
            // Passes the version code, app name, version name, user string and domains, with this
            // activity as the listener for both progress callbacks.
            mNetDiagnoService = new LDNetDiagnoService(IxleriaApp.getInstance(), String.valueOf(DeviceInfo.getVersionCode()), getString(R.string.app_name), DeviceInfo.getVersionName(), userId,
                    "", "diagnose.example", "", "", "", "", this,
                    domains);
            mNetDiagnoService.setIfUseJNICTrace(true);
            mNetDiagnoService.setIfUseJNICConn(false);
            mNetDiagnoService.execute();

        } catch (Exception e) {
            // A failure to construct or start the service is only logged, and the screen then
            // shows no result.
            e.printStackTrace();
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.fl_back) {
            showQuitDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only closes the screen through the dialog's positive button
        // or the direct finish.
        showQuitDialog();
    }

    public void showQuitDialog() {
        // When isShowing() reports true the user must confirm leaving; otherwise the screen closes
        // at once.
        if (isShowing()) {
            new NormalDialog.Builder().setMessage(
                    getString(R.string.setting_net_quit_hint)).setPositiveText(
                    getString(R.string.setting_net_quit_confirm)).setNegativeText(
                    getString(R.string.setting_net_quit_cancel)).setPositiveClickListener(
                    new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            TrackEventHelper.trackOnClick(view);
                            VdsAgent.onClick(this, view);
                            finish();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }).setNegativeClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    TrackEventHelper.trackOnClick(view);
                    VdsAgent.onClick(this, view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            }).build(this).show();
        } else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an exit before the domain list arrived, when no service was
        // created.
        if (mNetDiagnoService != null) {
            mNetDiagnoService.stopNetDialogsis();
            mNetDiagnoService = null;
        }

    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        mTvInfo.setText(log);
        hideLoading();
        refreshScrollView();
    }

    private void refreshScrollView() {
        // Posting defers the scroll until the new text has been laid out, so FOCUS_DOWN reaches
        // the new bottom.
        mSvInfo.post(new Runnable()
        {
            @Override
            public void run()
            {
                mSvInfo.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
       // Each chunk is appended and the whole buffer redisplayed, so the view grows with every
       // update.
       mShowInfo += log;
        mTvInfo.setText(mShowInfo);
        refreshScrollView();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String message) {
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(message);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message2 msg) {
        // 10017 is the code GetNetWorkDomainImpl sets. The cast is unchecked: at runtime only the
        // List type is verified, not the element type.
        if (msg.what == 10017) {
            hideLoading();
            startNetDiagno((List<String>) msg.obj);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

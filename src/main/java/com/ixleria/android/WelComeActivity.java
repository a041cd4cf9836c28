/*
 * Launch screen that decides whether to continue, optionally shows a timed splash ad, and then
 * opens the first page. onCreate lets a link with isFromWap=true through and otherwise finishes
 * when the app is already running. It then decides on the ad, and on an io thread starts the
 * download key service, resets site preferences and clears the player cache. Back on the main
 * thread it requests permissions. Any outcome, including a load error, leads to navigateNext,
 * which picks the identity page on first run, then the ad, then MainActivity.
 */
package com.ixleria.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.identity.ui.activity.IdentityLabelActivity;
import com.ixleria.android.player.CacheDirUtils;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.download.GrowingTracker;
import com.ixleria.android.utils.inflate.FragmentPreloader;
import com.ixleria.android.utils.statusbar.OSUtils;
import com.ixleria.methodtime.MethodTime;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@MethodTime
@NBSInstrumented
public class WelComeActivity extends BaseActivity{
    /**
     * Read in onCreate together with OSUtils.isMIUI to choose which running-app check applies.
     */
    public static boolean firstLaunch;
    /**
     * Set in onCreate after the ad check; jumpTo measures elapsed time from it.
     */
    private long startTime;//记录启动时间
    private boolean showAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initTracker();

        final Uri uri = getIntent().getData();
        String isFromWap = null;
        if (uri != null) {
            isFromWap = uri.getQueryParameter("isFromWap");
        }
        // Only links carrying isFromWap=true skip the checks below, so such a launch proceeds even
        // while the app is open.
        if (isFromWap == null || !"true".equals(isFromWap)) {
            //判断是首次安装，并且软件在开启中 则不启动
            if (WelComeActivity.firstLaunch&&OSUtils.isMIUI()) {
                // On MIUI first launch the test is whether MainActivity is alive; elsewhere a
                // launch that is not the task root is dropped. Each early exit calls
                // activityCreateEndIns so the traced create still ends.
                if (MainActivity.isAlive) {
                    finish();
                    NBSAppInstrumentation.activityCreateEndIns();
                    return;
                }
            } else {
                if (!isTaskRoot()) {
                    finish();
                    NBSAppInstrumentation.activityCreateEndIns();
                    return;
                }
            }
        }
        checkAdSchedule();
        recordStartTime();

        // The subscription is registered through addSubscrebe; the emitter sends only onNext(0),
        // and onLoaded ignores the value.
        addSubscrebe(
                Observable.create((ObservableOnSubscribe<Integer>) e -> {
                    loadInBackground(e);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLoaded, this::onLoadError)
        );
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadInBackground(ObservableEmitter<Integer> e) throws Exception {
        initServices();
        // Clears the player cache directory, passing false to StorageUtils as given.
        StorageUtils.deleteFiles(CacheDirUtils.getCachePath(), false);
        e.onNext(0);
    }
    private void onLoaded(Integer result) throws Exception {
        //获取权限
        requestPermissions();
    }
    private void onLoadError(Throwable throwable) throws Exception {
        navigateNext();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_welcome;
    }

    private void initTracker() {
        FragmentPreloader.preloadFragments(this);
    }
    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }
    /**
     * 展示闪屏广告
     */
    private void showSplashAd() {
        ImageView ivAD = (ImageView) findViewById(R.id.iv_ad);
        LinearLayout llLogo = (LinearLayout) findViewById(R.id.llLogo);
        TextView tvJump = (TextView) findViewById(R.id.tvJump);
        llLogo.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llLogo, View.VISIBLE);
        ivAD.setVisibility(View.VISIBLE);
        tvJump.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvJump, View.VISIBLE);
        // The image is loaded with the application instance from IxleriaApp rather than this
        // activity.
        com.bumptech.glide.Glide.with(IxleriaApp.getInstance()).load(AppPreferences.getAdImagePath()).into(ivAD);
        // 开启倒计时跳转到主页面
        AtomicInteger duration = new AtomicInteger(AppPreferences.getAdShowDuration() / 1000);
        // The counter holds whole seconds of the stored duration, so 3500 ms gives 3. Ticks then
        // come at 0, 1, 2 and 3 s: the first three show "跳过 3", "跳过 2" and "跳过 1", and the fourth,
        // with the counter at 0, opens MainActivity. The counter drops after each tick.
        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    if (duration.get() > 0) {
                        tvJump.setText("跳过 " + duration);
                    } else {
                        jumpTo(false, false, MainActivity.class);
                    }
                    duration.getAndDecrement();
                });
        addSubscrebe(disposable);
        ivAD.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Without an ad link or a network connection the tap is ignored and the countdown
            // keeps running.
            if (TextUtils.isEmpty(AppPreferences.getAdPath())) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                return;
            }
            // Stopping the countdown first keeps it from opening MainActivity a second time.
            disposable.dispose();
            //打开闪屏广告
            Bundle b = new Bundle();
            // MainActivity receives start type 10002 and the ad link under intent_key_url.
            b.putInt("start_type", 10002);
            b.putString("intent_key_url", AppPreferences.getAdPath());
            getCommonPperation().openPageWithExtras(MainActivity.class, b);
            //广告点击的标记
            JSONObject mJsonObject = GrowingTracker.buildCommonParams();
            try {
                // An ad id of 0 is reported as the text "null".
                String adId = AppPreferences.getAdId() == 0 ? "null" : (AppPreferences.getAdId() + "");
                mJsonObject.put("KooLaunchAD_ID", adId);
                mJsonObject.put("KooLaunchAD_URL", AppPreferences.getAdPath());
                GrowingTracker.trackEventWithData("KooLaunchAD", mJsonObject);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            finish();
        });
        // Skipping stops the countdown and opens MainActivity straight away.
        tvJump.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            disposable.dispose();
            jumpTo(false, false, MainActivity.class);
        });
    }
    /**
     * 检查是否需要展示广告
     */
    private void checkAdSchedule() {
        long currentTime = System.currentTimeMillis();
        // An ad is eligible only inside its start/end window, with an image path and a nonzero
        // duration.
        if (currentTime >= AppPreferences.getAdStartTime()
                && currentTime <= AppPreferences.getAdEndTime()
                && !TextUtils.isEmpty(AppPreferences.getAdImagePath())
                && AppPreferences.getAdShowDuration() != 0) {
            currentTime = System.currentTimeMillis() - AppPreferences.getAppStartTime();
            // An eligible ad then shows at most once per 30 minutes (1,800,000 ms). The stored
            // start time is reset only when it shows, so a launch 20 minutes later gets no ad.
            if (currentTime > 1000 * 60 * 30) {
                AppPreferences.setAppStartTime(System.currentTimeMillis());
                showAd = true;
            } else {
                showAd = false;
            }
        } else {
            showAd = false;
        }
    }
    /**
     * 初始化服务
     */
    private void initServices() {
        startUpdateService();
        resetPreferences();
    }

    /**
     * 当前的视频，下载过程中查询是否过期，<br>
     * 若已过期，重新获取解密key并且更新downloadInfo info.userId+info.productId+info.nodeId
     */
    private void startUpdateService() {
        // Started through the application context so the service start does not depend on this
        // activity.
        IxleriaApp.getInstance().startService(
                new Intent(IxleriaApp.getInstance(), UpDateTimeOutVideoService.class));
    }

    /**
     * 重置部分偏好设置
     */
    private void resetPreferences() {
        // Each launch resets the chosen CDN and m3u8 sites to the default name with an empty
        // domain.
        AppPreferences.setCurrentCdnSiteName("默认");
        AppPreferences.setCurrentCdnSiteDomain("");
        AppPreferences.setCurrentM3u8SiteName("默认");
        AppPreferences.setCurrentM3u8SiteDomain("");
    }
    /**
     * 进行下一个页面的跳转跳转
     */
    private void navigateNext() {
        // First run goes to IdentityLabelActivity and resets the quick-login show time; the ad is
        // only considered on later runs.
        if (AppPreferences.isFirstRunNew()) {
            jumpTo(true, true, IdentityLabelActivity.class);
            AppPreferences.setQuickLoginShowTime(0);
        } else if (showAd) {
            showSplashAd();
        } else {
            jumpTo(true, false, MainActivity.class);
        }
    }
    private void requestPermissions() {
        // Whether the permissions are granted or denied, and also on error, the flow continues to
        // navigateNext.
        addSubscrebe(
                new RxPermissions(this)
                        .request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(this::onPermissionResult, this::onPermissionError)
        );
    }

    private void onPermissionResult(Boolean a) throws Exception {
        //继续流程
        navigateNext();

    }

    private void onPermissionError(Throwable throwable) throws Exception {
        navigateNext();
    }

    private void jumpTo(boolean delay, final boolean newTask, final Class<? extends Activity> toCls) {
        long endTime = System.currentTimeMillis();
        long timeUse = endTime - startTime;
        // With delay set, leftTime is 0 minus the time since startTime. Only a positive value
        // schedules a timer, whose callback re-enters with delay false; otherwise the page opens
        // and this activity finishes.
        long leftTime = delay ? 0 - timeUse : 0;
        if (leftTime > 0) {
            addSubscrebe(Observable.timer(leftTime, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> jumpToDelayed(newTask, toCls, aLong))
            );
        } else {
            getCommonPperation().openPage(toCls);
            finish();
        }
    }
    private void jumpToDelayed(boolean newTask, Class toCls, Long aLong) throws Exception {
        jumpTo(false, newTask, toCls);
    }

    /**
     * 屏蔽后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        //屏蔽掉后退键
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back key presses are consumed, so the launch screen cannot be left before
            // navigation.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // These lifecycle overrides only report to the NBS monitor around the superclass calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}

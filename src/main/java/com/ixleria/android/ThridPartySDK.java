/*
 * Sets up the third-party SDKs for the app's onCreate. initAPM runs on the main thread only when
 * the APM preference is on, and starts the in-house monitor, the network agent and, in release,
 * the crash handler. initAsyncSDK is called from the background executor in the main process, and
 * sets up the web kernel, file logging, analytics page mode and the media loader.
 */
package com.ixleria.android;

import android.app.Application;

import cn.galsalor.classinsdk.loader.ClassInMediaLoader;

import com.ixleria.android.feedback.FeedBackErrorType;
import com.ixleria.android.feedback.FeedBackType;
import com.ixleria.android.feedback.FeedbackSubmitter;
import com.ixleria.android.utils.AppUtils;
import com.dramevel.koo_common.reporting.CrashHandler;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.GlideMediaLoader;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.apm.KMonitor;
import com.ixleria.apm.MetricsCallBack;
import com.ixleria.apm.config.Config;
import com.ixleria.apm.metrics.AbsMetrics;
import com.networkbench.agent.impl.NBSAppAgent;
import com.tencent.mars.xlog.Klog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class ThridPartySDK {
    public static void initAPM(Application application) {
        // The in-house monitor is configured before the network agent starts.
        initKooAPM(application);
        // The license key and start option are passed unchanged to the agent.
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY")
                .setStartOption(511)
                .startInApplication(application);
        // isReleaseEve is always true here, so with APM on the crash handler is set up both here
        // and again in onCreate.
        if (IxleriaApp.isReleaseEve()) {
            CrashHandler.getInstance().init(application);
        }
    }

    public static void initAsyncSDK(Application application) {
        initX5(application);
        initXlog(application);
        initUmengAnalytics();
        ClassInMediaLoader.getInstance().init(new GlideMediaLoader());
    }

    /**
     * Debug mode is on outside production; the block threshold is set to 500; every metrics report
     * is turned into JSON, logged, and submitted as passive feedback with error code -101 and type
     * OHTER.
     */
    private static void initKooAPM(Application application) {
        // APM性能监测
        KMonitor.getInstance().config(application, new Config.Builder()
                .isDebug(!AppUtils.isProductionEnv())
                .isUploadRelease(true)
                .setBlockTime(500)
                .splashActivities(null)
                .metricsCallBack(new MetricsCallBack() {
                    @Override
                    public void metrics(AbsMetrics metrics) {
                        String json = metrics.toJson();
                        XLog.info("metrics----", json);
                        // 将性能数据作为被动反馈提交
                        new FeedbackSubmitter.Builder()
                                .setErrorType(FeedBackErrorType.OHTER)
                                .setErrorDesc(json)
                                .setErrorCode(-101)
                                .setFeedbackType(FeedBackType.PASSIVE)
                                .build()
                                .submit();
                    }
                })
                .common(DeviceInfo.getDeviceInfo())
                .build()).startMonitor();
    }

    private static void initX5(Application application) {
        // X5 内核初始化
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                XLog.error("X5", "onCoreInitFinished: ");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                XLog.error("X5", "onViewInitFinished: " + b);
            }
        });
        // The download and install callbacks also only log their codes and progress.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                XLog.info("X5", "onDownloadFinish: " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                XLog.info("X5", "onInstallFinish: " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                XLog.info("X5", "onDownloadProgress: " + i);
            }
        });

        // 尝试优化类加载速度
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Settings map passed to the kernel through initTbsSettings, turning on its speedy class
        // loader and dex loader service options.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }


    private static void initXlog(Application application) {
        // Production logs at level 2 and other environments at level 1, written to
        // StorageUtils.getLogDir with the file prefix "ixleria".
        int loglevel = AppUtils.isProductionEnv() ? 2 : 1; // 线上2 测试1
        Klog.getInstance().level(loglevel)
                .logDir(StorageUtils.getLogDir()).setContext(application)
                .namePrefix("ixleria")
                .init();
    }

    private static void initUmengAnalytics() {
        // LEGACY_MANUAL means page views are reported by manual calls, not collected
        // automatically.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }
}

/*
 * Starts the app and sets it up differently for each of its processes, using the name of the
 * process it finds itself running in. onCreate runs crash reporting, optional APM and the IM setup
 * in every process. The main process also sets up push, analytics, the database and networking on
 * the spot, then hands downloads, storage paths, recovery, updates and routing to
 * BackgroundExecutor. The live process only sets up live crash reporting, and the webview process
 * only gets the database and networking. The class also serves as the download library's
 * UrlProvider, passing URL, path and user requests on to utility classes.
 */
package com.ixleria.android;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.deeplink.DeeplinkCallback;
import com.dramevel.gkdownloadlib.EnvironmentType;
import com.ixleria.android.database.AppDatabaseHelper;
import com.ixleria.android.download.apkdownloader.ApkUpdater;
import com.ixleria.android.download.apkdownloader.entity.UpdateError;
import com.ixleria.android.download.apkdownloader.http.OKHttpUpdateHttpService;
import com.ixleria.android.download.apkdownloader.listener.OnUpdateFailureListener;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.im.download.DownloadManager;
import com.ixleria.android.im.manager.InitIManager;
import com.ixleria.android.live_calendar.LiveCalendarActivity;
import com.ixleria.android.model.User;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.BackgroundExecutor;
import com.dramevel.koo_common.reporting.CrashHandler;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.DownloadUrlResolver;
import com.ixleria.android.utils.KooHttpLogger;
import com.ixleria.android.utils.SdCardPathUtil;
import com.ixleria.android.utils.ServerConfig;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.UnicomSdkManager;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.apm.activity.hacker.ActivityThreadHacker;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.UrlProvider;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.kpush.KPush;
import com.ixleria.kpush.listener.OnPushLogListener;
import com.livedownload.LiveDownloadEngine;
import com.zxy.recovery.core.Recovery;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

/**
 * Built through its six-argument constructor with the hot-patch loader's flags and start times, so
 * the base class gets the Application and the launch data.
 */
public class IxleriaApp extends BaseApplication implements UrlProvider {

    /**
     * Set in onCreate after super.onCreate, so getIxleriaApp returns null until then.
     */
    private static IxleriaApp ixleriaApp;
    public static IxleriaApp getIxleriaApp(){
        return ixleriaApp;
    }

    private static final String TAG = "@@@ KooApp";
    public static boolean isOpenLog;

    public IxleriaApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        // This call and applicationOnCreateEnd at the end bracket the whole startup, including
        // super.onCreate, so the monitor can time it.
        ActivityThreadHacker.hackSystemHandlerCallback();
        super.onCreate();
        // Assigned after the base class has run onCreate, so anything the base triggers cannot yet
        // reach this instance through getIxleriaApp.
        ixleriaApp = this;
        closeAndroidPDialog();
        // If the lookup fails this is "", no branch below matches, and only the common steps run
        // (crash reporter, optional APM, release crash handler, IM init).
        String processName = getProcessName(mContext);
        // Runs before the process check, so crash reporting covers every process.
        CrashReporter.init(getInstance());

        // APM is switched on by a stored preference, so turning it on or off takes effect on the
        // next launch.
        if (AppPreferences.isApmShouldOpen()) {
            ThridPartySDK.initAPM(mContext);
        }
        if (isReleaseEve()) {
            CrashHandler.getInstance().init(getInstance());
        }
        // Main process. Push, analytics, database and networking are set up on the calling thread
        // before onCreate returns; everything in the lambda below runs later on a background
        // thread.
        if (processName.equals("com.ixleria.android.cg")) {
            initKPush();
            initgrowingIO();
            initDataBase();
            initNetLib();
            // The order inside matters: initDownLoadPath stores the live root path that
            // initLiveDownload reads next, so swapping them would start the live engine with a
            // stale or null path.
            BackgroundExecutor.execute(() -> {
                ThridPartySDK.initAsyncSDK(mContext);
                initDownloadLib();
                initDownLoadPath();
                initLiveDownload();
                initKLiveDownload();
                UnicomSdkManager.getInstance().initSdk();
                DownloadManager.getInstance().init(mContext, 15);
                com.uuch.adlibrary.a_2.a(mContext);
                initRecovery();
                initUpdate();
                ARouter.init(mContext);
            });
        } else if (processName.equals("com.ixleria.android.cg:live")) {// 直播进程
            CrashReporter.initLive(mContext);
        } else if (processName.equals("com.ixleria.android.cg:webview")) {
            initDataBase();
            initNetLib();
        }
        // Runs after the branches in every process, including when the process name was not found.
        InitIManager.ImInit(mContext);
        ActivityThreadHacker.applicationOnCreateEnd();
    }

    /**
     * 关闭 Android P 上调用隐藏 API 时弹出的警告对话框
     */
    private void closeAndroidPDialog() {
        // Hidden API warnings only exist from Android P onwards, so older versions have nothing to
        // suppress.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Reflection on framework internals can fail on some ROMs or versions; the exception is
        // only printed, so startup goes on without the flag set.
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级版本
     */
    private void initUpdate() {
        // Updates are checked only on Wi-Fi, with GET requests and in auto mode, without silent
        // install; the failure listener is empty, so update errors are dropped.
        ApkUpdater.get().setWifiOnly(true).setGetRequest(true)
                .setAutoMode(true).setSilentInstall(false)
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {// 升级失败不做处理
                    }
                })
                .setUpdateHttpService(new OKHttpUpdateHttpService())
                .init(getInstance());
    }

    // 仅内部和预发环境启用崩溃恢复
    private void initRecovery() {
        // Only env 0 or 1 turns recovery on; this class reports env 3, so when the base instance
        // is this app no recovery is installed.
        if (BaseApplication.getBaseInstance().getBuildConfigEnv() == 0
                || BaseApplication.getBaseInstance().getBuildConfigEnv() == 1) {
            Recovery.getInstance()
                    .debug(true)
                    .recoverInBackground(false)
                    .mainPage(MainActivity.class)
                    .recoverEnabled(true)
                    .silent(false, Recovery.SilentMode.RECOVER_ACTIVITY_STACK)
                    .init(mContext);
        }
    }

    /**
     * Configures analytics to track all fragments, tagged with the channel from DeviceInfo, and
     * handles its deep links.
     */
    private void initgrowingIO() {
        //初始化SDK
        GrowingIO.startWithConfiguration(getApplication(), new Configuration()
                .trackAllFragments()
                .setChannel(DeviceInfo.getChannel())
                .setDeeplinkCallback(new DeeplinkCallback() {
                    @Override
                    public void onReceive(Map<String, String> params, int code, long clipboardContentTimestamp) {
                        //处理Deeplink的逻辑
                        if (code == 0) {
                            if (params != null) {
                                String target = params.get("TargetPage");
                                if ("LiveCalendar".equals(target)) {
                                    // Set whenever the target is LiveCalendar, whether the
                                    // calendar is opened now or put off.
                                    WelComeActivity.firstLaunch = true;
                                    if (MainActivity.isAlive) {
                                        if (!LiveCalendarActivity.isActive) {//如果还没有打开课表页，那么手动打开
                                            // NEW_TASK is needed because the start comes from the
                                            // application context, not from an activity.
                                            Intent intent = new Intent(BaseApplication.mContext, LiveCalendarActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("isFromGrowingIO", true);
                                            BaseApplication.mContext.startActivity(intent);
                                        }
                                    } else {//MainActivity 尚未启动，等其启动后再打开课表页
                                        MainActivity.openLiveCalendarOnStart = true;
                                    }
                                }
                            }
                        } else {
                            //失败处理
                            XLog.error("GIO_DEEP_LINK", code + "");
                        }
                    }
                }));
    }

    private void initNetLib() {
        // HTTP DNS is used only in the production environment; other environments resolve hosts
        // normally.
        boolean useHttpDns = AppUtils.isProductionEnv();
        // Credentials and base URL come from ServerConfig and the headers from DeviceInfo, so
        // those have to be ready before this runs.
        NetworkManager.getInstance(BaseApplication.getBaseApplication())
                .context(BaseApplication.getBaseApplication())
                .appId(ServerConfig.getInstance().getAppId())
                .securityKey(ServerConfig.getInstance().getAppSecret())
                .baseUrl(ServerConfig.getInstance().getBaseUrl())
                .headerMaps(DeviceInfo.getDeviceInfo())
                .logger(new KooHttpLogger())
                .useHttpDns(useHttpDns)
                .init();
    }

    private void initDownloadLib() {
        // Passes this app as the UrlProvider, so the download library asks back through
        // joinDownLoadUrl, getDownLoadRootPath and the user methods, then hooks up the event
        // listener.
        DownloadFacade.startDownload(mContext, this, DeviceInfo.getDeviceInfo());
        registerDownLoadCallBack();
    }

    private void initDownLoadPath() {
        // Each root is picked only while its preference is unset, so a path chosen once stays put
        // even if the list of cache paths changes later.
        if (AppPreferences.getDownloadRootPath() == null) {
            List<String> list = SdCardPathUtil.getCanCachePaths(mContext);
            if (list != null && list.size() > 0) {
                AppPreferences.setDownloadRootPath(list.get(0));
                // Live, attachment and EEO roots are made from the first cache path by replacing
                // every "VIDEO": for example "/sd/app/VIDEO" becomes "/sd/app/LIVE". If the list
                // is empty the preference stays unset.
                AppPreferences.setLiveDownloadRootPath(list.get(0).replace("VIDEO", "LIVE"));
            }
        }
        // The directories are created on every launch, not only when a path is first chosen, so a
        // deleted folder is made again.
        StorageUtils.makeDirWithNoMedia(AppPreferences.getDownloadRootPath());
        StorageUtils.makeDirWithNoMedia(AppPreferences.getLiveDownloadRootPath());
        if (AppPreferences.getAttachDownloadRootPath() == null) {
            List<String> list = SdCardPathUtil.getCanCachePaths(mContext);
            if (list != null && list.size() > 0) {
                AppPreferences.setAttachDownloadRootPath(list.get(0).replace("VIDEO", "ATTACHMENT"));
            }
        }
        StorageUtils.makeDirWithNoMedia(AppPreferences.getAttachDownloadRootPath());
        if (AppPreferences.getLiveEeoDownloadRootPath() == null) {
            List<String> list = SdCardPathUtil.getCanCachePaths(mContext);
            if (list != null && list.size() > 0) {
                AppPreferences.setLiveEeoDownloadRootPath(list.get(0).replace("VIDEO", "EEO"));
            }
        }
        StorageUtils.makeDirWithNoMedia(AppPreferences.getLiveEeoDownloadRootPath());
    }

    /**
     * 初始化直播下载引擎
     */
    private void initLiveDownload() {
        // Reads the live root path that initDownLoadPath just stored, and the current user id.
        LiveDownloadEngine.getInstance(mContext).init(AppPreferences.getUserId(),AppPreferences.getLiveDownloadRootPath());
    }

    private void initKLiveDownload() {
        // Env 0 maps to NEIBU, 1 to PRE, and 2 or 3 to PRO; any other value leaves the environment
        // as it is. With this class's env of 3 the PRO branch is taken.
        if(BaseApplication.getBaseInstance().getBuildConfigEnv() == 0) {
            KLiveDownloadManager.getInstance(getInstance()).setEnvironment(EnvironmentType.NEIBU);
        }else if(BaseApplication.getBaseInstance().getBuildConfigEnv() == 1) {
            KLiveDownloadManager.getInstance(getInstance()).setEnvironment(EnvironmentType.PRE);
        }else if(BaseApplication.getBaseInstance().getBuildConfigEnv() == 2 || BaseApplication.getBaseInstance().getBuildConfigEnv() == 3) {
            KLiveDownloadManager.getInstance(getInstance()).setEnvironment(EnvironmentType.PRO);
        }
        // The global listener, the user and session ids and the callback are set in this order
        // after the environment.
        KLiveDownloadManager.getInstance(getInstance()).setGlobalListener(new LiveDownloadInfoProvider());
        KLiveDownloadManager.getInstance(getInstance()).setIds(AppPreferences.getUserId(), AppPreferences.getSid());

        KLiveDownloadManager.getInstance(getInstance()).registerCallback(new LiveDownloadListener(mContext));
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before the hot-patch install so that classes from secondary dex
        // files can be loaded from here on.
        MultiDex.install(base);
        CrashReporter.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Returns the shared application context held by the base class, which is null until the base
     * class sets it.
     */
    public static Application getInstance() {
        return mContext;
    }

    private void initDataBase() {
        AppDatabaseHelper.init(mContext);
        // Caches the DAO session in the base-class field, so init has to run before daoSession is
        // used.
        daoSession = AppDatabaseHelper.getDaoSession();
    }

    @Override
    public String joinDownLoadUrl(IxleriaDownLoadInfo downLoadInfo) {
        // Builds the playback URL for a download task; the download library calls this through
        // UrlProvider.
        return DownloadUrlResolver.resolvePlayUrl(downLoadInfo);
    }

    @Override
    public String getDownLoadRootPath() {
        return AppPreferences.getDownloadRootPath();
    }

    @Override
    public void delteUser() {
        UserManager.deleteUser();
    }

    @Override
    public void saveUser(User user) {
        UserManager.saveUser(user);
    }

    @Override
    public boolean isLogin() {
        return UserManager.hasSavedUser();
    }

    /**
     * Looks up this process by its pid among the running processes and returns "" when the list is
     * null, when no entry matches or has a name, or when any exception is thrown.
     */
    private String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
                if (proInfo.pid == android.os.Process.myPid()) {
                    if (proInfo.processName != null)
                        return proInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void registerDownLoadCallBack() {
        // A new DownloadEventListener is added on each call, so calling this twice would deliver
        // each event twice.
        DownloadManager3.getInstance(mContext).addListener(new DownloadEventListener(getInstance()));
    }

    /**
     * 初始化KPush
     */
    private void initKPush() {
        // Push is set up with debug off, the launcher icon in the status bar, a click handler,
        // logging through XLog and a message listener, and init is called last after all settings.
        KPush.getInstance()
                .context(mContext)
                .enableDebug(false)
                .setStatusBarDrawable(R.mipmap.ic_launcher)
                .setJPushAppKey("YOUR_JPUSH_APP_KEY")
                .pushHandleListener((context, pushModel) -> {//点击事件
                    // A tapped push opens MainActivity with the push model attached, so
                    // MainActivity decides where to go from there.
                    Intent launchIntent = new Intent(context, MainActivity.class);
                    launchIntent.putExtra("pushModel", pushModel);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // the push arrives outside any activity
                    context.startActivity(launchIntent);
                })
                .setPushLogListener(new OnPushLogListener() {
                    @Override
                    public void onPushLog(String msg) {
                        XLog.info("KPush:", msg);
                    }
                })
                .setPushMessageListener(new PushMessageListener())
                .init();
    }

    /**
     * Fixed to false for this build, unlike isReleaseEve.
     */
    public static boolean isNeiBuEve() {
        return false;
    }

    /**
     * Always true here, so onCreate always installs CrashHandler.
     */
    public static boolean isReleaseEve() {
        return true;
    }

    @Override
    public boolean getBuildConfigDebug() {
        return false;
    }

    @Override
    public int getBuildConfigEnv() {
        // Env 3 falls in the PRO branch of initKLiveDownload and outside the 0/1 range that
        // initRecovery checks.
        return 3;
    }

    @Override
    public String getBuildConfigType() {
        return "product";
    }

}

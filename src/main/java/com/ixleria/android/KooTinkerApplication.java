package com.ixleria.android;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.tinker.loader.app.TinkerApplication;

@NBSInstrumented
public class KooTinkerApplication extends TinkerApplication {

    /**
     * tinkerFlags 为补丁加载开关，
     * 而delegateClassName  用来指定真正的Application的包名+类名
     * tinkerLoadVerifyFlag  表示在每次加载补丁时，是否进行md5校验。
     */
    public KooTinkerApplication() {
        // The delegate name must stay the full class name of IxleriaApp, because Tinker loads the
        // real application by this string.
        super(15, "com.ixleria.android.IxleriaApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The begin and end calls bracket super, so the measured span covers the whole base
        // context attach.
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public void onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        NBSAppInstrumentation.applicationCreateEndIns();
    }
}

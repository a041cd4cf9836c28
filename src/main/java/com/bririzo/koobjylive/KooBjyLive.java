/*
 * Enters a live interactive classroom through the vendor UI library, using a shared configuration.
 * Callers set a config on the single lazily created instance and then call joinBjyLive. That
 * method validates the config, copies the domain prefix into the SDK's static field, and forwards
 * any entry error to the config's listener.
 */
package com.bririzo.koobjylive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.livecore.LiveSDK;

public class KooBjyLive {
    private final static String TAG = "KooBjyLiveTag:";

    private KooBjyLive() {

    }

    /**
     * The holder class loads on the first getInstance call, so creation is lazy and guarded by
     * class loading.
     */
    private static class KooBjyLiveHolder {
        final static KooBjyLive instance = new KooBjyLive();
    }

    public static KooBjyLive getInstance() {
        return KooBjyLiveHolder.instance;
    }

    private KooBjyLiveConfig kooBjyLiveConfig;

    public KooBjyLiveConfig getKooBjyLiveConfig() {
        return kooBjyLiveConfig;
    }

    public KooBjyLive setKooBjyLiveConfig(KooBjyLiveConfig kooBjyLiveConfig) {
        this.kooBjyLiveConfig = kooBjyLiveConfig;
        return this;
    }

    public void joinBjyLive(Context context, long room_id, String token) {
        // Each failed check only logs and returns, and the listener is never called for these
        // cases.
        if (kooBjyLiveConfig == null) {
            Log.e(TAG, "【请先创建并设置 KooBjyLiveConfig】");
            return;
        }
        if (TextUtils.isEmpty(kooBjyLiveConfig.getCustomEnvironmentPrefix())) {
            Log.e(TAG, "【请先设置专属域名 customEnvironmentPrefix】");
            return;
        }
        if (kooBjyLiveConfig.getKooBjyListencer() == null) {
            Log.e(TAG, "【请先设置 KooBjyListencer】");
            return;
        }
        // This is a static field, so the prefix stays set process-wide after this call returns.
        LiveSDK.customEnvironmentPrefix = kooBjyLiveConfig.getCustomEnvironmentPrefix();
        InteractiveClassUI.enterRoom(context, room_id, token, kooBjyLiveConfig.getliveUserModel(), new InteractiveClassUI.InteractiveClassEnterRoomListener() {
            @Override
            public void onError(String errorMesage) {
                // Reads the outer config when the error arrives, so a config set after entry
                // started receives the error.
                if (kooBjyLiveConfig.getKooBjyListencer() != null) {
                    kooBjyLiveConfig.getKooBjyListencer().onEnterRoomError(errorMesage);
                }
            }
        });
    }
}

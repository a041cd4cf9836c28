// Stand-in for Tencent TRTC's TRTCCloud (a native media SDK that cannot run here): it keeps the
// settings and views it is given; no media is captured or sent. Entering a room succeeds at once (no other member
// joins it): the listener hears onEnterRoom with the time taken, on the main thread, and onExitRoom on leaving.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    private static TRTCCloud instance;
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private TXCloudVideoView localView;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Object> settings = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        settings.put("scene", scene);
        final long start = SystemClock.elapsedRealtime();
        final TRTCCloudListener entered = listener;
        new Handler(Looper.getMainLooper()).post(() -> entered.onEnterRoom(SystemClock.elapsedRealtime() - start));
    }

    public void exitRoom() {
        if (params != null && listener != null) {
            final TRTCCloudListener left = listener;
            new Handler(Looper.getMainLooper()).post(() -> left.onExitRoom(0));
        }
        params = null;
    }

    public void enableCustomVideoCapture(boolean enable) {
        settings.put("customVideoCapture", enable);
    }

    public void enableAudioVolumeEvaluation(int interval) {
        settings.put("audioVolumeEvaluation", interval);
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
        settings.put("beauty", new int[]{style, beauty, white, ruddiness});
    }

    public void setLocalViewFillMode(int mode) {
        settings.put("localFillMode", mode);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        settings.put("remoteFillMode:" + userId, mode);
    }

    public void setAudioRoute(int route) {
        settings.put("audioRoute", route);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        settings.put("encoderMirror", mirror);
    }

    public void setLocalViewMirror(int mode) {
        settings.put("localMirror", mode);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        settings.put("encParam", param);
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        settings.put("qos", param);
    }

    /**
     * The param argument is ignored in this stub, which keeps only the on/off flag, unlike TRTC,
     * which encodes the small stream with the given parameters.
     */
    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) {
        settings.put("smallStream", enable);
    }

    public void setPriorRemoteVideoStreamType(int type) {
        settings.put("priorStream", type);
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        settings.put("mix", config);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void startLocalAudio() {
        settings.put("localAudio", true);
    }

    public void stopLocalAudio() {
        settings.put("localAudio", false);
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    /**
     * This stub removes the same entry as stopRemoteView, so the user's main-stream view is
     * dropped as well, unlike TRTC, where this call stops only the sub-stream view.
     */
    public void stopRemoteSubStreamView(String userId) {
        remoteViews.remove(userId);
    }
}

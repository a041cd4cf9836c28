/*
 * Implements LivingEngine on the shared TRTCCloud instance, whose callbacks all arrive in
 * cloudListener. enterRoom fills the reusable params as an anchor and enters the live scene. When
 * onEnterRoom reports success, the listener sets up a mixed stream that holds only this user; a
 * failure calls exitRoom. A remote user whose video becomes available gets a fresh view placed in
 * the remote container. startPreview resets any earlier preview, configures the encoder, then
 * attaches a new overlay view to the local container. Containers must be set before preview or
 * remote video starts, since a null container is skipped and the video is never shown.
 */
package com.dramevel.gkandroidsdkliveinteraction.live;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.dramevel.gkandroidsdkliveinteraction.callback.RoomListener;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

public class TrtcLivingEngine extends LivingEngine {

    private Context context;

    /**
     * Public and static, so one value applies to every engine. It narrows each orientation band by
     * this many degrees on both sides, leaving dead zones where the last rotation is kept.
     */
    public static int rotationMargin = 20;
    /**
     * Static, so the value carries across engine instances. It starts at 1, the code used for the
     * band around 0 and 360 degrees.
     */
    private static int rotation = 1;

    private TRTCCloud cloud;
    private TRTCCloudDef.TRTCParams params;
    private ViewGroup localContainer;
    private ViewGroup remoteContainer;

    private RoomListener roomListener;

    /**
     * Package-private, so code outside this package obtains instances through LivingEngine.create.
     */
    TrtcLivingEngine(Context context) {
        this.context = context;
        initCloud();
    }

    private void initCloud() {
        cloud = TRTCCloud.sharedInstance(context);
        cloud.setListener(cloudListener);
        // Created once per engine and reused, so each enterRoom call overwrites the fields set by
        // the one before.
        params = new TRTCCloudDef.TRTCParams();
    }

    @Override
    public void enterRoom(int sdkAppId, String userId, int roomId, String userSig, String privateKey, RoomListener listener) {
        // Stored before entering, so the asynchronous onEnterRoom callback can reach the caller's
        // listener.
        roomListener = listener;
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        params.privateMapKey = privateKey;
        params.roomId = roomId;
        // Every user joins as an anchor, so each participant can publish audio and video.
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        cloud.enableCustomVideoCapture(false);
        cloud.enableAudioVolumeEvaluation(0);

        cloud.setBeautyStyle(0, 5, 5, 5);
        cloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        cloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        cloud.setVideoEncoderMirror(true);
        cloud.setLocalViewMirror(0);
        // The result arrives later in cloudListener.onEnterRoom, which starts transcoding or
        // exits.
        cloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    @Override
    public void updateOrientation(int rotationDegrees) {
        // With rotationMargin 20, the bands are: 66–114 gives 2, 155–205 gives 3, 246–294 gives 0,
        // and 335–360 or 0–25 gives 1. Values in the gaps (for example 120 or 30), negative values
        // and values above 360 leave rotation unchanged.
        if (rotationDegrees > 45 + rotationMargin && rotationDegrees < 135 - rotationMargin) {
            setRotation(2);
        } else if (rotationDegrees >= 135 + rotationMargin && rotationDegrees <= 225 - rotationMargin) {
            setRotation(3);
        } else if (rotationDegrees > 225 + rotationMargin && rotationDegrees < 315 - rotationMargin) {
            setRotation(0);
        } else if (rotationDegrees >= 315 + rotationMargin && rotationDegrees <= 360
                || rotationDegrees >= 0 && rotationDegrees <= 45 - rotationMargin) {
            setRotation(1);
        }
    }

    private void setRotation(int newRotation) {
        // The guard only skips rewriting an identical value.
        if (newRotation != rotation) {
            rotation = newRotation;
        }
    }

    /**
     * Each callback that reports to the caller first checks roomListener, so events before
     * enterRoom, or with a null listener, are only logged or acted on locally.
     */
    private TRTCCloudListener cloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            Log.i("Living", "onEnterRoom: elapsed = " + result);
            if (roomListener != null) {
                roomListener.onEnterRoom(result);
            }
            // A non-negative result is the time taken to enter the room, and a negative one is a
            // failure code. On failure, exitRoom also stops the local preview and audio.
            if (result >= 0) {
                startTranscoding();
            } else {
                exitRoom();
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
            if (roomListener != null) {
                roomListener.onExitRoom();
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.i("Living", "onError: errCode = " + errCode + " errMsg = " + errMsg);
            if (roomListener != null) {
                roomListener.onError(errCode, errMsg);
            }
        }

        @Override
        public void onUserEnter(String userId) {
            Log.i("Living", "onUserEnter: userId = " + userId);
        }

        @Override
        public void onUserExit(String userId, int reason) {
            Log.i("Living", "onUserExit: userId = " + userId + " reason = " + reason);
            // Both the main and the sub-stream view of the departing user are stopped. The remote
            // container is left as it is here.
            cloud.stopRemoteView(userId);
            cloud.stopRemoteSubStreamView(userId);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Log.i("Living", "onUserVideoAvailable: userId = " + userId + " available = " + available);
            if (roomListener != null) {
                roomListener.onUserVideoAvailable(userId, available);
            }
            if (available) {
                // Each call makes a new non-overlay view, so it sits below the overlay local
                // preview. Because removeAllViews runs first, the container shows only the most
                // recent user whose video became available.
                LivingVideoView view = new LivingVideoView(context, false);
                cloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                cloud.startRemoteView(userId, view);
                if (remoteContainer != null) {
                    remoteContainer.removeAllViews();
                    remoteContainer.addView(view);
                }
            } else {
                // The whole remote container is cleared, whichever user's video went away, so it
                // can also drop another user's view that is still playing.
                cloud.stopRemoteView(userId);
                if (remoteContainer != null) {
                    remoteContainer.removeAllViews();
                }
            }
        }
    };

    @Override
    public void exitRoom() {
        if (cloud != null) {
            // Leaving also calls stopPreview, which stops camera and microphone capture and
            // empties the local container.
            cloud.exitRoom();
            stopPreview();
        }
    }

    @Override
    public void setLocalContainer(ViewGroup container) {
        localContainer = container;
    }

    @Override
    public void setRemoteContainer(ViewGroup container) {
        remoteContainer = container;
    }

    @Override
    public void startPreview() {
        // Overlay set to true raises the preview surface above the remote video surfaces.
        LivingVideoView preview = new LivingVideoView(context, true);
        cloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);

        // Called first so that a repeated startPreview stops the earlier capture and clears the
        // old view before a new one is added.
        stopPreview();

        // The encoder and QoS settings are applied before capture starts, so the first frames
        // already use them.
        configureEncoder();

        // The first argument selects the front camera.
        cloud.startLocalPreview(true, preview);
        // Preview also starts the microphone, and stopPreview stops it. startAudio and stopAudio
        // toggle only the microphone.
        cloud.startLocalAudio();

        if (localContainer != null) {
            localContainer.removeAllViews();
            localContainer.addView(preview);
        }
    }

    @Override
    public void stopPreview() {
        cloud.stopLocalPreview();
        cloud.stopLocalAudio();
        if (localContainer != null) {
            localContainer.removeAllViews();
        }
    }

    @Override
    public void startAudio() {
        cloud.startLocalAudio();
    }

    @Override
    public void stopAudio() {
        cloud.stopLocalAudio();
    }

    private void configureEncoder() {
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        videoEncParam.videoResolution = 56;
        videoEncParam.videoFps = 15;
        videoEncParam.videoBitrate = 600;
        videoEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        // The main stream is encoded in landscape mode at 15 fps with a bitrate of 600.
        cloud.setVideoEncoderParam(videoEncParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.TRTC_QOS_CONTROL_SERVER;
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
        // The server controls network QoS, and the preference favours picture clarity.
        cloud.setNetworkQosParam(qosParam);

        TRTCCloudDef.TRTCVideoEncParam smallStreamParam = new TRTCCloudDef.TRTCVideoEncParam();
        smallStreamParam.videoResolution = 56;
        smallStreamParam.videoFps = 15;
        smallStreamParam.videoBitrate = 100;
        smallStreamParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        // The small-stream parameters are passed with enable set to false. Remote streams are
        // still requested as the small type where one is available.
        cloud.enableEncSmallVideoStream(false, smallStreamParam);
        cloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    private void startTranscoding() {
        // The mixed output is a 368x640 canvas at 15 fps and a bitrate of 800, with 48000 Hz mono
        // audio at 64. appId and bizId are both 0.
        TRTCCloudDef.TRTCTranscodingConfig mCurrentTranscodingConfig = new TRTCCloudDef.TRTCTranscodingConfig();
        mCurrentTranscodingConfig.appId = 0;
        mCurrentTranscodingConfig.bizId = 0;
        mCurrentTranscodingConfig.videoWidth = 368;
        mCurrentTranscodingConfig.videoHeight = 640;
        mCurrentTranscodingConfig.videoGOP = 1;
        mCurrentTranscodingConfig.videoFramerate = 15;
        mCurrentTranscodingConfig.videoBitrate = 800;
        mCurrentTranscodingConfig.audioSampleRate = 48000;
        mCurrentTranscodingConfig.audioBitrate = 64;
        mCurrentTranscodingConfig.audioChannels = 1;

        TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
        // params.userId is always filled here, because this method runs only from a successful
        // onEnterRoom that follows enterRoom. The single mix user covers the whole canvas, so the
        // mix shows only this user.
        mixUser.userId = params.userId;
        mixUser.zOrder = 0;

        mixUser.x = 0;
        mixUser.y = 0;
        mixUser.width = 368;
        mixUser.height = 640;

        mCurrentTranscodingConfig.mixUsers = new ArrayList<>();
        mCurrentTranscodingConfig.mixUsers.add(mixUser);
        cloud.setMixTranscodingConfig(mCurrentTranscodingConfig);
    }
}

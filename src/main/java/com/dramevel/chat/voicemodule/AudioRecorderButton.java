/*
 * Turns a long press on this button into an MP3 voice recording, shows a volume dialog while the
 * finger is held, and reports the finished file to a VoiceRecordListener. A long press checks the
 * microphone permission, starts an Mp3Encoder and posts message 272. Handling 272 starts a thread
 * that posts 273 every 100 ms to advance recordSeconds and the volume level. Finger moves switch
 * between send (state 2) and cancel (state 3). Release, or the one-second Timer reaching
 * maxRecordTime, goes through handleRelease, which stops the encoder and then calls reset() to
 * clear the shared flags.
 */
package com.dramevel.chat.voicemodule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;
import com.dramevel.chat.voicemodule.util.AudioHelper;
import com.dramevel.salelivechat.record.VoiceRecordDialog;
import com.dramevel.chat.voicemodule.storage.VoiceIdUtil;
import com.dramevel.chat.voicemodule.storage.VoiceStorage;
import com.dramevel.chat.voicemodule.lame.Mp3Encoder;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音按钮
 */

public class AudioRecorderButton extends Button {

    /**
     * 录音文件
     */
    private File audioFile;
    /**
     * 录音对话框
     */
    private VoiceRecordDialog recordDialog;
    /**
     * 存储录音的文件夹名称
     */
    private String filePath = "";
    /**
     * 录音开始时间
     */
    private long startTime;
    /**
     * 录音时长（秒）
     */
    private long recordDuration;
    /**
     * 默认最长录音时间
     */
    private int maxRecordTime = 60;
    /**
     * 录音状态：1 未录音，2 录音中（松开发送），3 松开取消
     */
    private int state = 1;
    /**
     * 是否录音中
     */
    private boolean recordingActive = false;
    /**
     * 计时器
     */
    private Timer timer;
    /**
     * 计时任务
     */
    private TimerTask timerTask;
    /**
     * Kept so handleRelease can show toasts.
     */
    private Context context;
    /**
     * 已录制时长
     */
    private int elapsedSeconds = 0;
    /**
     * 保存录音回调接口
     */
    private VoiceRecordListener voiceListener;
    /**
     * 录音文件名
     */
    private String fileName;

    /**
     * Set just before encoder.start() and cleared by reset(); on release it tells onTouchEvent
     * whether there is a recording to finish or only fields to reset.
     */
    private boolean encoderStarted;
    /**
     * A new encoder is made for each recording and nulled at the end of stopRecord, so a later
     * stopRecord call returns at once.
     */
    private Mp3Encoder encoder;
    /**
     * 录制时长
     */
    private float recordSeconds;

    private AudioHelper audioHelper;
    /**
     * When false, a long press only shows a toast, and a release ends any running recording
     * without sending and calls onTeacherStop.
     */
    private boolean userCanSendRecord = true;

    /**
     * Runs on its own thread, started by message 272, and posts 273 every 100 ms until reset()
     * clears recordingActive; an interrupt is only printed and the loop continues.
     */
    private Runnable recordingRunnable = new Runnable() {
        @Override
        public void run() {
            while (recordingActive) {
                try {
                    Thread.sleep(100);
                    handler.sendEmptyMessage(273);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Built without a Looper argument, so it runs on the thread that creates the view. Codes: 272
     * start, 273 tick, 274 finish after a too-short recording.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 273://更新音量
                    if (recordingActive) {
                        // Each tick adds 0.1, so six ticks are needed to pass the 0.6 s too-short
                        // check in handleRelease.
                        recordSeconds += 0.1;
                        if (encoder != null && recordDialog != null) {
                            float maxVolume = encoder.getMaxVolume();
                            float volume = encoder.getVolume();
                            // Example: volume 300 and max 1000 give 300/1000*7 = 2.1, so level 2.
                            // Clamping keeps the level in 1..7, so silence shows 1. A zero max
                            // gives infinity (clamped to 7) or NaN, which casts to 0 and is
                            // clamped to 1.
                            int level = (int) (volume / (maxVolume) * 7);
                            if (level > 7) {
                                level = 7;
                            } else if (level < 1) {
                                level = 1;
                            }
                            recordDialog.setVolumeLevel(level);
                        }
                    }
                    break;
                case 272://开始
                    // Posted by startRecord; the dialog is shown again here in its idle look.
                    recordDialog.showIdleState();
                    recordDialog.show();
                    VdsAgent.showDialog((Dialog) recordDialog);
                    // Recording counts as active only from here, after the message is handled, so
                    // moves and releases that come earlier see it as not yet active.
                    recordingActive = true;
                    new Thread(recordingRunnable).start();
                    break;
                case 274://完成
                    // Runs 800 ms after the too-short hint, so the hint stays visible before the
                    // dialog closes and the fields reset.
                    recordDialog.cancel();
                    reset();
                    break;
            }
        }
    };

    public AudioRecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setBackgroundResource(AppResources.DrawableRes2.background_btn_back);
        this.context = context;
        // The cast throws ClassCastException unless the view is inflated with an Activity context.
        final Activity activity = (Activity)context;
        VoiceStorage.init(context);
        audioHelper = new AudioHelper();
        // setState acts only on a change and state starts at 1, so this call does nothing; the
        // text is set explicitly below.
        setState(1);
        recordDialog = new VoiceRecordDialog(context);
        setText("按住 说话");
        setPadding(0, 0, 0, 0);
        /**
         * 首次按下按钮
         */
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if(userCanSendRecord){
                    // Without permission it requests RECORD_AUDIO (request code 1) and shows a
                    // toast, and nothing is recorded; the user must press again once the
                    // permission is granted.
                    if(ActivityCompat.checkSelfPermission(activity,android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(activity,recordPermissons,1);
                        ToastUtil.showCenterToast(context, "没有录音权限");
                        NBSActionInstrumentation.onLongClickEventExit();
                        return false;
                    }
                    recordDialog.show();
                    VdsAgent.showDialog((Dialog) recordDialog);
                    // recordingActive is still false here because 272 is only queued, so
                    // setState(2) skips showIdleState and the 272 handler does it instead.
                    startRecord();
                    setState(2);
                }
                else{
                    ToastUtil.showToastResource(context,AppResources.StringRes2.closeRecord);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning false reports the long press as not handled.
                return false;
            }
        });

    }

    private static String[] recordPermissons = new String[]{Manifest.permission.RECORD_AUDIO};
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to the button, which is what isTouchOutside expects.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //开启录音了才编码
                if (!encoderStarted) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // ACTION_CANCEL takes this path too, so a gesture cancelled while in state 2 still
                // sends.
                handleRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                // Send and cancel switching starts only once 272 has set recordingActive.
                if (recordingActive) {
                    if (isTouchOutside(x,y)) {
                        setState(3);
                    } else {
                        setState(2);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据手指释放位置处理后续工作
     */
    private void handleRelease() {
        // The branches are checked in order: sending not allowed, then too short, then the state
        // decides between send and discard.
        if (!userCanSendRecord) {
            recordDialog.cancel();
            stopRecord(false);
            if(voiceListener != null)
                voiceListener.onTeacherStop();
            reset();
            ToastUtil.showToastResource(context,AppResources.StringRes2.closeRecord);
        } else if (!recordingActive || (0.6f > recordSeconds)) {
            stopRecord(false);
            recordDialog.showTooShortState();
            handler.sendEmptyMessageDelayed(274, 800);
        } else {
            // State 2 means the finger was released on or near the button, state 3 means it was
            // released outside.
            if (state == 2) {
                // 结束录音，发送语音
                recordDialog.cancel();
                stopRecord(true);// 结束并发送录音
                reset();
            } else if (state == 3) {
                // 取消录音
                recordDialog.cancel();
                // 结束录音，文件不发送留着，需要时可选
                stopRecord(false);
                reset();
            }
        }
    }

    /**
     * 外部取消录音
     */
    public void cancelRecording(){
        // If nothing is recording, stopRecord returns at once and only the dialog and fields are
        // reset.
        recordDialog.cancel();
        stopRecord(false);
        reset();
    }

    /**
     * 根据录音状态设为相应样式
     *
     * @param stateCode
     */
    private void setState(int stateCode) {
        // Acting only on a change means the stream of ACTION_MOVE events does not reset the text
        // or dialog each time.
        if (state != stateCode) {
            state = stateCode;
            switch (state) {
                case 1:
                    setText("按住 说话");
                    break;
                case 2:
                    setText("松开 结束");
                    if (recordingActive) {
                        recordDialog.showIdleState();
                    }
                    break;
                case 3:
                    setText("松开手指，取消发送");
                    // The state 3 dialog look is applied whether or not recording is active.
                    recordDialog.showRecordingState();
                    break;
            }
        }
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        try {
            // The default folder, external storage /recorder_audios/, is used only if setfilePath
            // has not set one; it is worked out once and then kept.
            if (filePath.equals("")) {
                filePath = Environment.getExternalStorageDirectory() + "/" + "recorder_audios" + "/";
                File file = new File(filePath);
                //建立文件夹
                if (!file.exists() && !file.isDirectory()) {
                    file.mkdirs();
                }
            }

            //根据时间戳生成fileName
            fileName = VoiceIdUtil.generateId(String.valueOf(System.currentTimeMillis()));
            // Named by an id generated from the current time in milliseconds.
            audioFile = new File(filePath, fileName);
            encoder = new Mp3Encoder(audioFile);

            // If start() throws IOException, the catch calls reset(), which clears this flag
            // again.
            encoderStarted = true;
            encoder.start();

            // Queued rather than handled inline, so the dialog update and polling thread start
            // after this method returns.
            handler.sendEmptyMessage(272);
            startTime = System.currentTimeMillis();
            startTimer();
            if(voiceListener != null){
                voiceListener.onStartRecord();
            }
        } catch (IOException e) {
            e.printStackTrace();
            recordDialog.cancel();
            reset();
        }
    }

    public boolean isRecording() {
        return recordingActive;
    }

    /**
     * 结束录音
     *
     * @param send 是否发送录音文件
     */
    private void stopRecord(boolean send) {
        // No encoder means nothing is running, so repeated stop calls do nothing.
        if (encoder == null) {
            return;
        }
        try {
            long t = System.currentTimeMillis();
            recordDuration = 0;
            // Integer division truncates: 2999 ms gives 2 s. Anything under 1 s is raised to 1.
            recordDuration = (t - startTime) / 1000;
            if (recordDuration < 1) {
                recordDuration = 1;
            }
            stopTimer();
            encoder.stop();
            if (send) {
                if(voiceListener != null){
                    // If no audio data was encoded, nothing is saved and the listener is not
                    // called.
                    if(encoder.getDataSize() == 0){
                        return;
                    }
                    VoiceStorage.save(fileName, fileName);
                    // Copied into finals because the fields are overwritten by the next recording
                    // before the asynchronous callback may run.
                    final long doneDuration = recordDuration;
                    final String donePath = filePath + fileName;
                    final String doneName = fileName;
                    encoder.finish(new Mp3Encoder.EncodeCallback() {
                        @Override
                        public void onEncodeDone() {
                            if (voiceListener != null) {
                                // Posting to the main Looper makes onStopRecord run on the main
                                // thread, whichever thread calls onEncodeDone.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        voiceListener.onStopRecord(
                                                doneDuration, donePath, doneName);
                                    }
                                });
                            }
                        }
                    });
                }
            }
            else
                encoder.cancel();

            // Reached only when no exception is thrown.
            encoder = null;
        } catch (IllegalArgumentException e) {
            // Failures are only printed; callers still call reset() afterwards.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置录音相关参数
     */
    private void reset() {
        // Only the flags, state and tick count are cleared; the encoder and timer are stopped by
        // stopRecord.
        recordingActive = false;
        encoderStarted = false;
        setState(1);
        recordSeconds = 0;
    }

    /**
     * 判断是否移动到按钮外或按钮上下80像素之外
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchOutside(int x, int y) {
        // 80 px of vertical slack: for a 100 px tall button, y = -80 or 180 is still inside, while
        // y = -81 or x = -1 is outside.
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < -80
                || y > getHeight() + 80) {
            return true;
        }
        return false;
    }

    /**
     * 设置录音保存路径
     * <p>
     * 录音按钮默认路径：外部存储根目录/recorder_audios/
     *
     * @param pathName 路径名称
     */
    public void setfilePath(String pathName) {
        // Example: "/sdcard/a" becomes "/sdcard/a/". pathName must not be null, and it must be set
        // before a recording starts to apply to it.
        if (pathName.endsWith("/")) {
            this.filePath = pathName;
        } else {
            this.filePath = pathName + "/";
        }
        //建立文件夹
        File file = new File(filePath);
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * 设置保存录音回调
     *
     * @param listener
     */
    public void setVoiceListener(VoiceRecordListener listener) {
        this.voiceListener = listener;
    }

    /**
     * 设置最大录音时长
     *
     * @param maxRecordTime 秒 默认60秒
     */
    public void setMaxRecordTime(int maxRecordTime) {
        // Counted in one-second timer ticks and read on every tick.
        this.maxRecordTime = maxRecordTime;
    }

    public void setUserCanSendRecord(boolean userCanSendRecord){
        // Read on each long press and each release.
        this.userCanSendRecord = userCanSendRecord;
    }
    /**
     * 启动计时器
     */
    private void startTimer() {
        // The count restarts with every recording.
        elapsedSeconds = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                // With the default of 60, this fires on the 60th tick, about 60 s after the start,
                // because the first run is delayed 1000 ms.
                if (elapsedSeconds == maxRecordTime) {
                    //定时后通知主线程下达录音完成命令
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleRelease();
                            timer.cancel();
                        }
                    });
                }
            }
        };
        // First run after 1000 ms, then every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 结束定时器
     */
    private void stopTimer() {
        // Cancelling drops the scheduled task. A cancelled Timer cannot be reused, so startTimer
        // creates a new one each time.
        timer.cancel();
    }
}

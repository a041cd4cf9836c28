/*
 * A push-to-talk button that records an MP3 voice clip while held and passes the result to a
 * VoiceRecordListener. A long press checks the send flag and the microphone permission, then shows
 * the VoiceRecordDialog and starts an Mp3Encoder. Message 272 on uiHandler then turns on
 * monitoring and starts a thread that ticks every 100 ms to raise volume and refresh the dialog's
 * level icon, while a one-second Timer drives the closing countdown. Finger moves switch between
 * state 2 (inside) and state 3 (outside), and lifting or cancelling the touch ends the take: in
 * state 2 it is encoded and reported if held long enough, otherwise it is discarded.
 */
package com.dramevel.salelivechat.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.chat.voicemodule.util.AudioHelper;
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
 * Must be built with an Activity context, because initialize casts it to Activity for the
 * permission check and request.
 */
public class SlAudioRecorderButton extends AppCompatButton {
    /**
     * Grows by 0.1 on each 100 ms tick of the volume thread and is zeroed in resetState, so
     * onReleaseRecord's 0.6 threshold takes about six ticks, roughly 600 ms; volatile because the
     * thread writes it and the UI thread reads it.
     */
    private volatile float volume;
    /**
     * Whole seconds counted by the countdown TimerTask since the take began, compared with
     * maxRecordTime.
     */
    private int elapsedSeconds;
    private Context context;
    private String filePath = "";
    private long startTime;
    private long recordSeconds;
    private VoiceRecordDialog recordDialog;
    private Mp3Encoder mp3Recorder;
    private File audioFile;
    private Timer countTimer;
    private TimerTask countTask;
    private String fileName;
    /**
     * Cap in seconds; the take is ended automatically when elapsedSeconds reaches it.
     */
    private int maxRecordTime = 60;
    /**
     * Button state: 1 idle, 2 held with the finger inside, 3 finger dragged outside;
     * onReleaseRecord saves in 2 and discards in 3.
     */
    private int state = 1;
    /**
     * Set true by message 272 and false by resetState; it keeps the volume thread looping and
     * gates move tracking and the too-short check.
     */
    private volatile boolean isMonitoringVolume = false;
    /**
     * True from just before the encoder starts until resetState; touch-up uses it to tell a real
     * take from a plain tap.
     */
    private boolean isRecording;
    /**
     * When false, long presses are refused and a take already in progress is discarded on release.
     */
    private boolean userCanSendRecord = true;
    private VoiceRecordListener voiceListener;
    private AudioHelper voiceHelper;

    private static  String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    // 构造函数
    public SlAudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SlAudioRecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    // 初始化方法
    private void initialize(Context ctx) {
        context = ctx;
        Activity activity = (Activity) context;
        VoiceStorage.init(context);
        voiceHelper = new AudioHelper();
        updateButtonState(1);
        recordDialog = new VoiceRecordDialog(context);
        setText("按住 说话");
        setBackgroundResource(AppResources.DrawableRes2.sl_background_round_record_noclick);
        setPadding(0, 0, 0, 0);
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                NBSActionInstrumentation.onLongClickEventEnter(view, this);

                if(!userCanSendRecord){
                    ToastUtil.showToastResource(context,AppResources.StringRes2.closeRecord);
                    NBSActionInstrumentation.onLongClickEventExit();
                    return false;
                }

                // 检查录音权限
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // 权限未授予，动态请求权限
                    ActivityCompat.requestPermissions(activity, recordPermissions, 1);
                    // The permission result is not awaited; this press ends here and the user must
                    // long-press again once permission is granted.
                    ToastUtil.showCenterToast(context,"没有录音权限");
                    NBSActionInstrumentation.onLongClickEventExit();
                    return false;
                }

                recordDialog.show();
                VdsAgent.showDialog(recordDialog);
                startRecording();
                // If startRecording hit an IOException it already reset isRecording, so the button
                // stays idle.
                if (isRecording) {
                    updateButtonState(2);
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return false;
            }
        });
    }

    // 触摸事件处理
    @Override public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every path still hands the event to the superclass so that long-click detection keeps
        // working.
        int touchX = (int) motionEvent.getX();
        int touchY = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // A lift with no take running, such as a tap released before the long press fired,
                // only restores the idle look.
                if (!isRecording) {
                    resetState();
                    return super.onTouchEvent(motionEvent);
                } else {
                    onReleaseRecord();

                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!isRecording) {
                    resetState();
                    return super.onTouchEvent(motionEvent);
                } else {
                    onReleaseRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Position is tracked only once message 272 has started monitoring; earlier moves
                // are ignored.
                if (isMonitoringVolume) {
                    if(isOutsideButton(touchX,touchY)) {
                        updateButtonState(3);
                    } else {
                        updateButtonState(2);
                    }
                }

                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Called on touch-up or cancel and by the countdown at the time cap.
     */
    private void onReleaseRecord() {

        if(!userCanSendRecord){
            recordDialog.cancel();
            stopRecording(false);
            if (voiceListener != null) {
                voiceListener.onTeacherStop();
            }
            resetState();
            ToastUtil.showToastResource(context,AppResources.StringRes2.closeRecord);
            return;
        }

        // Too short: volume under 0.6, or monitoring not started yet. The notice stays for 800 ms
        // until message 274 closes the dialog and resets, and isRecording remains true until then.
        if (volume < 0.6 || !isMonitoringVolume) {
            stopRecording(false);
            recordDialog.showTooShortState();
            uiHandler.sendEmptyMessageDelayed(274, 800);
            return;
        }

        if (state == 2) {
            recordDialog.cancel();
            stopRecording(true);
            resetState();
        } else {
            if (state == 3) {
                recordDialog.cancel();
                stopRecording(false);
                resetState();
            }
        }

    }

    // 重置方法
    public void cancelRecording() {
        recordDialog.cancel();
        stopRecording(false);
        resetState();
    }

    // 状态更新方法
    private void updateButtonState(int newState) {
        // Returning early on an unchanged state means the stream of ACTION_MOVE events redraws
        // only when the finger crosses the boundary.
        if (state == newState) {
            return;
        }
        state = newState;
        switch (newState) {
            case 1:
                setText("按住 说话");
                setBackgroundResource(AppResources.DrawableRes2.sl_background_round_record_noclick);
                setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                setText("松开 结束");
                setBackgroundResource(AppResources.DrawableRes2.sl_background_round_record_click);
                setTextColor(Color.parseColor("#99FFFFFF"));
                if (isMonitoringVolume) {
                    recordDialog.showIdleState();
                }
                break;
            case 3:
                setText("松开 结束");
                setBackgroundResource(AppResources.DrawableRes2.sl_background_round_record_click);
                setTextColor(Color.parseColor("#99FFFFFF"));
                recordDialog.showRecordingState();
                break;
        }
    }

    // 录音开始方法
    private void startRecording() {
        try {
            // The default directory under external storage is built only when setfilePath has not
            // supplied one.
            if (filePath.equals("")) {
                filePath = Environment.getExternalStorageDirectory() + "/recorder_audios/";
                File fileDir = new File(filePath);
                if (!fileDir.exists() && !fileDir.isDirectory()) {
                    fileDir.mkdirs();
                }
            }
            fileName = VoiceIdUtil.generate(String.valueOf(System.currentTimeMillis()));
            audioFile = new File(filePath, fileName);
            mp3Recorder = new Mp3Encoder(audioFile);
            isRecording = true;
            mp3Recorder.start();
            // Monitoring starts on the handler's next pass rather than here, so move tracking and
            // the volume loop wait for message 272.
            uiHandler.sendEmptyMessage(272);
            startTime = System.currentTimeMillis();
            startCountdown();
            if (voiceListener != null) {
                voiceListener.onStartRecord();
            }
        } catch (IOException e) {
            e.printStackTrace();
            recordDialog.cancel();
            resetState();
        }
    }

    public boolean isMonitoringVolume(){
        return isMonitoringVolume;
    }

    // 录音结束方法
    private void stopRecording(boolean saveRecord) {

        if(mp3Recorder==null){
            notifyCancel();
            return;
        }

        try {
            long currentTime = System.currentTimeMillis();
            recordSeconds = 0;
            // Whole seconds rounded down, at least 1: 2,700 ms gives 2, and 400 ms gives 0, which
            // is raised to 1.
            recordSeconds = (currentTime - startTime) / 1000;
            if (recordSeconds < 1) {
                recordSeconds = 1;
            }
            stopCountdown();
            mp3Recorder.stop();
            if (saveRecord) {
                if (voiceListener != null) {


                    // An encoder that captured no data is reported as cancelled instead of saved.
                    if(mp3Recorder.getDataSize()==0){
                        voiceListener.cancel();
                        return;
                    }

                    VoiceStorage.save(fileName, fileName);
                    // The values are copied because the callback can run after the next take has
                    // changed these fields.
                    final long savedSeconds = recordSeconds;
                    final String savedPath = filePath + fileName;
                    final String savedName = fileName;
                    mp3Recorder.finish(new Mp3Encoder.EncodeCallback() {
                        @Override
                        public void onEncodeDone() {


                            if (voiceListener == null) {
                                return;
                            }
                            // Posting to the main looper runs the listener on the UI thread,
                            // whichever thread calls onEncodeDone.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    voiceListener.onStopRecord(savedSeconds, savedPath, savedName);
                                }
                            });
                        }
                    });
                }
            } else {
                notifyCancel();
                mp3Recorder.cancel();
            }
            // Cleared so that a later stop takes the null branch.
            mp3Recorder = null;
        } catch (IllegalArgumentException e) {
            notifyCancel();
            e.printStackTrace();
        } catch (SecurityException e) {
            notifyCancel();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            notifyCancel();
            e.printStackTrace();
        } catch (Exception e) {
            notifyCancel();
            e.printStackTrace();
        }
    }

    private void notifyCancel() {
        if (voiceListener != null) {
            voiceListener.cancel();
        }
    }

    // 状态重置方法
    private synchronized void resetState() {
        isMonitoringVolume = false;
        isRecording = false;

        updateButtonState(1);
        volume = (float) 0.0;
    }

    // 判断是否在按钮外
    private boolean isOutsideButton(int x, int y) {
        // Horizontal bounds are exact, but 80 px of slack is allowed above and below: with a
        // height of 100, y = -50 or 170 is inside and y = 181 is outside.
        if (x < 0 || x > getWidth()) {
            return true;
        }

        if (y < -80 || y > getHeight() + 80) {
            return true;
        }

        return false;
    }

    // UI更新线程
    private Runnable volumeRunnable = new Runnable() {
        @Override public void run() {
            // Runs on its own thread, started by message 272, until resetState clears the flag;
            // each pass sleeps 100 ms, advances volume and asks for a level refresh.
            while (isMonitoringVolume) {
                try {
                    Thread.sleep(100);
                    synchronized (SlAudioRecorderButton.this) {
                        // Rechecked under the lock because resetState may have run during the
                        // sleep.
                        if (isMonitoringVolume) {
                            volume += 0.1;
                        }
                    }
                    uiHandler.sendEmptyMessage(273);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 272:
                    recordDialog.showIdleState();
                    recordDialog.show();
                    VdsAgent.showDialog(recordDialog);
                    isMonitoringVolume = true;
                    new Thread(volumeRunnable).start();
                    break;
                case 273:
                    if (!isMonitoringVolume) {
                        return;
                    }
                    // A late 273 can arrive after stopRecording cleared the encoder, and it is
                    // then dropped.
                    if (mp3Recorder == null || recordDialog == null) {
                        return;
                    }
                    float maxAmplitude = mp3Recorder.getMaxVolume();
                    // The level is volume over maximum scaled to 1..6, so 2,000 of 4,000 gives 3;
                    // a zero maximum yields infinity or NaN, which the clamps turn into 6 or 1.
                    int amplitude = (int) (mp3Recorder.getVolume() / maxAmplitude * 6);
                    if (amplitude > 6) {
                        amplitude = 6;
                    }
                    if (amplitude < 1) {
                        amplitude = 1;
                    }
                    recordDialog.setVolumeLevel(amplitude);
                    break;
                case 274:
                    recordDialog.cancel();
                    resetState();
                    break;
            }
        }
    };

    // 其他公共方法
    public void setfilePath(String path) {
        // A trailing slash is guaranteed because stopRecording joins filePath and fileName
        // directly: "/data/voice" becomes "/data/voice/".
        if (path.endsWith("/")) {
            filePath = path;
        } else {
            filePath = path + "/";
        }
        File fileDir = new File(filePath);
        if (!fileDir.exists() && !fileDir.isDirectory()) {
            fileDir.mkdirs();
        }
    }

    public void setVoiceListener(VoiceRecordListener listener) {
        voiceListener = listener;
    }
    public void setMaxRecordTime(int maxTime) {
        maxRecordTime = maxTime;
    }
    public void setUserCanSendRecord(boolean canSend) {
        userCanSendRecord = canSend;
    }
    /**
     * The first tick comes 1 s after start, then one every second, and once 10 or fewer seconds
     * remain each tick posts a countdown update; with the default 60 the countdown appears at 50,
     * and at 60 the take ends through onReleaseRecord.
     */
    private void startCountdown() {
        elapsedSeconds = 0;
        countTimer = new Timer();
        countTask = new TimerTask() {
            @Override public void run() {
                elapsedSeconds++;

                int remainingTime = maxRecordTime - elapsedSeconds;

                if (remainingTime <= 10) {
                    uiHandler.post(new Runnable() {
                        @Override public void run() {
                            recordDialog.showCountdown(maxRecordTime - elapsedSeconds);
                            if (elapsedSeconds == maxRecordTime) {
                                onReleaseRecord();
                                countTimer.cancel();
                            }
                        }
                    });
                }
            }
        };
        countTimer.schedule(countTask, 1000, 1000);
    }

    /**
     * Each take creates a new Timer in startCountdown, so this cancels only the current one.
     */
    private void stopCountdown() {
        countTimer.cancel();
    }
}

/*
 * An image view that toggles an MP3 recording on each click. The first click pauses AudioPlayer
 * playback, starts the recorder and a frame animation. The next click stops the recorder, writes
 * the elapsed wall-clock time into the AudioEntity and passes that entity to the listener's
 * onComplete. setAudioEntity has to run before the first click, because it supplies the output
 * path and both the progress callback and the stop path write into the entity. Recording also ends
 * by itself at 180 seconds.
 */
package com.ixleria.android.im.expand.homework.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.im.expand.homework.audio.AudioPlayer;
import com.ixleria.android.im.expand.homework.audio.IOnProgressListener;
import com.ixleria.mp3recorder.Mp3Recorder;
import com.ixleria.mp3recorder.Mp3RecorderHelper;
import com.ixleria.xrichtext.AudioEntity;

public class RecordButton extends AppCompatImageView {
    private static final String TAG = "@@@ RecordButton";
    /**
     * Wall-clock milliseconds taken on the click that started recording; the stopping click
     * subtracts it to get the duration.
     */
    private long downTime;
    private boolean isRecording;
    private Mp3Recorder mRecorder;
    private AudioEntity entity;
    /**
     * Optional; every callback null-checks it, so with no listener set, recording still works but
     * nothing is reported.
     */
    private IOnProgressListener listener;

    public void setOnRecordListener(IOnProgressListener listener){
        this.listener = listener;
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RecordButton(Context context) {
        this(context, null);
        init();
    }

    private void init() {
        Mp3RecorderHelper.init(IxleriaApp.getInstance(), false);

        mRecorder = new Mp3Recorder();
        // maximum recording length: 180 s
        mRecorder.setMaxDuration(180);
        mRecorder.setRecordListener(new Mp3Recorder.RecordListener() {
            @Override
            public void onStart() {
                if (listener!= null){
                    listener.onStart();
                }
            }

            @Override
            public void onRecording(double recDuration, double volume) {
                // recDuration is used as milliseconds and truncated to a long. Progress is
                // reported in whole seconds, so 2750.6 gives 2750 ms and a progress of 2.
                long durationMs = Double.valueOf(recDuration).longValue();
                entity.setDuration(durationMs);
                if (listener!= null){
                    listener.onProgress((int)(durationMs/1000));
                }
            }

            @Override
            public void onMaxDurationReached() {
                // Reports the fixed cap of 180000 ms instead of a measured time, which matches the
                // 180 s limit set above.
                stopRecord(180*1000);
            }

            @Override
            public void onResume() {

            }

            public void onReset() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop(int reason) {

            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isRecording){
                    // Duration is the gap between clicks. A start at 10000 ms and a stop at 14500
                    // ms store 4500 ms, overwriting the value onRecording wrote.
                    stopRecord(System.currentTimeMillis() - downTime);
                }else{
                    startRecord();
                    // Taken after startRecord returns, so the time spent starting the recorder is
                    // not counted.
                    downTime = System.currentTimeMillis();
                }
            }
        });
    }

    public void setAudioEntity(AudioEntity entity){
        this.entity = entity;
        mRecorder.setOutputPath(entity.getUrl());
    }

    /**
     * The resource must be an animation-list, since getDrawable is cast to AnimationDrawable.
     */
    private void startAnimation(ImageView iv) {
        iv.setImageResource(R.drawable.anim_audio_record);
        AnimationDrawable mRecordingDrawable = (AnimationDrawable) iv
                .getDrawable();
        mRecordingDrawable.start();
    }

    private void stopAnimation(ImageView iv) {
        iv.setImageResource(R.drawable.anim_audio_record);
        AnimationDrawable mRecordingDrawable = (AnimationDrawable) iv
                .getDrawable();
        mRecordingDrawable.stop();
    }

    /**
     * Ends recording, stores the given duration in the entity and hands the entity to onComplete.
     * It is used by both the click toggle and the max-duration callback.
     */
    private void stopRecord(long duration){
        isRecording = false;
        mRecorder.stop(3);
        entity.setDuration(duration);
        if (listener!= null){
            listener.onComplete(entity);
        }
        stopAnimation(this);
    }

    private void startRecord(){
        // Pauses any current playback before the recorder starts.
        AudioPlayer.getInstance().pausePlay();
        isRecording = true;
        mRecorder.start();
        startAnimation(this);
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Public stop for callers outside the view: it stops the recorder and animation but leaves the
     * entity's duration alone and does not call onComplete.
     */
    public void stopRecord() {
        isRecording = false;
        mRecorder.stop(3);
        stopAnimation(this);
    }


}

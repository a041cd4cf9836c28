/*
 * Runs a hold-to-record control on a sentence pager. A long press first checks the network. If it
 * is available, the press posts a what-0 Message on RxBus, pauses playback, locks pager scrolling,
 * expands the recorder view, shrinks the play and cancel buttons, requests the recording and
 * storage permissions and resets the audio player. The recorder starts only when the permission
 * answer arrives, which can be after onLongClick has returned. A click while recording,
 * RecorderView's onFinish callback or a denied permission each undo this: they unlock the pager,
 * collapse the views and clear the recording flag, and the first two also stop the recorder.
 */
package com.ixleria.android.kouyu.audio;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatia.AIEngineHelper;
import com.lanvatia.AIRecorder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.kouyu.sentence.SenViewPager;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.RecorderView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@NBSInstrumented
public class RecordButtonHandler implements View.OnClickListener, View.OnLongClickListener, RecorderView.ProgressChangeListener {

    private AIRecorder recorder;

    /**
     * True from the long press until a click, onFinish or a permission denial. It is set before
     * the recorder actually starts, which is why onClick also checks recorder.isRunning.
     */
    private boolean recording;
    private Activity activity;
    private AIRecorder.Callback callback;
    private SenViewPager viewPager;
    private TextView tipText;
    private ImageView imageView;
    private Button playButton;
    private Button cancelButton;
    private AudioPlayer2 player;
    private RecorderView recorderView;

    public RecordButtonHandler(Activity activity, AIRecorder recorder, AIRecorder.Callback callback,
                               SenViewPager viewPager, TextView tipText, ImageView imageView,
                               Button playButton, Button cancelButton, AudioPlayer2 player,
                               RecorderView recorderView) {
        this.activity = activity;
        this.recorder = recorder;
        this.callback = callback;
        this.viewPager = viewPager;
        this.tipText = tipText;
        this.imageView = imageView;
        this.playButton = playButton;
        this.cancelButton = cancelButton;
        this.player = player;
        this.recorderView = recorderView;
    }

    @Override
    public boolean onLongClick(View v) {
        // The instrumentation enter and exit calls must stay paired, which is why the early return
        // below calls exit first.
        NBSActionInstrumentation.onLongClickEventEnter(v, this);
        XLog.debug("=T=", "onLongClick: ");
        if (activity != null && !NetworkUtil.isNetAvailable(activity)) {
            BaseApplication.toast(activity.getString(R.string.net_error));
            NBSActionInstrumentation.onLongClickEventExit();
            // Returning true consumes the gesture, so no click follows when the finger lifts.
            return true;
        }
        Message message = new Message();
        message.what = 0;
        RxBus.getInstance().post(message);

        recording = true;
        // The play button goes back to its play icon because playback is paused here.
        if (player.isPlaying()) {
            player.pause();
            playButton.setBackgroundResource(R.drawable.spoken_play);
        }
        viewPager.setIsCanScroll(false);
        expandAnimation();
        startRecording();
        // This runs right after the permission request is sent, not after its answer. So the
        // player is stopped and reset to Idle whether or not recording starts, and release(false)
        // keeps it usable for a later prepareLocal.
        player.release(false);
        NBSActionInstrumentation.onLongClickEventExit();
        // Returning false lets the view still deliver onClick when the finger is lifted, and that
        // click is what stops the recording.
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        XLog.debug("=T=", "onClick: ");
        // A click without a preceding long press, or before the permission answer has let the
        // recorder start, does nothing.
        if (recording && recorder.isRunning()) {
            viewPager.setIsCanScroll(true);
            collapseAnimation();
            recorder.stop();
            recording = false;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Called by RecorderView through ProgressChangeListener. Unlike onClick, it checks neither
     * recording nor isRunning and stops the recorder every time.
     */
    @Override
    public void onFinish() {
        viewPager.setIsCanScroll(true);
        // collapseAnimation leaves the progress at 0. A zero progress therefore means the views
        // are already collapsed, and animating them back a second time is skipped.
        if (recorderView.getProgress() != 0) {
            collapseAnimation();
        }
        recorder.stop();
        recording = false;
    }

    private void expandAnimation() {
        XLog.debug("=T=", "startExpandAnimation: ");
        // This is the layout offset between the recorder view and the play button. getLeft ignores
        // translation and scale, so collapseAnimation recomputes the same value. Example: a
        // recorder left of 400 and a play left of 100 give transX 300, moving the play button +300
        // and the cancel button -300 while both shrink to scale 0.
        int transX = recorderView.getLeft() - playButton.getLeft();
        ObjectAnimator animX1 = ObjectAnimator.ofFloat(recorderView, "scaleX", 1f, 1.46f);
        ObjectAnimator animY1 = ObjectAnimator.ofFloat(recorderView, "scaleY", 1f, 1.46f);
        ObjectAnimator tipAlpha = ObjectAnimator.ofFloat(tipText, "alpha", 1f, 0f);
        ObjectAnimator playAnimX = ObjectAnimator.ofFloat(playButton, "scaleX", 1f, 0f);
        ObjectAnimator playAnimY = ObjectAnimator.ofFloat(playButton, "scaleY", 1f, 0f);
        ObjectAnimator cancleAnimX = ObjectAnimator.ofFloat(cancelButton, "scaleX", 1f, 0f);
        ObjectAnimator cancleAnimY = ObjectAnimator.ofFloat(cancelButton, "scaleY", 1f, 0f);
        ObjectAnimator playTransX = ObjectAnimator.ofFloat(playButton, "translationX", 0f, transX);
        ObjectAnimator cancleTransX = ObjectAnimator.ofFloat(cancelButton, "translationX", 0f, transX * -1);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        // All nine animators run together over 300 ms on a decelerating curve. The recorder view
        // grows to 1.46 times its size and the tip text fades out.
        set.setDuration(300);
        set.playTogether(animX1, animY1, playAnimX, playAnimY, cancleAnimX, cancleAnimY,
                playTransX, cancleTransX, tipAlpha);
        set.start();
        // Progress restarts from 0 for each recording.
        recorderView.setProgress(0);
        recorderView.start();
    }

    private void collapseAnimation() {
        int transX = recorderView.getLeft() - playButton.getLeft();
        // Mirrors expandAnimation with the start and end values swapped, returning every view to
        // scale 1, translation 0 and full alpha.
        ObjectAnimator animX1 = ObjectAnimator.ofFloat(recorderView, "scaleX", 1.46f, 1f);
        ObjectAnimator animY1 = ObjectAnimator.ofFloat(recorderView, "scaleY", 1.46f, 1f);
        ObjectAnimator tipAlpha = ObjectAnimator.ofFloat(tipText, "alpha", 0f, 1f);
        ObjectAnimator playAnimX = ObjectAnimator.ofFloat(playButton, "scaleX", 0f, 1f);
        ObjectAnimator playAnimY = ObjectAnimator.ofFloat(playButton, "scaleY", 0f, 1f);
        ObjectAnimator cancleAnimX = ObjectAnimator.ofFloat(cancelButton, "scaleX", 0f, 1f);
        ObjectAnimator cancleAnimY = ObjectAnimator.ofFloat(cancelButton, "scaleY", 0f, 1f);
        ObjectAnimator playTransX = ObjectAnimator.ofFloat(playButton, "translationX", transX, 0f);
        ObjectAnimator cancleTransX = ObjectAnimator.ofFloat(cancelButton, "translationX", transX * -1, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(300);
        set.playTogether(animX1, animY1, playAnimX, playAnimY, cancleAnimX, cancleAnimY,
                playTransX, cancleTransX, tipAlpha);
        set.start();
        // The progress reset to 0 here is what the zero check in onFinish relies on.
        recorderView.stop();
        recorderView.setProgress(0);
    }

    private void startRecording() {
        // RxPermissions' request emits a single Boolean that is true only when both permissions
        // are granted. Errors and completion are ignored.
        new RxPermissions(activity)
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onPermissionResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    private void onPermissionResult(Boolean result) {
        if (result) {
            String savePath = AIEngineHelper.getRecorderPath();
            // The output path and the value 180 are passed straight to the recorder, and results
            // reach the callback given to the constructor.
            recorder.start(savePath, 180, callback);
        } else {
            // A denial undoes the UI changes of the long press but does not resume the paused
            // playback, which release(false) has already reset.
            BaseApplication.toast("录音权限未开启");
            viewPager.setIsCanScroll(true);
            collapseAnimation();
            recording = false;
        }
    }
}

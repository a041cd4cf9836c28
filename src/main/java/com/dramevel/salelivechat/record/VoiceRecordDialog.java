/*
 * A dialog that gives visual feedback for the push-to-talk button: the normal prompt, a recording
 * icon, a too-short notice or a countdown, plus a volume level icon. It sizes itself to its
 * content and cannot be dismissed with the back key, so it closes only when code cancels it. The
 * public methods all do nothing unless the dialog is showing, and otherwise they route through
 * showState, which sets the visibility of the whole group of state views at once. The too-short
 * and countdown states share labelType3, and each one rewrites its text.
 */
package com.dramevel.salelivechat.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;

public class VoiceRecordDialog extends Dialog {



    /**
     * These codes are used only by this dialog's showState.
     */
    private final int stateRecording = 2;
    private final int stateTooShort = 3;
    private final int stateNormal = 1;
    private final int stateCountdown = 4;
    /**
     * The view fields stay null until onCreate binds them.
     */
    private LinearLayout typeLayout1;
    private TextView labelType1;
    private TextView labelType2;
    private TextView labelType3;
    private TextView lastTimeText;
    private ImageView typeIcon2;
    private ImageView typeIcon3;
    private ImageView dialogIcon;
    private ImageView voiceIcon;
    private Context context;

    public VoiceRecordDialog(@NonNull Context context) {
        super(context, AppResources.StyleRes.MyDialog);
        this.context = context;
    }

    /**
     * Dialog runs this on first show, so the views exist only from then on, which is why the
     * public methods check isShowing.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.sl_dialog_voice_size);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The back key cannot dismiss it, so closing is left to cancel calls made by the button.
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        labelType1 = findViewById(AppResources.IdRes.slRecorder_label_Type1);
        labelType2 = findViewById(AppResources.IdRes.slRecorder_label_Type2);
        labelType3 = findViewById(AppResources.IdRes.slRecorder_label_Type3);
        typeLayout1 = findViewById(AppResources.IdRes.slRecordVoiceType1);
        typeIcon2 = findViewById(AppResources.IdRes.slRecordVoiceType2);
        typeIcon3 = findViewById(AppResources.IdRes.slRecordVoiceType3);
        lastTimeText = findViewById(AppResources.IdRes.slRecordVoiceLastTime);
        dialogIcon = findViewById(AppResources.IdRes.slRecorder_dialog_icon);
        voiceIcon = findViewById(AppResources.IdRes.slRecorder_dialog_voice);
    }

    // 显示初始状态
    public void showIdleState() {
        // Before the first show the view fields are still null, so the same guard appears in every
        // public method.
        if (isShowing()) {
            showState(stateNormal);
        }
    }

    // 显示录音中状态
    public void showRecordingState() {
        if (isShowing()) {
            showState(stateRecording);
        }
    }

    // 显示录音时间太短的状态
    public void showTooShortState() {
        if (isShowing()) {
            showState(stateTooShort);
        }
    }


    /**
     * Shows remainingTime both inside the sentence and as a separate number; the button calls this
     * each second from 10 seconds left down to 0.
     */
    public void showCountdown(int remainingTime) {
        if (isShowing()) {
            showState(stateCountdown);
            labelType3.setText("还可以说" + remainingTime + "秒");
            lastTimeText.setText(String.valueOf(remainingTime));
        }
    }

    // 显示指定状态的界面元素
    private void showState(int state) {
        // Each case sets all seven state views, so the result never depends on the previous state;
        // dialogIcon and voiceIcon are left untouched. Each TextView or layout change is followed
        // by a matching VdsAgent.onSetViewVisibility call.
        switch (state) {
            case stateNormal:
                typeLayout1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(typeLayout1, View.VISIBLE);
                labelType1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(labelType1, View.VISIBLE);
                typeIcon2.setVisibility(View.GONE);
                labelType2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(labelType2, View.GONE);
                lastTimeText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lastTimeText, View.GONE);
                typeIcon3.setVisibility(View.GONE);
                labelType3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(labelType3, View.GONE);
                break;
            case stateRecording:
                typeLayout1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(typeLayout1, View.GONE);
                labelType1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(labelType1, View.GONE);
                typeIcon2.setVisibility(View.VISIBLE);
                labelType2.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(labelType2, View.VISIBLE);
                lastTimeText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lastTimeText, View.GONE);
                typeIcon3.setVisibility(View.GONE);
                labelType3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(labelType3, View.GONE);
                break;
            case stateCountdown:
                typeLayout1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(typeLayout1, View.GONE);
                labelType1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(labelType1, View.GONE);
                typeIcon2.setVisibility(View.GONE);
                labelType2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(labelType2, View.GONE);
                lastTimeText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lastTimeText, View.VISIBLE);
                typeIcon3.setVisibility(View.GONE);
                labelType3.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(labelType3, View.VISIBLE);
                break;
            case stateTooShort:
                typeLayout1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(typeLayout1, View.GONE);
                labelType1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(labelType1, View.GONE);
                typeIcon2.setVisibility(View.GONE);
                labelType2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(labelType2, View.GONE);
                lastTimeText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lastTimeText, View.GONE);
                typeIcon3.setVisibility(View.VISIBLE);
                labelType3.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(labelType3, View.VISIBLE);
                // labelType3 is shared with the countdown, so this state has to set its own text
                // each time.
                labelType3.setText("说话时间太短");
                break;
        }
    }

    // 设置音量等级，对应于录音时的音量变化
    public void setVolumeLevel(int volumeLevel) {
        // The drawable is found by name: level 3 loads sl_voice3. The button keeps levels in 1..6,
        // and getIdentifier returns 0 for a name that does not exist.
        if (isShowing()) {
            int resId = context.getResources().getIdentifier(
                    "sl_voice" + volumeLevel,
                    "drawable",
                    context.getPackageName()
            );
            voiceIcon.setImageResource(resId);
        }
    }

}

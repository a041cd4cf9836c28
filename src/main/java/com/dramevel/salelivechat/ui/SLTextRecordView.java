/*
 * Switches a chat input bar between a tappable text field and a voice-record button. Four flags
 * decide what is shown: voice permission, text permission, teacher mute and playback mode;
 * viewType picks the mode when both inputs are allowed. Every setter stores its flag and then
 * calls updateViewState, which recomputes visibility with playback first, then mute, then the four
 * permission combinations. Recorder events are forwarded to an outside VoiceRecordListener, and
 * text requests go to a ChatEditListener. After construction, voice is off, text is on and the
 * text view is shown.
 */
package com.dramevel.salelivechat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.salelivechat.util.ToastHelper;
import com.dramevel.salelivechat.record.SlAudioRecorderButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 文字输入与录音切换组件
 */
public class SLTextRecordView extends RelativeLayout {

    /**录音输入界面*/
    private static final int sl_record_view = 16;
    /**文字输入界面*/
    private static final int sl_recordText_view = 17;

    /**录音按钮*/
    private SlAudioRecorderButton audioRecorderButton;
    /**文字键盘输入*/
    private TextView centerTextView;
    /**文字与录音切换按钮*/
    private ImageView recordTextBtn;

    /**语音权限*/
    private boolean voiceEnabled = true;

    /**文本权限*/
    private boolean chatEnabled = true;

    /**是否被老师禁言*/
    private boolean muted = false;

    /**是否为回放模式，回放模式只能看到文字，不能切换状态*/
    private boolean playbackMode = false;

    /**
     * Receives the recorder events forwarded from audioRecorderButton; while null, those events
     * are dropped.
     */
    private VoiceRecordListener voiceListener;

    /**
     * Asked to open text editing, either on a tap of the text field or when switching from record
     * mode to text mode.
     */
    private ChatEditListener editListener;

    /**视图状态：16录音输入界面，17文字输入界面*/
    private int viewType;

    public interface ChatEditListener {
        void onRequestEdit();
    }

    /**
     * initView ends with resetState, so the initial flags are applied before the view is first
     * shown.
     */
    public SLTextRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SLTextRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(AppResources.layout.sl_layout_recordtext, this);
        centerTextView = findViewById(AppResources.id.centerTextView);
        recordTextBtn = findViewById(AppResources.id.slRecordTextBtn);

        audioRecorderButton = findViewById(AppResources.id.slAudioRecorderButton);

        centerTextView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // A tap opens editing only when text is allowed, the user is not muted and
                // playback is off; the voice flag is not checked.
                if (chatEnabled && !muted && !playbackMode) {
                    if (editListener != null)
                        editListener.onRequestEdit();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Each callback checks voiceListener for null when it fires, so the listener can be set
        // after construction.
        audioRecorderButton.setVoiceListener(new VoiceRecordListener() {
            @Override
            public void onStartRecord() {
                //点击按钮进行录音
                if (voiceListener != null)
                    voiceListener.onStartRecord();
            }

            @Override
            public void onStopRecord(long time, String path, String fileName) {
                if (voiceListener != null)
                    voiceListener.onStopRecord(time, path, fileName);
            }

            @Override
            public void cancel() {
                //录音终止
                if (voiceListener != null)
                    voiceListener.cancel();
            }

            @Override
            public void onTeacherStop() {
                //老师主动停麦
                if (voiceListener != null)
                    voiceListener.onTeacherStop();
            }
        });

        recordTextBtn.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                //在文字输入界面与录音输入界面之间切换
                if (viewType == sl_recordText_view) {
                    viewType = sl_record_view;
                } else if (viewType == sl_record_view) {
                    viewType = sl_recordText_view;
                    if (editListener != null)
                        editListener.onRequestEdit();
                }
                updateViewState();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        resetState(); // 初始化状态，文本模式可用
    }

    // 重置为文本模式可用初始状态
    private void resetState() {
        // Only the permission flags and viewType are reset; muted and playbackMode keep their
        // values.
        voiceEnabled = false;
        chatEnabled = true;
        viewType = sl_recordText_view;
        updateViewState();
    }

    /**
     * 是否是回放模式
     *
     * @param playbackMode
     */
    public void setPlayback(boolean playbackMode) {
        this.playbackMode = playbackMode;
        updateViewState();
    }

    //获取当前视图类型
    public int getViewType() {
        // Returns 16 in record mode and 17 in text mode.
        return viewType;
    }

    /**
     * 老师禁言状态
     *
     * @param muted 是否禁言
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        // When muting, a toast appears only if a recording is in progress, and any recording is
        // then cancelled. Unmuting only recomputes the view.
        if (muted) {
            if(audioRecorderButton.isMonitoringVolume())
                ToastHelper.showChatToast(getContext(), "", AppResources.drawable.sl_no_speek);
            cancelRecording();
        }
        updateViewState();
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    /**
     * 语音权限设置
     *
     * @param voiceEnabled 是否开启语音发送功能
     */
    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
        if (!voiceEnabled) {
            // Turning voice off cancels any active recording, and the toast is shown only while
            // recording. Turning voice on keeps the current viewType.
            if(audioRecorderButton.isMonitoringVolume())
                ToastHelper.showChatToast(getContext(), "老师关闭了语音", AppResources.drawable.sl_no_speek);
            cancelRecording();
        }
        updateViewState();
    }

    /**
     * 停止语音输入
     */
    public void stopVoiceInput() {
        // Like setVoiceEnabled(false), but it uses a centered toast instead.
        this.voiceEnabled = false;
        if(audioRecorderButton.isMonitoringVolume())
            ToastUtil.showCenterToast(getContext(), "");
        cancelRecording();
        updateViewState();
    }


    /**
     * 文字权限设置
     *
     * @param chatEnabled 是否允许文字输入
     */
    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
        updateViewState();
    }

    //开启语音
    public void enableVoice() {
        this.voiceEnabled = true;
        // Unlike setVoiceEnabled(true), this also switches to record mode. When text is off, the
        // voice-only branch shows the recorder either way.
        this.viewType = sl_record_view;
        updateViewState();
    }

    /**
     * 当前是否允许文字输入
     *
     * @return 是否允许
     */
    public boolean isChatEnabled() {
        return chatEnabled;
    }

    /**
     * 当前是否允许语音输入
     *
     * @return 是否允许
     */
    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    /**
     * 是否被老师禁言
     *
     * @return 是否被禁言
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * 更新视图状态
     */
    private void updateViewState() {
        //回放模式禁止输入，显示文字信息
        if (playbackMode) {
            // Playback returns early. It changes only the switch button and the text field's
            // background and text; the recorder button and the text field's visibility keep their
            // last values.
            recordTextBtn.setVisibility(View.GONE);
            centerTextView.setBackgroundResource(AppResources.drawable.sl_background_round_stroke);
            centerTextView.setText("回放期间不可以发言奥～");
            return;
        }
        //被老师禁言后，禁用文字组件，显示禁言信息
        if (muted) {
            // Mute outranks every permission combination: only the text field stays visible,
            // showing the mute notice.
            centerTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(centerTextView, View.VISIBLE);
            recordTextBtn.setVisibility(View.GONE);
            audioRecorderButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(audioRecorderButton, View.GONE);
            centerTextView.setBackgroundResource(AppResources.drawable.sl_background_round_stroke);
            centerTextView.setText("你已被老师禁言");
            return;
        }

        //文字、语音都打开则，可以进行文字语音切换
        if (voiceEnabled && chatEnabled) {
            // 双打开（可以在聊天模式和录音模式之间切换）
            if (viewType == sl_record_view) {
                //录音模式
                recordTextBtn.setVisibility(View.VISIBLE);
                // In record mode, the switch button gets the written icon, and tapping it moves to
                // text mode.
                recordTextBtn.setBackgroundResource(AppResources.drawable.input_field_icon_written);
                audioRecorderButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(audioRecorderButton, View.VISIBLE);
                centerTextView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(centerTextView, View.GONE);
                centerTextView.setBackgroundResource(AppResources.drawable.sl_background_round_textcontent);
            } else if (viewType == sl_recordText_view) {
                //文字模式，按钮设置成录音按钮
                recordTextBtn.setVisibility(View.VISIBLE);
                // In text mode, the switch button gets the voice icon, and tapping it moves to
                // record mode.
                recordTextBtn.setBackgroundResource(AppResources.drawable.input_field_icon_voice);
                audioRecorderButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(audioRecorderButton, View.GONE);
                centerTextView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(centerTextView, View.VISIBLE);
                centerTextView.setBackgroundResource(AppResources.drawable.sl_background_round_textcontent);
            }

        } else if (voiceEnabled && !chatEnabled) {
            // 只开语音（直接显示录音按钮）
            recordTextBtn.setVisibility(View.GONE);
            audioRecorderButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(audioRecorderButton, View.VISIBLE);
            centerTextView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(centerTextView, View.GONE);
            centerTextView.setBackgroundResource(AppResources.drawable.sl_background_round_textcontent);
        } else if (!voiceEnabled && chatEnabled) {
            // 只开文字（文字模式）
            recordTextBtn.setVisibility(View.GONE);
            audioRecorderButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(audioRecorderButton, View.GONE);
            centerTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(centerTextView, View.VISIBLE);
            centerTextView.setBackgroundResource(AppResources.drawable.sl_background_round_textcontent);
        } else if (!voiceEnabled && !chatEnabled) {
            // 双关，显示全体禁言信息
            recordTextBtn.setVisibility(View.GONE);
            audioRecorderButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(audioRecorderButton, View.GONE);
            centerTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(centerTextView, View.VISIBLE);
            // With both inputs off, the field switches to the stroke background and shows the
            // all-muted notice.
            centerTextView.setBackgroundResource(AppResources.drawable.sl_background_round_stroke);
            centerTextView.setText("老师开启全体禁言模式");
        }
    }

    /**
     * 当前是否无法发言
     *
     * @return 是否无法发言
     */
    public boolean isInputBlocked() {
        // Input is blocked when both inputs are off or the user is muted; playbackMode does not
        // affect the result.
        if (!voiceEnabled && !chatEnabled) {
            return true; // 语音和文字都已关闭
        }

        if (muted) {
            return true; // 被老师禁言
        }
        return false; // 可发言
    }

    /**
     * 当前是否被全部禁言
     *
     * @return 是否被全部禁言
     */
    public boolean isAllMuted() {
        // Looks only at the two permission flags; a muted user with either input still allowed
        // gets false.
        if (!voiceEnabled && !chatEnabled) {
            return true; // 语音和文字都已关闭
        } else {
            return false;
        }
    }

    //最大录音时长
    public void setMaxRecordTime(int time) {
        // Passed straight to the recorder button.
        audioRecorderButton.setMaxRecordTime(time);
    }
    //录音临时文件地址
    public void setFilePath(String filePath) {
        audioRecorderButton.setfilePath(filePath);
    }

    //取消当前录音
    public void cancelRecording() {
        // audioRecorderButton is set in initView; the null check covers the case where
        // findViewById found no view.
        if (audioRecorderButton != null)
            audioRecorderButton.cancelRecording();
    }

    public void setVoiceListener(VoiceRecordListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    //设置请求文字输入的监听
    public void setOnShowChatEditListener(ChatEditListener editListener) {
        this.editListener = editListener;
    }

}

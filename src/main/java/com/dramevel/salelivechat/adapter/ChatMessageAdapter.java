/*
 * Backs a RecyclerView chat list of text, voice-record and system messages. addMessage posts each
 * model to the main thread, where the list is trimmed and a time-stamp flag is set, and
 * getItemViewType picks one of three holders by role and message type. Binding fills the headers,
 * builds spanned text with clickable tags and scaled emoji, or sizes voice bubbles by duration and
 * shows the upload state read from VoiceStorage. Tapping a voice bubble downloads the file, plays
 * it through VoicePlayer and animates the bubble, while playingPosition and playingAnimation track
 * the one item that is playing. setRecordDir must run before any record plays.
 */
package com.dramevel.salelivechat.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevel.chat.util.ChatLinkMovement;
import com.dramevel.chat.voicemodule.download.DownloadCallback;
import com.dramevel.chat.voicemodule.download.VoiceDownloader;
import com.dramevel.chat.voicemodule.player.VoicePlayer;
import com.dramevel.chat.voicemodule.storage.VoiceIdUtil;
import com.dramevel.chat.voicemodule.storage.VoiceStorage;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_common.AppResources;
import com.dramevel.salelivechat.util.EmojiSpanner;
import com.dramevel.salelivechat.util.TimeFormatter;
import com.dramevel.salelivechat.callback.RecordActionListener;
import com.dramevel.salelivechat.module.SLChatMessageModle;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Extra bubble width spread over 60 seconds of recording: 60% of the screen width, e.g. 648 px
     * on a 1080 px screen.
     */
    private final int BUBBLE_WIDTH_RANGE;

    /**
     * Width of a zero-length voice bubble: 15% of the screen width, e.g. 162 px on a 1080 px
     * screen.
     */
    private final int MIN_BUBBLE_WIDTH;

    private Context context;

    private List<SLChatMessageModle> messages;

    /**
     * 最后一条记录push的时间戳,用于判断是否显示时间戳
     */
    private long lastTimeStamp = 0;

    /**
     * When true, appendMessage hides the time stamp on every new message.
     */
    private boolean timeStampSuppressed = false;

    /**
     * List changes and download callbacks are posted through this handler, so the list and the
     * views are only touched on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Animation of the bubble that is playing; it is kept so that a new playback or a stop can
     * reset it to its idle frame.
     */
    private AnimationDrawable playingAnimation;

    /**
     * Adapter position of the playing item as a string, or null; bindRecordMsg restarts the
     * animation for a holder bound at this position.
     */
    private String playingPosition;

    private RecordActionListener actionListener;

    private String recordDir;

    private VoicePlayer voicePlayer;

    private VoiceDownloader voiceDownloader;

    /**
     * When false, records from others that have not been heard can't be played.
     */
    private boolean recordPlayEnabled = true;

    /**
     * Receives the resend request from the upload-failed dialog; while it is null, the request is
     * dropped.
     */
    private OnUploadFailedListener uploadFailedListener = null;

    public ChatMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
        //获取屏幕分辨率，计算气泡大小
        BUBBLE_WIDTH_RANGE = (int) (getDm(context).widthPixels * 0.6f);
        MIN_BUBBLE_WIDTH = (int) (getDm(context).widthPixels * 0.15f);
        // VoiceStorage holds the upload state of each record, which binding reads, so it is set up
        // before any bind.
        VoiceStorage.init(context);
        voiceDownloader = new VoiceDownloader();
    }

    /**
     * 设置录音存放目录
     *
     * @param recordDir 录音存放目录
     */
    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
        // voicePlayer exists only after this call, and the success path of playRecord uses it, so
        // this must run before a record is tapped.
        voicePlayer = new VoicePlayer(recordDir);
    }

    /**
     * 跳过非本地录制的自己发送的录音消息
     */
    public void addMessage(final SLChatMessageModle modle) {
        // msgType 1 with msgSource 1 is the user's own record; only copies recorded on this device
        // are shown.
        if (modle.getMsgType() == 1 && modle.getMsgSource() == 1 && !modle.isLocatRecord())
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Caps memory: once the list holds more than 10000 items, the oldest 4000 are
                // dropped, e.g. 10001 items become 6001 before the new one is added.
                if (messages.size() > 10000) {
                    messages.subList(0, 4000).clear();
                    notifyItemRangeRemoved(0, 4000);
                }
                ChatMessageAdapter.this.appendMessage(modle);
            }
        });
    }

    /**
     * Sets the time-stamp flag and appends the model without notifying, so the new item's view
     * appears only after a later notify call.
     */
    private void appendMessage(SLChatMessageModle modle) {
        // System messages (role -2) and suppressed mode never show a time stamp, but they still
        // advance lastTimeStamp.
        if (modle.getRole() == -2 || timeStampSuppressed) {
            modle.setShowTimeStamp(false);
            messages.add(modle);
            lastTimeStamp = modle.getTime();
            return;
        }
        // Times are in seconds (they are formatted after *1000). A stamp shows when 300 s or more
        // have passed since the previous message, e.g. 1000 then 1300 shows one and 1000 then 1299
        // does not; the first message (lastTimeStamp 0) gets none.
        if (lastTimeStamp != 0) {
            if (modle.getTime() - lastTimeStamp >= 5 * 60) {
                modle.setShowTimeStamp(true);
            } else {
                modle.setShowTimeStamp(false);
            }
        } else {
            modle.setShowTimeStamp(false);
        }
        messages.add(modle);
        lastTimeStamp = modle.getTime();
    }

    /**
     * Reads the default display's metrics; the constructor uses them to size the bubbles.
     */
    private DisplayMetrics getDm(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 1, 2 or 3; any other value would give a null holder.
        switch (viewType) {
            case 1:
                holder = new TextMsgViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutRes.sl_item_showview_text, parent, false));
                break;
            case 2:
                holder = new RecordViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutRes.sl_item_showview_record, parent, false));
                break;
            case 3:
                holder = new SystemMsgViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutRes.sl_item_showview_systemmsg, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                bindTextMsg((TextMsgViewHolder) holder, messages.get(holder.getAdapterPosition()));
                break;
            case 2:
                // The holder's adapter position is passed on, and it is also the value that
                // playback stores in playingPosition.
                bindRecordMsg((RecordViewHolder) holder, messages.get(holder.getAdapterPosition()),
                        holder.getAdapterPosition());
                break;
            case 3:
                bindSystemMsg((SystemMsgViewHolder) holder, messages.get(holder.getAdapterPosition()));
                break;
        }
    }

    /**
     * Always shows the time stamp and ignores the flag; it joins every part of each line and puts
     * a newline between lines, with none after the last.
     */
    private void bindSystemMsg(SystemMsgViewHolder holder, SLChatMessageModle modle) {
        //系统消息显示时间戳
        holder.msgTime.setText(TimeFormatter.format(modle.getTime() * 1000L, ""));
        SpannableStringBuilder content = new SpannableStringBuilder();
        for (int i = 0; i < modle.getMsgList().size(); i++) {
            List<String> systemMsg = modle.getMsgList().get(i);
            for (int i1 = 0; i1 < systemMsg.size(); i1++) {
                String system = systemMsg.get(i1);
                content.append(system);
            }
            if (i != modle.getMsgList().size() - 1)
                content.append("\n");
        }
        holder.msgContent.setText(content.toString());
    }

    private void bindTextMsg(final TextMsgViewHolder holder, final SLChatMessageModle modle) {
        //设置时间戳
        bindHeader(modle, holder.messageTime, holder.headImage, holder.chatName, holder.roleName);

        //设置气泡颜色
        holder.bubbleLayout.setBubbleColor(Color.parseColor(""), false);
        //设置字体颜色
        if (modle.getRole() == 1
                || modle.getRole() == 2) {
            holder.content.setTextColor(Color.parseColor(""));
        } else if (modle.getRole() == 0) {
            holder.content.setTextColor(Color.parseColor(""));
        } else {
            modle.getRole();
        }

        // Highlight color 0 is fully transparent, so tapping a tag span leaves no highlight.
        holder.content.setHighlightColor(0);

        // 拼接消息文本，标签部分设置为可点击
        SpannableStringBuilder content = new SpannableStringBuilder();
        for (int i = 0; i < modle.getMsgList().size(); i++) {
            List<String> lineParts = modle.getMsgList().get(i);
            for (int i1 = 0; i1 < lineParts.size(); i1++) {
                String part = lineParts.get(i1);
                // Only the last part of the last line is trimmed, which drops trailing whitespace
                // from the whole message.
                if (i == modle.getMsgList().size() - 1 && i1 == lineParts.size() - 1) {
                    part = part.trim();
                }
                // A part wrapped in the start and end tag markers becomes a clickable span; 32 and
                // 30 are the lengths of those markers, so substring keeps only the tag text.
                if (part.startsWith("<!@#$%&**&%KoolearnChatTagStart>")
                        && part.endsWith("<koolearnChatTagEnd!@#$%&**&%>")) {
                    String tag = part.substring(32, part.length() - 30);
                    content.append(tag);
                    content.setSpan(new TagClickableSpan(tag), content.length() - tag.length(),
                            content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    content.append(part);
                }
            }

            if (i != modle.getMsgList().size() - 1)
                content.append("\n");

        }
        // 当文字参杂着表情的时候对表情尺寸进行动态缩放
        Pattern pattern = Pattern.compile("\\[([a-z_]+?)\\.png]", Pattern.CASE_INSENSITIVE);
        try {
            EmojiSpanner.spanEmojis(context, content, (int) holder.content.getTextSize(), pattern, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The movement method is needed for taps on a ClickableSpan to reach
        // TagClickableSpan.onClick.
        holder.content.setMovementMethod(ChatLinkMovement.getInstance());
        holder.content.setText(content);
    }

    /**
     * Binds a voice message. Every status view is reset first because holders are recycled; then
     * it restores the play animation, the unread dot, the upload state, the bubble width and the
     * tap handler.
     */
    private void bindRecordMsg(final RecordViewHolder holder, final SLChatMessageModle modle,
                               final int position) {
        //设置时间戳
        bindHeader(modle, holder.messageTime, holder.headImage, holder.chatName, holder.roleName);
        //重置view
        holder.loadingBar.setVisibility(View.GONE);
        holder.uploadFailedIcon.setVisibility(View.GONE);
        holder.reloadIcon.setVisibility(View.GONE);
        holder.redCircle.setVisibility(View.GONE);
        holder.durationText.setText(modle.getRecordDuration() + "''");
        // The item stored as playing gets its animation restarted. Other items show the idle
        // frame, and records from others show a red dot until they are heard.
        if (String.valueOf(position).equals(playingPosition)) {
            startPlayAnim(holder.animIcon, modle);
        } else {
            if (modle.getMsgSource() == 1) {
                holder.redCircle.setVisibility(View.GONE);
                holder.bubbleLayout.setBubbleColor(Color.parseColor(""), false);
            } else {
                if (modle.isRecorded()) {
                    holder.redCircle.setVisibility(View.GONE);
                } else {
                    holder.redCircle.setVisibility(View.VISIBLE);
                }
                holder.bubbleLayout.setBubbleColor(Color.parseColor(""), false);
            }
            holder.animIcon.setBackgroundResource(AppResources.DrawableRes.sl_v_anim_3);

        }
        //三种状态，判断进行中的动画转圈，上传失败的重新上传以及重置方法
        if (!TextUtils.isEmpty(modle.getRecordId())) {
            //上传中:正在转圈
            if (VoiceStorage.getState(VoiceIdUtil.toKey(modle.getRecordId())).equals("0")) {
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.uploadFailedIcon.setVisibility(View.GONE);
            } //上传成功
            else if (VoiceStorage.getState(VoiceIdUtil.toKey(modle.getRecordId())).equals("1")) {
                holder.loadingBar.setVisibility(View.GONE);
                holder.uploadFailedIcon.setVisibility(View.GONE);
            } //上传失败
            else if (VoiceStorage.getState(VoiceIdUtil.toKey(modle.getRecordId())).equals("2")) {
                holder.loadingBar.setVisibility(View.GONE);
                holder.uploadFailedIcon.setVisibility(View.VISIBLE);
                holder.uploadFailedIcon.setOnClickListener(new ClickLogListener() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        showResendDialog(modle);

                    }
                });
            }
        }
        //重置气泡宽度
        ViewGroup.LayoutParams params = holder.bubbleLayout.getLayoutParams();
        // Width grows linearly with the seconds: MIN + RANGE/60 * duration, e.g. 162 + 648/60 * 10
        // = 270 px on a 1080 px screen, and 60 s reaches 810 px.
        params.width = (int) (MIN_BUBBLE_WIDTH + (float)
                BUBBLE_WIDTH_RANGE / 60 * Integer.valueOf(modle.getRecordDuration()));
        holder.bubbleLayout.setLayoutParams(params);
        //重置view
        holder.animIcon.setVisibility(View.VISIBLE);
        holder.bubbleLayout.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                playRecord(modle, holder);
            }
        });
    }

    /**
     * Shows or hides the time stamp and sets the icon, name and role label by role. Role 0 splits
     * on msgSource into self and others; roles 1 and 2 use the teacher icon with the role label
     * visible; any other role leaves these views as they were.
     */
    private void bindHeader(SLChatMessageModle modle, TextView messageTime, ImageView roleHeadImage, TextView chatName,
                            TextView chatRole) {
        if (modle.isShowTimeStamp()) {
            messageTime.setVisibility(View.VISIBLE);
            messageTime.setText(TimeFormatter.format(modle.getTime() * 1000L,
                    ""));
        } else {
            messageTime.setVisibility(View.GONE);
        }

        switch (modle.getRole()) {
            case 0:
                //自己发送的消息
                if (modle.getMsgSource() == 1) {
                    roleHeadImage.setBackgroundResource(AppResources.DrawableRes.sl_im_me_icon);
                    chatName.setText("" + modle.getName() + ")");
                    chatName.setTextColor(Color.parseColor(""));
                    chatRole.setVisibility(View.GONE);
                } else {
                    roleHeadImage.setBackgroundResource(AppResources.DrawableRes.sl_im_other_icon);
                    chatName.setText(modle.getName());
                    chatName.setTextColor(Color.parseColor(""));
                    chatRole.setVisibility(View.GONE);
                }
                break;
            case 1:
                roleHeadImage.setBackgroundResource(AppResources.DrawableRes.sl_im_teacher_icon);
                chatName.setText(modle.getName());
                chatName.setTextColor(Color.parseColor(""));
                chatRole.setVisibility(View.VISIBLE);
                chatRole.setTextColor(Color.parseColor(""));
                chatRole.setText("");
                break;
            case 2:
                roleHeadImage.setBackgroundResource(AppResources.DrawableRes.sl_im_teacher_icon);
                chatName.setText(modle.getName());
                chatName.setTextColor(Color.parseColor(""));
                chatRole.setVisibility(View.VISIBLE);
                chatRole.setTextColor(Color.parseColor(""));
                chatRole.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Role -2 is checked before message type, so a system message is type 3 whatever its
        // msgType; msgType 0 is text, and every other value is a record.
        if (messages.get(position).getRole() == -2)
            return 3;
        else if (messages.get(position).getMsgType() == 0) {
            return 1;
        } else
            return 2;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setActionListener(RecordActionListener actionListener) {
        this.actionListener = actionListener;
    }

    //开始动画
    private void startPlayAnim(ImageView imaView, SLChatMessageModle modle
    ) {
        //停止播放的动画
        if (playingAnimation != null) {
            // Only one item animates at a time: the previous animation is stopped and left on
            // frame index 2, its idle frame.
            playingAnimation.stop();
            playingAnimation.selectDrawable(2);
        }
        //设置播放动画
        imaView.setBackgroundResource(AppResources.DrawableRes.sl_v_anim_3);
        imaView.setBackgroundResource(AppResources.DrawableRes.sl_anim_play_white);
        //动画
        playingAnimation = (AnimationDrawable) imaView.getBackground();
        playingAnimation.start();
    }

    //停止动画
    private void stopPlayAnim(ImageView imaView, SLChatMessageModle modle
    ) {
        // Clears playingPosition only when an animation exists, and resets the given icon to the
        // idle drawable.
        if (playingAnimation == null)
            return;
        playingAnimation.stop();
        playingAnimation.selectDrawable(2);
        playingPosition = null;
        imaView.setBackgroundResource(AppResources.DrawableRes.sl_v_anim_3);
    }

    /**
     * Tapping the playing item stops it. Otherwise, unless recordPlayEnabled blocks it,
     * VoiceDownloader fetches the file into recordDir keyed by recordId, each callback is posted
     * to the main thread, and a successful download plays through voicePlayer.
     */
    private void playRecord(final SLChatMessageModle modle, final RecordViewHolder holder) {
        //正在播放的录音 如果再次被点击停止播放
        if (!TextUtils.isEmpty(playingPosition) && playingPosition.equals(String.valueOf(holder.getAdapterPosition()))) {
            stopPlaying();
            return;
        }
        //禁用播放时，未听过的他人录音不可播放并提示
        if (!recordPlayEnabled && modle.getMsgSource() != 1 && !modle.isRecorded()) {
            ToastUtil.showToastResource(context, AppResources.StringRes.sendRecordFaild);
            return;
        }
        holder.redCircle.setVisibility(View.GONE);
        voiceDownloader.download(modle.getRecordUrl(), recordDir, modle.getRecordId(), new DownloadCallback() {
            @Override
            public void onStart() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏失败的重试按钮
                        holder.reloadIcon.setVisibility(View.GONE);
                        //显示加载进度
                        holder.loadingBar.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onSuccess(final String filePath) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.reloadIcon.setVisibility(View.GONE);
                        // onStart marks the message as heard and sets playingPosition, so a rebind
                        // keeps the animation; onComplete resets the icon and clears the position.
                        voicePlayer.play(filePath, new VoicePlayer.PlayCallback() {
                            @Override
                            public void onStart() {
                                modle.setRecorded(true);
                                holder.redCircle.setVisibility(View.GONE);
                                startPlayAnim(holder.animIcon, modle);
                                playingPosition = String.valueOf(holder.getAdapterPosition());
                            }

                            @Override
                            public void onComplete() {
                                stopPlayAnim(holder.animIcon, modle);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download shows a retry icon that runs playRecord again with the
                        // same message and holder.
                        holder.reloadIcon.setVisibility(View.VISIBLE);
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.reloadIcon.setOnClickListener(new ClickLogListener() {
                            @Override
                            public void onClick(View view) {
                                super.onClick(view);
                                playRecord(modle, holder);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Blanking the upload state makes the next bind show neither the spinner nor the failed icon;
     * notifyDataSetChanged rebinds every item to apply it.
     */
    public void deleteRecord(String id) {
        VoiceStorage.putState(VoiceIdUtil.toKey(id), "");
        notifyDataSetChanged();
    }

    //重置本地录音上传状态
    public void removeRecord(String recordId) {
        // Same effect as deleteRecord: the state is blanked and every item is rebound.
        VoiceStorage.putState(VoiceIdUtil.toKey(recordId), "");
        notifyDataSetChanged();
    }

    //重置本地录音上传状态
    public void clearRecord(String recordId) {
        // Same effect as deleteRecord: the state is blanked and every item is rebound.
        VoiceStorage.putState(VoiceIdUtil.toKey(recordId), "");
        notifyDataSetChanged();
    }

    /**
     * Stops both the animation and the player; it can be called before setRecordDir because
     * voicePlayer is null-checked.
     */
    public void stopPlaying() {
        if (playingAnimation != null) {
            playingAnimation.stop();
            playingAnimation.selectDrawable(2);
            playingPosition = null;
        }
        if (voicePlayer != null)
            voicePlayer.stop();
    }

    @NBSInstrumented
    private class TagClickableSpan extends ClickableSpan {
        private String text;

        public TagClickableSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // linkColor is set before super, which uses it as the text color; the underline is
            // turned on afterwards.
            ds.linkColor = Color.WHITE;
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            if (actionListener != null)
                actionListener.onRecordClick(text);
        }
    }

    public void setRecordPlayEnabled(boolean recordPlayEnabled) {
        this.recordPlayEnabled = recordPlayEnabled;
    }

    public void setUploadFailedListener(OnUploadFailedListener uploadFailedListener) {
        this.uploadFailedListener = uploadFailedListener;
    }

    /**
     * Called with a failed record's duration, url and message id when the user asks to resend it.
     */
    public interface OnUploadFailedListener {
        void onUpLoadFailed(long recordDuration, String recordUrl, String messageId);
    }

    /**
     * The negative button forwards the record to uploadFailedListener; the positive button only
     * dismisses the dialog.
     */
    private void showResendDialog(final SLChatMessageModle chatMessageModle) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage("是否重新发送消息？")
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (uploadFailedListener != null)
                            uploadFailedListener.onUpLoadFailed(Long.valueOf(chatMessageModle.getRecordDuration()),
                                    chatMessageModle.getRecordUrl(),
                                    chatMessageModle.getRecordId());
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }
}

/*
 * Shows chat messages in a RecyclerView. Each row is either a voice record bubble or a text
 * bubble, built from joined segments with clickable tagged links and emoji markup. New messages go
 * into the list through a main-thread Handler. refreshList then waits while the RecyclerView is
 * laying out or scrolling, redraws, and scrolls to the end only if the view was already near the
 * bottom. Playback state is shared across rows: playingPosition and playingAnimation track the one
 * record playing, set when the player starts and cleared by stopPlayAnimation or stopPlayback.
 * setSavePath must run before any record is tapped, because it creates the VoicePlayer used after
 * a download succeeds.
 */
package com.dramevel.chat.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.chat.util.ChatLinkMovement;
import com.dramevel.chat.util.ClipboardUtil;
import com.dramevel.salelivechat.util.EmojiSpanner;
import com.dramevel.chat.modle.ChatMessageModle;
import com.dramevel.chat.voicemodule.download.DownloadCallback;
import com.dramevel.chat.voicemodule.download.VoiceDownloader;
import com.dramevel.chat.voicemodule.storage.VoiceIdUtil;
import com.dramevel.chat.voicemodule.storage.VoiceStorage;
import com.dramevel.chat.voicemodule.player.VoicePlayer;
import com.dramevel.chat.widget.BubbleLayout;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;
import java.util.regex.Pattern;

public class ChatMessageAdapter extends RecyclerView.Adapter {

    private RecyclerView recyclerView;
    private Context context;
    private List<ChatMessageModle> messages;
    private String otherBubbleColor = "";
    private String selfBubbleColor = "";
    private String helperBubbleColor = "";
    /**
     * Pixel bounds for voice bubble width, set once in the constructor from the screen width;
     * bindMessage grows each bubble from the minimum by record duration.
     */
    private int maxBubbleWidth;
    private int minBubbleWidth;
    /**
     * Directory handed to both the downloader and the player; null until setSavePath is called.
     */
    private String savePath;
    private VoiceDownloader voiceDownloader;
    private VoicePlayer voicePlayer;
    /**
     * Animation of the record that is playing, kept so that starting another record or stopping
     * playback can stop it and rewind it to frame 0.
     */
    private AnimationDrawable playingAnimation;
    /**
     * Created on the thread that builds the adapter; list changes and every view update from
     * download callbacks are posted through it.
     */
    private Handler handler = new Handler();
    /**
     * Picks gradient badge backgrounds over plain ones for sender types 1, 2 and -2; nothing in
     * this class changes it after initialization.
     */
    private boolean gradientEnabled = true;
    /**
     * Counts how many times in a row refreshList has waited for the RecyclerView; it is reset to 0
     * once a redraw actually runs.
     */
    private int scrollRetries = 0;
    private OnUploadFailedListener uploadFailedListener = null;
    /**
     * Adapter position of the playing record, stored as a string; it is null or unset when nothing
     * plays.
     */
    private String playingPosition;
    private OnTextClickListener textClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is created by inflateViewHolder.
        bindMessage((MessageViewHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Because getItemViewType returns the position, i here equals that position;
        // inflateViewHolder ignores it and inflates the same layout.
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Receives the visible link text when a LinkSpan in a message is tapped.
     */
    public interface OnTextClickListener {
        void onTextClick(String text);
    }

    /**
     * One layout serves both voice and text rows; the holder caches all sub-views once, and
     * bindMessage toggles which group is visible.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView nameView;
        TextView contentView;
        BubbleLayout recordingView;
        TextView durationView;
        LinearLayout recordingLayout;
        ProgressBar loadingBar;
        ImageView animView;
        ImageView uploadFailedView;
        ImageView reloadView;
        View redCircleView;
        RelativeLayout contentLayout;
        BubbleLayout bubbleLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(AppResources.IdRes.typeName);
            nameView = itemView.findViewById(AppResources.IdRes.imcontent_name);
            contentView = itemView.findViewById(AppResources.IdRes.imcontent_content);
            recordingView = itemView.findViewById(AppResources.IdRes.recording_view);
            durationView = itemView.findViewById(AppResources.IdRes.recording_duration);
            recordingLayout = itemView.findViewById(AppResources.IdRes.recording_layout);
            loadingBar = itemView.findViewById(AppResources.IdRes.loadingBar);
            animView = itemView.findViewById(AppResources.IdRes.ivAnim);
            uploadFailedView = itemView.findViewById(AppResources.IdRes.upLoadFailed);
            reloadView = itemView.findViewById(AppResources.IdRes.reload);
            redCircleView = itemView.findViewById(AppResources.IdRes.redCircle);
            contentLayout = itemView.findViewById(AppResources.IdRes.imcontent_content_layout);
            bubbleLayout = itemView.findViewById(AppResources.IdRes.bubbleLayout);
        }
    }

    /**
     * VoiceStorage is initialized here, before any bind reads upload states from it.
     */
    public ChatMessageAdapter(Context context, List<ChatMessageModle> messages, RecyclerView recyclerView) {
        this.context = context;
        this.messages = messages;
        this.recyclerView = recyclerView;
        VoiceStorage.init(context);
        voiceDownloader = new VoiceDownloader();
        computeBubbleWidths(context);
    }

    /**
     * Each call replaces the player, so a player created earlier is no longer used by this
     * adapter.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
        voicePlayer = new VoicePlayer(savePath);
    }

    /**
     * For example, a 1080 px wide screen gives maxBubbleWidth 648 and minBubbleWidth 162.
     */
    private void computeBubbleWidths(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        maxBubbleWidth = (int) (outMetrics.widthPixels * 0.6f);
        minBubbleWidth = (int) (outMetrics.widthPixels * 0.15f);
    }

    public void addMessage(final ChatMessageModle message) {
        // Voice messages from this user (msgType 1, msgSource 1) are skipped here; appendMessage
        // adds every message without this check.
        if (message.getMsgType() == 1 && message.getMsgSource() == 1) {
            return;
        }
        // The add runs later on the handler's thread, but refreshList also posts its redraw
        // through the same handler. Posts run in order, so the message is already in the list when
        // notifyDataSetChanged runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Trim the oldest messages once the list grows too large
                if (messages.size() > 10000) {
                    // The check runs before the add. For example, a list of 10001 messages drops
                    // its first 4000 and becomes 6001, then 6002 after the new message.
                    messages.subList(0, 4000).clear();
                }
                messages.add(message);
            }
        });
        refreshList();
    }

    /**
     * Same as addMessage but without the filter on the user's own voice messages.
     */
    public void appendMessage(final ChatMessageModle message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messages.size() > 10000) {
                    messages.subList(0, 4000).clear();
                }
                messages.add(message);
            }
        });
        refreshList();
    }

    public void refreshList() {
        // While the RecyclerView is computing layout or not idle, this blocks the calling thread
        // and calls itself again. The first nine waits last 50 ms each, and every wait after that
        // lasts 400 ms, until the view is idle.
        if (recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            try {
                scrollRetries++;
                if (scrollRetries < 10) {
                    Thread.sleep(50);
                } else {
                    Thread.sleep(400);
                }
                refreshList();
            } catch (InterruptedException e) {
                // An interrupt ends the retry chain, so no redraw is posted for this call.
                e.printStackTrace();
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollRetries = 0;
                    notifyDataSetChanged();
                    // isAtBottom is checked after the data change, so a reader who has scrolled up
                    // stays where they are.
                    if (isAtBottom()) {
                        recyclerView.scrollToPosition(getItemCount() - 1);
                    }
                }
            });
        }
    }

    public void deleteRecord(String recordId) {
        // Stores an empty upload state. bindMessage matches none of "0", "1" or "2" for it, so
        // both the loading bar and the failure icon stay hidden on the next bind.
        VoiceStorage.put(VoiceIdUtil.toKey(recordId), "");
        notifyDataSetChanged();
    }

    public void removeRecord(String recordId) {
        // Same body as deleteRecord.
        VoiceStorage.put(VoiceIdUtil.toKey(recordId), "");
        notifyDataSetChanged();
    }

    public void discardRecord(String recordId) {
        // Same body as deleteRecord.
        VoiceStorage.put(VoiceIdUtil.toKey(recordId), "");
        notifyDataSetChanged();
    }

    @NonNull
    public MessageViewHolder inflateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutRes.layout_imcontent_item, viewGroup, false);
        return new MessageViewHolder(view);
    }

    public void bindMessage(final MessageViewHolder holder,int position) {
        // The message is looked up by the holder's adapter position, not the position argument.
        final ChatMessageModle message = messages.get(holder.getAdapterPosition());
        holder.nameView.setText(message.getName() + "");
        holder.nameView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.nameView, View.VISIBLE);
        holder.typeView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.typeView, View.VISIBLE);
        // Sets the badge by sender type. Type 0 uses the account type: 0 hides the badge, and 1 or
        // 2 pick one of two backgrounds. Types 1, 2 and -2 choose gradient or plain backgrounds by
        // gradientEnabled, and type -2 also hides the sender name.
        if (message.getType() == 0) {
            if (message.getAccountType() == 0) {
                holder.typeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.typeView, View.GONE);
            } else if (message.getAccountType() == 1) {
                holder.typeView.setText("");
                holder.typeView.setBackgroundResource(AppResources.ResourceIds.im_user_vip);
            } else if (message.getAccountType() == 2) {
                holder.typeView.setText("");
                holder.typeView.setBackgroundResource(AppResources.ResourceIds.im_user_svip);
            }
        } else if (message.getType() == 1) {
            if (gradientEnabled) {
                holder.typeView.setText("");
                holder.typeView.setBackgroundResource(AppResources.DrawableRes2.background_gradient_teacher);
            } else {
                holder.typeView.setText("");
                holder.typeView.setBackgroundResource(AppResources.ResourceIds.im_user_teacher);
            }
        } else if (message.getType() == 2) {
            if (gradientEnabled) {
                holder.typeView.setText("");
                holder.typeView.setBackgroundResource(AppResources.DrawableRes2.background_gradient_helper);
            } else {
                holder.typeView.setText("");
                holder.typeView.setBackgroundResource(AppResources.ResourceIds.im_user_helper);
            }
        } else if (message.getType() == -2) {
            if (gradientEnabled) {
                holder.typeView.setText("");
                holder.typeView.setBackgroundResource(AppResources.DrawableRes2.background_gradient_helper);
            } else {
                holder.typeView.setText("");
                holder.typeView.setBackgroundResource(AppResources.ResourceIds.im_system_msg);
            }
            holder.nameView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.nameView, View.GONE);
        }
        // Voice branch: the text group is hidden, and the loading bar, failure icon and reload
        // icon are reset before the stored upload state is applied.
        if (message.getMsgType() == 1) {
            holder.recordingLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.recordingLayout, View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.contentLayout, View.GONE);
            holder.loadingBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.loadingBar, View.GONE);
            holder.uploadFailedView.setVisibility(View.GONE);
            holder.reloadView.setVisibility(View.GONE);
            // For example, a duration of 12 is shown as 12 followed by two apostrophes.
            holder.durationView.setText(message.getRecordDuration() + "''");
            // If this row is the one playing, the animation is restarted on rebind. Otherwise the
            // static frame is set: white for the user's own messages, gray for others.
            if (String.valueOf(holder.getAdapterPosition()).equals(playingPosition)) {
                startPlayAnimation(holder.animView,message);
            } else {
                if (message.getMsgSource() == 1) {
                    holder.animView.setBackgroundResource(AppResources.DrawableRes2.v_anim_white3);
                } else {
                    holder.animView.setBackgroundResource(AppResources.DrawableRes2.v_anim_gray3);
                }
            }
            // Upload state of the record: "0" uploading, "1" done, "2" failed
            if (!TextUtils.isEmpty(message.getRecordId())) {
                // The state is read from storage up to three times, once per comparison; if no
                // value matches, the loading bar and failure icon stay hidden.
                if (VoiceStorage.get(VoiceIdUtil.toKey(message.getRecordId())).equals("0")) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.loadingBar, View.VISIBLE);
                    holder.uploadFailedView.setVisibility(View.GONE);
                } else if (VoiceStorage.get(VoiceIdUtil.toKey(message.getRecordId())).equals("1")) {
                    holder.loadingBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.loadingBar, View.GONE);
                    holder.uploadFailedView.setVisibility(View.GONE);
                } else if (VoiceStorage.get(VoiceIdUtil.toKey(message.getRecordId())).equals("2")) {
                    holder.loadingBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.loadingBar, View.GONE);
                    holder.uploadFailedView.setVisibility(View.VISIBLE);
                    // Only rows in the failed state get this listener; tapping the icon opens the
                    // resend dialog for this message.
                    holder.uploadFailedView.setOnClickListener(new ClickLogListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            VdsAgent.onClick(this, v);
                            super.onClick(v);
                            showResendDialog(message);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
            ViewGroup.LayoutParams layoutParams = holder.recordingView.getLayoutParams();
            // Width is minBubbleWidth plus maxBubbleWidth/60 per unit of duration. On a 1080 px
            // screen, a duration of 10 gives 162 + 10.8*10 = 270 px. The duration is parsed with
            // Integer.valueOf, so a non-numeric value throws NumberFormatException.
            layoutParams.width = (int) (minBubbleWidth + (maxBubbleWidth / 60f) * (Integer.valueOf(message.getRecordDuration())));
            holder.recordingView.setLayoutParams(layoutParams);
            holder.animView.setVisibility(View.VISIBLE);
            // Tapping the bubble either starts this record or stops it if it is already playing.
            holder.recordingView.setOnClickListener(new ClickLogListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    super.onClick(v);
                    playRecord(message, holder);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // A highlight color of 0 is transparent, so tapping a link leaves no colored selection
            // behind.
            holder.contentView.setHighlightColor(0);
            holder.recordingLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.recordingLayout, View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.contentLayout, View.VISIBLE);
            SpannableStringBuilder span = new SpannableStringBuilder();
            // Each inner list is one line. Its segments are concatenated, and lines are joined
            // with a newline, with none after the last line.
            for (int i = 0; i < message.getMsgList().size(); i++) {
                List<String> strList = message.getMsgList().get(i);
                for (int j = 0; j < strList.size(); j++) {
                    String word = strList.get(j);
                    // Tagged segments are shown as clickable links without their tags
                    if (word.startsWith("<!@#$%&**&%AcmecorpChatTagStart>") && word.endsWith("<acmecorpChatTagEnd!@#$%&**&%>")) {
                        // The substring strips the 32-character start marker and the 30-character
                        // end marker, leaving only the text between them.
                        String url = word.substring(32, word.length() - 30);
                        span.append(url);
                        // The span covers only the text just appended. The helper flag is true for
                        // type 2 messages, which makes the link draw white.
                        span.setSpan(new LinkSpan(url, message.getType() == 2), span.length() - url.length(), span.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        span.append(word);
                    }
                }
                if (i != message.getMsgList().size() - 1) {
                    span.append("\n");
                }
            }
            if (message.getType() == 2) {
                // This whole-text color span is added after the link spans have been placed.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, span.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, span.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Matches bracketed names of letters and underscores ending in .png, in any case, for
            // example [smile.png]. The matches are handed to EmojiSpanner together with the text
            // size.
            Pattern pattern = Pattern.compile("\\[([a-z_]+?)\\.png]", Pattern.CASE_INSENSITIVE);
            try {
                EmojiSpanner.addEmojis(context, span, (int) holder.contentView.getTextSize(), pattern, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without this movement method the ClickableSpans would not receive taps.
            holder.contentView.setMovementMethod(ChatLinkMovement.getInstance());
            holder.contentView.setText(span);
            holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    // Long press copies the trimmed text. The listener returns false, so the event
                    // is not consumed.
                    ClipboardUtil.copyText(context, holder.contentView.getText().toString().trim());
                    NBSActionInstrumentation.onLongClickEventExit();
                    return false;
                }
            });
        }
        // Type 2 messages take the helper bubble color whatever their source. Otherwise the user's
        // own messages (source 1) use selfBubbleColor, and all others use otherBubbleColor with
        // the second flag set to true.
        if (message.getType() == 2) {
            holder.typeView.setTextColor(Color.parseColor(""));
            holder.bubbleLayout.setBubbleColor(Color.parseColor(helperBubbleColor), false);
            holder.recordingView.setBubbleColor(Color.parseColor(helperBubbleColor), false);
            holder.durationView.setTextColor(Color.parseColor(""));
        } else if (message.getMsgSource() == 1) {
            holder.bubbleLayout.setBubbleColor(Color.parseColor(selfBubbleColor), false);
            holder.recordingView.setBubbleColor(Color.parseColor(selfBubbleColor), false);
            holder.durationView.setTextColor(Color.parseColor(""));
        } else {
            holder.bubbleLayout.setBubbleColor(Color.parseColor(otherBubbleColor), true);
            holder.recordingView.setBubbleColor(Color.parseColor(otherBubbleColor), true);
            if (message.getMsgType() == 1) {
                // The red dot appears only on other people's voice messages that have not yet been
                // played.
                if (!message.isRecorded()) {
                    holder.redCircleView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.redCircleView, View.VISIBLE);
                } else {
                    holder.redCircleView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.redCircleView, View.GONE);
                }
            }
            holder.durationView.setTextColor(Color.parseColor(""));
        }
    }

    private void playRecord(final ChatMessageModle message, final MessageViewHolder holder) {
        // A second tap on the playing record stops it
        if (!TextUtils.isEmpty(playingPosition) && playingPosition.equals(String.valueOf(holder.getAdapterPosition()))) {
            stopPlayback();
            return;
        }
        // Every callback posts its view changes to the handler, so views are only touched on the
        // adapter's thread.
        voiceDownloader.download(message.getRecordUrl(), savePath, message.getRecordId(), new DownloadCallback() {
            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.reloadView.setVisibility(View.GONE);
                        holder.loadingBar.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.loadingBar, View.VISIBLE);
                    }
                });
            }

            @Override
            public void onSuccess(final String fileName) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.loadingBar.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.loadingBar, View.GONE);
                        holder.reloadView.setVisibility(View.GONE);
                        voicePlayer.play(fileName, new VoicePlayer.PlayCallback() {
                            @Override
                            public void onStart() {
                                // Marking the message as played keeps the red dot hidden on later
                                // binds.
                                message.setRecorded(true);
                                holder.redCircleView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(holder.redCircleView, View.GONE);
                                startPlayAnimation(holder.animView,message);
                                // The position is saved only once the player has started, so a
                                // rebind before then shows the static frame.
                                playingPosition = String.valueOf(holder.getAdapterPosition());
                            }

                            @Override
                            public void onComplete() {
                                // Rewinds the animation and clears playingPosition.
                                stopPlayAnimation(holder.animView,message);
                            }
                        });

                    }
                });

            }

            @Override
            public void onFailure(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure a reload icon appears; tapping it runs the whole
                        // download-and-play sequence again.
                        holder.reloadView.setVisibility(View.VISIBLE);
                        holder.loadingBar.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.loadingBar, View.GONE);
                        holder.reloadView.setOnClickListener(new ClickLogListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                VdsAgent.onClick(this, v);
                                super.onClick(v);
                                playRecord(message, holder);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are not reused between different
        // positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    public boolean isAtBottom() {
        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        int scrollRange = recyclerView.computeVerticalScrollRange();
        // needOffset is the largest possible scroll offset; it is 0 when the content fits on
        // screen, which counts as being at the bottom.
        int needOffset = scrollRange - recyclerView.computeVerticalScrollExtent();
        if (needOffset == 0) {
            return true;
        }
        // The bottom counts as reached within 450 px of the end. For example, range 5000 and
        // extent 1500 give 3500, so the threshold is 3050, and an offset of 3100 returns true.
        needOffset = needOffset - 450;
        return scrollOffset > needOffset;
    }

    public void scrollToBottom() {
        recyclerView.scrollToPosition(getItemCount() - 1);
    }


    @NBSInstrumented
    private class LinkSpan extends ClickableSpan {
        private boolean isHelper;
        private String text;

        public LinkSpan(String text, boolean isHelper) {
            this.isHelper = isHelper;
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (isHelper) {
                ds.linkColor = Color.WHITE;
            } else {
                ds.linkColor = Color.parseColor("");
            }
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            NBSActionInstrumentation.onClickEventEnter(widget, this);
            VdsAgent.onClick(this, widget);
            // With no listener set, a tap on a link does nothing.
            if (textClickListener != null) {
                textClickListener.onTextClick(text);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Stops and rewinds any earlier animation first, so only one row animates at a time.
     */
    private void startPlayAnimation(ImageView imageView, ChatMessageModle message) {
        if (playingAnimation != null) {
            playingAnimation.stop();
            playingAnimation.selectDrawable(0);
        }
        if (message.getMsgSource() == 1) {
            imageView.setBackgroundResource(AppResources.DrawableRes2.v_anim_white3);
            imageView.setBackgroundResource(AppResources.DrawableRes2.anim_play_white);
        } else {
            imageView.setBackgroundResource(AppResources.DrawableRes2.v_anim_gray3);
            imageView.setBackgroundResource(AppResources.DrawableRes2.anim_play_gray);
        }
        // The cast relies on the anim_play resource set just above being an AnimationDrawable.
        playingAnimation = (AnimationDrawable) imageView.getBackground();
        playingAnimation.start();
    }

    /**
     * Does nothing when no animation has started; otherwise it rewinds the animation, clears
     * playingPosition and restores the static frame.
     */
    private void stopPlayAnimation(ImageView imageView, ChatMessageModle message) {
        if (playingAnimation != null) {
            playingAnimation.stop();
            playingAnimation.selectDrawable(0);
            playingPosition = null;
            if (message.getMsgSource() == 1) {
                imageView.setBackgroundResource(AppResources.DrawableRes2.v_anim_white3);
            } else {
                imageView.setBackgroundResource(AppResources.DrawableRes2.v_anim_gray3);
            }
        }
    }

    /**
     * Also stops the player, but leaves the row's image on the animation's first frame rather than
     * the static frame.
     */
    public void stopPlayback() {
        if (playingAnimation != null) {
            playingAnimation.stop();
            playingAnimation.selectDrawable(0);
            playingPosition = null;
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    public void setUploadFailedListener(OnUploadFailedListener listener) {
        this.uploadFailedListener = listener;
    }

    /**
     * The negative button passes the duration (parsed as a long), URL and record id to
     * uploadFailedListener, when one is set. The positive button only closes the dialog.
     */
    private void showResendDialog(final ChatMessageModle message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("是否重新发送消息？")
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dlg, int which) {
                        VdsAgent.onClick(this, dlg, which);
                        if (uploadFailedListener != null) {
                            // Long.valueOf throws NumberFormatException if the duration is not
                            // numeric.
                            uploadFailedListener.onUpLoadFailed(Long.valueOf(message.getRecordDuration()), message.getRecordUrl(), message.getRecordId());
                        }
                        dlg.dismiss();
                    }
                })
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dlg, int which) {
                        VdsAgent.onClick(this, dlg, which);
                        dlg.dismiss();
                    }
                })
                .create();
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }

    public void setTextClickListener(OnTextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    /**
     * Receives a failed voice record's duration, URL and id when the user confirms in the dialog.
     */
    public interface OnUploadFailedListener {
        void onUpLoadFailed(long duration, String recordUrl, String recordId);
    }

}

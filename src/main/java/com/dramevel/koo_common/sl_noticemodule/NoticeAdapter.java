/*
 * Holds notice entries for a RecyclerView; each row shows a formatted time and an HTML message
 * whose http links report to a listener. addNotice ignores an entry whose notifySec matches one
 * already held, inserts the rest, sorts the whole list by notifySec (newest first unless ascending
 * is set) and redraws. Binding replaces the message's links with LinkSpan objects, drawn white and
 * underlined, that pass their URL to the NoticeClickListener.
 */
package com.dramevel.koo_common.sl_noticemodule;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter {

    /**
     * Kept sorted by notifySec after each addNotice; notifySec also acts as the key for
     * duplicates.
     */
    private List<SLNoticeDataModule> notices;
    private Context context;
    private boolean ascending = false;//是否升序 true:是 false:否

    public NoticeAdapter(Context context) {
        this.context = context;
        notices = new ArrayList<>();
    }

    /**
     * Takes effect at the next addNotice, which sorts again; the current order is left as it is.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void addNotice(SLNoticeDataModule dataModule) {
        // A linear scan for a matching timestamp, so each add costs one pass over the list.
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).getNotifySec() == dataModule.getNotifySec()) {
                return;
            }
        }
        notices.add(0,dataModule);
        // Descending by default: with model1 at 100 and model2 at 200 the compare gives 200 - 100
        // = 100 > 0, so 200 sorts first.
        Collections.sort(notices, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                SLNoticeDataModule model1 = (SLNoticeDataModule) o;
                SLNoticeDataModule model2 = (SLNoticeDataModule) o2;
                if (ascending == false) {
                    return (int) (model2.getNotifySec() - model1.getNotifySec());
                } else {
                    return (int) (model1.getNotifySec() - model2.getNotifySec());
                }
            }

        });
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoticeViewHolder) holder, position);

    }

    public NoticeViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.sl_item_notice, parent, false);
        return new NoticeViewHolder(v);
    }

    public void bindHolder(NoticeViewHolder holder, int position) {
        String time = formatTime(notices.get(holder.getAdapterPosition()).getNotifySec(), "");
        holder.timeView.setText(time);
        // Html.fromHtml turns <a> tags into URLSpan objects, which the block below replaces.
        holder.msgView.setText(Html.fromHtml(notices.get(holder.getAdapterPosition()).getNoticeMsg()));
        // LinkMovementMethod lets taps on the ClickableSpan objects reach their onClick.
        holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = holder.msgView.getText();
        // Only Spannable text is rewritten.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannableStringBuilder = (Spannable) holder.msgView.getText();
            URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, end, URLSpan.class);
            // clearSpans removes every span from the copy, so other formatting from the HTML goes
            // too and only the link spans added below remain.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urlSpans) {
                String rrl = url.getURL();
                // Only URLs starting with "http" (which includes https) become clickable; the
                // others stay plain text. The span bounds come from the original text, which the
                // copy matches character for character.
                if (rrl.indexOf("http") == 0) {
                    LinkSpan span = new LinkSpan(rrl);
                    style.setSpan(span, spannableStringBuilder.getSpanStart(url), spannableStringBuilder.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.msgView.setText(style);
        }
    }

    /**
     * time is in seconds since the epoch and is scaled to milliseconds for Date, so 1 becomes 1000
     * ms; a new SimpleDateFormat is made on each call.
     */
    public static String formatTime(long time, String pattern) {
        Date date = new Date(time * 1000);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    @NBSInstrumented
    private class LinkSpan extends ClickableSpan {
        private String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // linkColor is set before super, which applies it as the text color; the underline is
            // forced after super.
            ds.linkColor = Color.WHITE;
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            VdsAgent.onClick(this, view);
            // With no listener set, a tap does nothing beyond the tracking calls around it.
            if (NoticeAdapter.this.clickListener!=null) {
                NoticeAdapter.this.clickListener.onClick2(url);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Receives the URL of a tapped link; set through setClickListener.
     */
    private NoticeClickListener clickListener;

    public void setClickListener(NoticeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView msgView;

        public NoticeViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(AppResources.IdRes.slNoticeTime);
            msgView = (TextView) v.findViewById(AppResources.IdRes.slNoticeMsg);
        }
    }


    public interface NoticeClickListener {
        void onClick2(String url);
    }

}

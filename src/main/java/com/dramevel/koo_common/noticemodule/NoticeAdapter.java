/*
 * Keeps an in-memory list of notices and shows each one as a RecyclerView row with a date, a
 * publisher name and an HTML message. When a row is bound, the message's HTML links are replaced
 * by spans that pass the clicked address to a listener registered through setListener. Links whose
 * address does not start with "http" become plain text. Notices can only be appended, and each
 * append rebinds every row.
 */
package com.dramevel.koo_common.noticemodule;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    private Context context;
    /**
     * Grows only through addNotice, and its indexes are the adapter positions that the binding
     * code reads.
     */
    private List<NoticeDataModule> notices;
    /**
     * Read when a link is clicked, so it may be set before or after rows are bound; while it is
     * null, link clicks do nothing.
     */
    private UrlClickListener listener;
    public interface UrlClickListener{
        void onUrlClick(String url);
    }

    public NoticeAdapter(Context context){
        this.context = context;
        notices = new ArrayList<>();
    }

    public void addNotice(NoticeDataModule noticeDataModule){
        notices.add(noticeDataModule);
        // A full change notification, so every visible row is rebound, not just the new last one.
        notifyDataSetChanged();
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes.item_notice,parent,false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        // notifySec is parsed as an int count of seconds; a non-numeric string, or one outside int
        // range, throws NumberFormatException here.
        String timeText = formatDate(Integer.valueOf(notices.get(holder.getAdapterPosition()).getNotifySec()), "");
        holder.dateView.setText(timeText);
        holder.nameView.setText(notices.get(holder.getAdapterPosition()).getPromulgatorName());
        holder.msgView.setText(Html.fromHtml(notices.get(holder.getAdapterPosition()).getNoticeMsg()));
        // Without a movement method the TextView would not pass taps to the click spans set below.
        holder.msgView.setMovementMethod(LinkMovementMethod.getInstance());

        //将消息中的超链接加上点击响应方法
        CharSequence text = holder.msgView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) holder.msgView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans drops every span copied from the HTML, styling included, so only the http
            // click spans added next remain.
            style.clearSpans();
            for (URLSpan url : urls) {
                String urlstr = url.getURL();
                // Only addresses starting with "http", and so also "https", get a click span; a
                // "mailto:" link, for example, is left as plain text. The offsets come from the
                // original Spannable, which holds the same characters as style.
                if (urlstr.indexOf("http") == 0) {
                    UrlClickSpan myURLSpan = new UrlClickSpan(urlstr);
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.msgView.setText(style);
        }
    }

    public static String formatDate(long time, String format) {
        // time is in seconds and Date needs milliseconds; for example, 90 becomes 90000 ms after
        // the epoch.
        Date d = new Date(time*1000L);
        SimpleDateFormat sf = new SimpleDateFormat(format);

        return sf.format(d);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder{
        private TextView dateView;
        private TextView nameView;
        private TextView roleView;
        private TextView msgView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(AppResources.IdRes.noticeDate);
            roleView = (TextView) itemView.findViewById(AppResources.IdRes.noticeRole);
            nameView = (TextView) itemView.findViewById(AppResources.IdRes.noticeName);
            msgView = (TextView) itemView.findViewById(AppResources.IdRes.noticeMsg);
        }
    }
    @NBSInstrumented
    private class UrlClickSpan extends ClickableSpan {
        private String url;

        public UrlClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Set before super so that the base class colours the link text with it; the underline
            // is switched off after super because super switches it on.
            tp.linkColor = Color.BLUE;
            super.updateDrawState(tp);
            tp.setUnderlineText(false); // 连接不设置下划线
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            NBSActionInstrumentation.onClickEventEnter(widget, this);
            VdsAgent.onClick(this, widget);
            if (listener!=null){
                listener.onUrlClick(url);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    public void setListener(UrlClickListener listent){
        this.listener = listent;
    }
}

/*
 * Styles and builds spannable text. The append helpers wrap a string in a color or relative-size
 * span and add it to a builder. The create helpers place a colored segment before or after plain
 * text. setPolicyText appends to a TextView a title followed by two clickable, colored document
 * links joined by a conjunction. Each link opens an in-app web page with a toolbar, and a link
 * movement method is installed so that taps reach the spans.
 */
package com.ixleria.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class PolicyTextUtil {

    /**
     * 为富文本添加特定颜色的文字
     *
     * @param color   文字颜色
     * @param builder 原文字串
     * @param text    要反色的文字
     */
    public static void appendColoredText(int color, SpannableStringBuilder builder, String text) {
        // A null text appends nothing, so createColoredText then yields only body.
        if (text == null) {
            return;
        }
        SpannableString coloredText = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting the color.
        coloredText.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(coloredText);
    }

    public static SpannableStringBuilder createColoredText(int color, String text, String body) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(color, builder, text);
        builder.append(body);
        return builder;
    }

    /**
     * Plain text comes first and the colored segment after it; a null append leaves only the plain
     * text.
     */
    public static SpannableStringBuilder createColoredTextAfter(int color, String text, String append) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        appendColoredText(color, builder, append);
        return builder;
    }

    /**
     * 为富文本添加特定大小的文字
     *
     * @param builder 原文字
     * @param text    新文字
     * @param size    相对文字大小
     */
    public static void appendScaledText(SpannableStringBuilder builder, String text, float size) {
        // text must be non-null. size is relative to the view's text size, for example 1.5f draws
        // the segment half again as large.
        SpannableString convertText = new SpannableString(text);
        convertText.setSpan(new RelativeSizeSpan(size), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(convertText);
    }

    /*生成如 标题《用户协议》和《隐私政策》 的富文本，追加到 TextView */
    public static void setPolicyText(Context context, String registerTitle, TextView tvPolicy) {
        // Each link is built in its own builder, so its spans cover exactly its own characters
        // before the pieces are joined.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        SpannableStringBuilder sonBuilder1 = new SpannableStringBuilder();
        SpannableStringBuilder sonBuilder2 = new SpannableStringBuilder();
        //向第一个 span 中添加第一个段落
        sonBuilder1.append("《用户协议》");

        //给第一个span 设置样式
        sonBuilder1.setSpan(new ClickableSpan() {
            // A tap opens WebViewActivity, passing the page URL, the title and the toolbar flag as
            // extras under the intent_key_* keys.
            @Override
            @Instrumented
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                TrackEventHelper.trackOnClick(widget);
                VdsAgent.onClick(this, widget);
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("intent_key_url", "https://m.studyapp.example/user/agreement1");
                bundle.putString("intent_key_title", context.getString(R.string.ixleria_privacy_policy_title));
                bundle.putBoolean("intent_key_is_show_toolbar", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }

            // The empty override drops ClickableSpan's default underline and link color, leaving
            // the color span set next to decide how the link looks.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, 0, sonBuilder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //sp1 的字体颜色设置
        sonBuilder1.setSpan(new ForegroundColorSpan(Color.parseColor("#2EC4B6")), 0, sonBuilder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //向第二个 span 中添加第二个段落
        sonBuilder2.append("《隐私政策》");

        //设置第二个 span 的样式
        sonBuilder2.setSpan(new ClickableSpan() {
            // Same flow as the first link, with the second page's URL and title.
            @Override
            @Instrumented
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                TrackEventHelper.trackOnClick(widget);
                VdsAgent.onClick(this, widget);
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("intent_key_url", "https://m.studyapp.example/user/policy");
                bundle.putString("intent_key_title", context.getString(R.string.register_privacy_policy_title));
                bundle.putBoolean("intent_key_is_show_toolbar", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }

            // Empty for the same reason as the first link: the separate color span sets the
            // appearance.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, 0, sonBuilder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sonBuilder2.setSpan(new ForegroundColorSpan(Color.parseColor("#2EC4B6")), 0, sonBuilder2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //第三段落
        SpannableStringBuilder sonBuilder3 = new SpannableStringBuilder();
        sonBuilder3.append("《儿童隐私保护政策》");

        //设置第三个 span 的样式
        sonBuilder3.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                TrackEventHelper.trackOnClick(widget);
                VdsAgent.onClick(this, widget);
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("intent_key_url", "https://m.studyapp.example/user/kids-policy");
                bundle.putString("intent_key_title", context.getString(R.string.kids_policy_title));
                bundle.putBoolean("intent_key_is_show_toolbar", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }
        }, 0, sonBuilder3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sonBuilder3.setSpan(new ForegroundColorSpan(Color.parseColor("#6A6C7C")), 0, sonBuilder3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //组合标题与前两段文字
        ssBuilder.append(registerTitle)
                .append(sonBuilder1)
                .append("和")
                .append(sonBuilder2);

        //将之设置给 TextView
        tvPolicy.setHighlightColor(0);
        // ClickableSpans receive taps only through a movement method such as LinkMovementMethod;
        // the highlight color of 0 set just before leaves tapped links unshaded.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // append adds to whatever the TextView already shows, so calling this twice shows the text
        // twice.
        tvPolicy.append(ssBuilder);
    }
}

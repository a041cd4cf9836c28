package com.dramevel.salelivechat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.util.EmojResources;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat text with emoji tokens ("[name.png]"): split into lines of text and emoji pieces, and
 * shown with the emoji images (assets under ChatConstants.EMOJI_DIR) in place of the tokens.
 */
public class EmojiSpanner {
    private static final Pattern EMOJI = Pattern.compile("\\[([a-z_]+?)\\.png]", Pattern.CASE_INSENSITIVE);

    /** Each line becomes a list of pieces, each an emoji token or a run of text. */
    public static List<List<String>> split(String text) {
        List<List<String>> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            List<String> items = new ArrayList<>();
            Matcher m = EMOJI.matcher(line);
            int start = 0;
            while (m.find()) {
                if (m.start() > start) {
                    items.add(line.substring(start, m.start()));
                }
                items.add(m.group());
                start = m.end();
            }
            if (start < line.length()) {
                items.add(line.substring(start));
            }
            lines.add(items);
        }
        return lines;
    }

    public static SpannableStringBuilder buildSpannable(Context context, String text, int size, boolean barrage) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        spanEmojis(context, ssb, size, EMOJI, 0, barrage);
        return ssb;
    }

    public static SpannableStringBuilder toSpannable(Context context, String text, int size, boolean barrage) {
        return buildSpannable(context, text, size, barrage);
    }

    /** Puts an emoji image of the given size over each token matched from start on. */
    public static void spanEmojis(Context context, Spannable text, int size, Pattern pattern, int start, boolean barrage) {
        addEmojis(context, text, size, pattern, start);
    }

    public static void addEmojis(Context context, Spannable text, int size, Pattern pattern, int start) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            if (m.start() < start) {
                continue;
            }
            Drawable face = EmojResources.getEmojDrawable(context, ChatConstants.EMOJI_DIR + "/" + m.group(1) + ".png");
            if (face != null) {
                face.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(face, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}

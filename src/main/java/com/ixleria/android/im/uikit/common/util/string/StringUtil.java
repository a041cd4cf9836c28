/*
 * Splits rich text into paragraph, image, audio and file tags with one regular expression, then
 * reads quoted attributes out of a single tag by name. Getters return an empty string, and numeric
 * getters return 0, when the attribute is absent.
 */
package com.ixleria.android.im.uikit.common.util.string;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具；作业富文本的片段：&lt;p&gt;文字&lt;/p&gt;、&lt;img src data-width data-height&gt;、
 * &lt;audio src data-duration data-ext&gt;、&lt;div data-src data-size data-name data-ext&gt;
 */
public class StringUtil {
    /**
     * Text between tags and any other tag are skipped, and DOTALL lets a paragraph span lines; a
     * closing img, audio or div tag is consumed only when it follows directly.
     */
    private static final Pattern TAG = Pattern.compile(
            "<p>.*?</p>|<img[^>]*>(?:</img>)?|<audio[^>]*>(?:</audio>)?|<div[^>]*>(?:</div>)?", Pattern.DOTALL);

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The rich text cut into its tags, in order. */
    public static List<String> cutStringByTag(String html) {
        List<String> list = new ArrayList<>();
        if (html == null) {
            return list;
        }
        Matcher m = TAG.matcher(html);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    private static String attr(String tag, String name) {
        // The name must follow the start, whitespace or the tag name, so src never matches inside
        // data-src; given an img tag with src="a.png" and data-width="40", it returns a.png for
        // src and 40 for data-width.
        Matcher m = Pattern.compile("(?:^|\\s|<\\w+\\s)" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    public static String getImgSrc(String tag) {
        return attr(tag, "src");
    }

    public static String getImgWidth(String tag) {
        return attr(tag, "data-width");
    }

    public static String getImgHeight(String tag) {
        return attr(tag, "data-height");
    }

    public static String getAudioSrc(String tag) {
        return attr(tag, "src");
    }

    public static long getAudioDuration(String tag) {
        String d = attr(tag, "data-duration");
        // A present value that is not a whole number throws NumberFormatException.
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    public static String getAudioExt(String tag) {
        return attr(tag, "data-ext");
    }

    public static String getTxtSrc(String tag) {
        // The non-greedy group stops at the first closing tag.
        Matcher m = Pattern.compile("<p>(.*?)</p>", Pattern.DOTALL).matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    public static String getFileSrc(String tag) {
        return attr(tag, "data-src");
    }

    public static String getFileName(String tag) {
        return attr(tag, "data-name");
    }

    public static String getFileExt(String tag) {
        return attr(tag, "data-ext");
    }

    public static long getFileSize(String tag) {
        String s = attr(tag, "data-size");
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }
}

package cn.galsalor.classinsdk.classroom.codec.text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes the code editor's text for saving: UTF-8, URL-encoded.
 */
public class CodeTextEncoder {
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}

package com.dramevel.chat.voicemodule.codec;

/**
 * The chat text of a voice message: a paragraph holding the record's source URL, its duration in
 * seconds and its id, the attributes the chat parser reads back.
 */
public class VoiceMessageCodec {

    public static String encode(long duration, String url, String id) {
        return "<P><record source=\"" + url + "\" duration=\"" + duration + "\" id=\"" + id + "\"/></P>";
    }
}

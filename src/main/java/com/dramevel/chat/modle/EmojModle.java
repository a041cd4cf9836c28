package com.dramevel.chat.modle;

/**
 * One emoji: its text in a message ("[name]") and its image name.
 */
public class EmojModle {
    private String emojiText;
    private String emojIconName;

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getEmojIconName() {
        return emojIconName;
    }

    public void setEmojIconName(String emojIconName) {
        this.emojIconName = emojIconName;
    }
}

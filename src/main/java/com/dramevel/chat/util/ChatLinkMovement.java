/*
 * Shares one LinkMovementMethod subclass instance across chat text views so that links in messages
 * respond to taps.
 */
package com.dramevel.chat.util;

import android.text.method.LinkMovementMethod;

/**
 * Makes links in chat messages tappable.
 */
public class ChatLinkMovement extends LinkMovementMethod {
    private static ChatLinkMovement instance;

    public static ChatLinkMovement getInstance() {
        if (instance == null) {
            instance = new ChatLinkMovement();
        }
        return instance;
    }
}

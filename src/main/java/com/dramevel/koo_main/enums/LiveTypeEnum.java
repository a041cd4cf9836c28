package com.dramevel.koo_main.enums;

/**
 * What the teacher broadcasts: audio, video, a shared desktop, or big-class video.
 */
public enum LiveTypeEnum {
    AUDIO, VIDEO, SHAREDESK, BIGVIDEO
}

package com.dramevel.koo_main.constant;

/**
 * Whether the player should resume once an interruption (a call, going to the background) ends.
 */
public class MediaStatus {
    public static boolean isNeedPlay = false;
}

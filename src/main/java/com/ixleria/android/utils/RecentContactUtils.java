package com.ixleria.android.utils;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Flags of a recent contact (bit 1: stuck to the top), kept in the contact's tag.
 */
public class RecentContactUtils {

    public static boolean isFlagged(RecentContact recent, long flag) {
        return (recent.getTag() & flag) == flag;
    }

    public static void addFlag(RecentContact recent, long flag) {
        recent.setTag(recent.getTag() | flag);
    }

    public static void removeFlag(RecentContact recent, long flag) {
        recent.setTag(recent.getTag() & ~flag);
    }

    /** "1" when the contact is stuck to the top, else "0". */
    public static String getFlagValue(RecentContact recent) {
        return String.valueOf(recent.getTag() & 1L);
    }
}

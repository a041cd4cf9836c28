/*
 * Placeholder badge updater whose single method ignores the unread count.
 */
package com.ixleria.android.im.uikit.common.badger;

/**
 * 桌面图标角标：本应用不在桌面图标上显示未读数，调用不做事
 */
public class Badger {

    public static void updateBadgerCount(int unreadCount) {
    }
}

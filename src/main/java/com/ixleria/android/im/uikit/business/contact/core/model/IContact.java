package com.ixleria.android.im.uikit.business.contact.core.model;

/**
 * 通讯录中的一个联系人；类型 1 好友，2 群，3 群成员
 */
public interface IContact {
    String getContactId();

    int getContactType();

    String getDisplayName();
}

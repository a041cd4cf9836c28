package com.dramevel.snslib.util;

/**
 * What a share carries.
 */
public enum ShareType {
    SHARE_WEB_PAGE
}

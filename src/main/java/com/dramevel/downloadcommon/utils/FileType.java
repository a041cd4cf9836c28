package com.dramevel.downloadcommon.utils;

/**
 * Kinds of file a recorded class is made of.
 */
public enum FileType {
    MP4, PNG, XML, NONE
}

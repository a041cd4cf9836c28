/*
 * Checks for local attachment files by path, either as given or with a dot and extension appended,
 * returning false for any null argument.
 */
package com.ixleria.android.im.uikit.common.util.file;

import java.io.File;

/**
 * 附件文件是否已在本地
 */
public class AttachmentStore {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExistWithExtension(String path, String extension) {
        return path != null && extension != null && new File(path + "." + extension).exists();
    }
}

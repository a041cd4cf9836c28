package com.dramevel.koo_common.teachmaterials;

/**
 * The size of a handout, once known.
 */
public interface FileSizeCallback {
    void onFileSize(long fileSize);
}

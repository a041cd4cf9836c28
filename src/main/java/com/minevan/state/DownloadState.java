/*
 * Carries a download's current file, a list of files, a label and a total byte size; only the file
 * and the total size have getters, and the rest are set-only.
 */
package com.minevan.state;

import com.minevan.download.entites.FileInfo;

import java.util.ArrayList;

public class DownloadState {
    private FileInfo fileInfo;
    private ArrayList<FileInfo> fileInfos;
    private String label;
    /**
     * Stays zero until setTotalSize is called.
     */
    private long totalSize = 0;
    private int count = 0;

    public void setFileInfo(FileInfo info) {
        this.fileInfo = info;
    }

    public void setTotalSize(long totalByte) {
        totalSize = totalByte;
    }

    public void setFileInfos(ArrayList<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public long getTotalSize() {
        return totalSize;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

}

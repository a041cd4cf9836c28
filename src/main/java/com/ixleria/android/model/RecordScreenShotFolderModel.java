/*
 * Extends RecordScreenShotFolder with a selection flag, a count, the path of a first file and a
 * list of RecordScreenShotFileModel entries, adding no logic beyond getters and setters.
 */
package com.ixleria.android.model;

import com.ixleria.android.model.entry.RecordScreenShotFolder;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordScreenShotFolderModel extends RecordScreenShotFolder implements Serializable {


    /**
     * Set separately from fileData; nothing here keeps it equal to the list size.
     */
    private int fileSize;
    private boolean isSelect;
    private String firstFilePath;
    /**
     * The setter stores the given list reference, so later edits to that list show through
     * getFileData.
     */
    private ArrayList<RecordScreenShotFileModel> fileData;

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getFirstFilePath() {
        return firstFilePath;
    }

    public void setFirstFilePath(String firstFilePath) {
        this.firstFilePath = firstFilePath;
    }

    public ArrayList<RecordScreenShotFileModel> getFileData() {
        return fileData;
    }

    public void setFileData(ArrayList<RecordScreenShotFileModel> fileData) {
        this.fileData = fileData;
    }
}

package com.ixleria.android.model;

import com.ixleria.android.model.entry.RecordScreenShotFile;

import java.io.Serializable;

/**
 * A stored player screenshot as the screenshot screens show it, with its selection state.
 */
public class RecordScreenShotFileModel extends RecordScreenShotFile implements Serializable {

    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

/*
 * Holds one subject as an id, a name and a selected flag, all plain fields with getters and
 * setters. It has the same three fields as SubjectListResponse's ItemsBean, but nothing here
 * converts between the two.
 */
package com.ixleria.android.dayi.model;

import java.io.Serializable;

public class SubjectLabelEntity implements Serializable {
    private int subjectId;
    private String subjectName;
    private boolean selected;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

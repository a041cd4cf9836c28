package com.ixleria.android.model;

import java.io.Serializable;

/**
 * Extra data of a course-list entry: the tip shown for a course that cannot be opened yet.
 */
public class CourseListAttachments implements Serializable {
    private String tipTitle;
    private String tipContent;

    public String getTipTitle() {
        return tipTitle;
    }

    public String getTipContent() {
        return tipContent;
    }
}

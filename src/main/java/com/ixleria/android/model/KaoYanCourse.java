package com.ixleria.android.model;

import java.io.Serializable;

/**
 * One course of an exam-prep bundle, with its status (3 refunded, 4 expired).
 */
public class KaoYanCourse implements Serializable {
    private long productId;
    private long userProductId;
    private String name;
    private int courseStatus;
    private boolean hasDaYiService;
    /** Unread answers of this course's questions. */
    public int unRead;

    public long getProductId() {
        return productId;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public String getName() {
        return name;
    }

    public int getCourseStatus() {
        return courseStatus;
    }

    public boolean isHasDaYiService() {
        return hasDaYiService;
    }
}

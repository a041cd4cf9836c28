/*
 * Titled, described group of course items that can look up one of its items by numeric course id.
 */
package com.dramevel.koo_common.courserecommendation.model;

import java.util.List;

public class RecommendationGroup {
    private String title;
    private String description;
    private List<CourseItem> items;

    private int groupId;

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CourseItem> getItems() {
        return items;
    }

    public void setItems(List<CourseItem> items) {
        this.items = items;
    }

    /**
     * Scans items in list order and returns the first non-null entry whose course id matches, or
     * null if none does. Items must be set first, because a null list fails on iteration. Null
     * entries are skipped.
     */
    public CourseItem findItem(final int courseId) {
        for (CourseItem item : items) {
            if (item != null && item.getCourseId() == courseId) {
                return item;
            }
        }
        return null;
    }
}

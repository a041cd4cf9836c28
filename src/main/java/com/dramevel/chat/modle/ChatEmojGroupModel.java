/*
 * Data holder for one emoji tab; ImEmojView labels the tab with groupText and shows groupEmojList
 * in its grid.
 */
package com.dramevel.chat.modle;

import java.util.List;

/**
 * A group (tab) of emoji: icon, label and the emoji.
 */
public class ChatEmojGroupModel {
    private int groupId;
    private String groupText;
    /**
     * Holds only the group's own emoji; ImEmojView copies it before appending its delete key, so
     * this list is left unchanged.
     */
    private List<EmojModle> groupEmojList;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupText() {
        return groupText;
    }

    public void setGroupText(String groupText) {
        this.groupText = groupText;
    }

    public List<EmojModle> getGroupEmojList() {
        return groupEmojList;
    }

    public void setGroupEmojList(List<EmojModle> groupEmojList) {
        this.groupEmojList = groupEmojList;
    }
}

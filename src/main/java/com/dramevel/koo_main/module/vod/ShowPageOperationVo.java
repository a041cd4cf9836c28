package com.dramevel.koo_main.module.vod;

/**
 * Replay operation: the teacher turned to a page.
 */
public class ShowPageOperationVo extends OperationVo {
    private String pageID;

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }
}

/*
 * Replay operation for a shape change: the untyped shapes payload plus the pageID string naming
 * the page it applies to.
 */
package com.dramevel.koo_main.module.vod;

/**
 * Replay operation: shapes on a page changed.
 */
public class ShapesChangeOperationVo extends OperationVo {
    private Object shapesObj;
    private String pageID;

    public Object getShapesObj() {
        return shapesObj;
    }

    public void setShapesObj(Object shapesObj) {
        this.shapesObj = shapesObj;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }
}

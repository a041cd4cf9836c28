package com.dramevel.koo_main.module;

/**
 * One entry of the replay timeline: its operation type (1 page, 2 shapes, 3/4/8 stream, 5 laser, 9 clear) and operation.
 */
public class PlayBackDataVo {
    private int dataType;
    private Object dataObj;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Object getDataObj() {
        return dataObj;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }
}

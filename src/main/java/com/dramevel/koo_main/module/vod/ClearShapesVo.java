/*
 * Replay operation that carries the clear payload as an untyped Object, which readers must cast to
 * the stored type.
 */
package com.dramevel.koo_main.module.vod;

/**
 * Replay operation: shapes were cleared.
 */
public class ClearShapesVo extends OperationVo {
    private Object clearShpaesObj;

    public Object getClearShpaesObj() {
        return clearShpaesObj;
    }

    public void setClearShpaesObj(Object clearShpaesObj) {
        this.clearShpaesObj = clearShpaesObj;
    }
}

/*
 * Replay operation holding a laser pointer payload as an untyped Object that readers cast back to
 * its stored type.
 */
package com.dramevel.koo_main.module.vod;

/**
 * Replay operation: a laser pointer move.
 */
public class LaserPenOperationVo extends OperationVo {
    private Object laserPenInfo;

    public Object getLaserPenInfo() {
        return laserPenInfo;
    }

    public void setLaserPenInfo(Object laserPenInfo) {
        this.laserPenInfo = laserPenInfo;
    }
}

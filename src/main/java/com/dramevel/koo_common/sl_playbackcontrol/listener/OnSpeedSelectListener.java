/*
 * Single-method callback that receives the selected speed as a float value.
 */
package com.dramevel.koo_common.sl_playbackcontrol.listener;

/**
 * 速度选择监听
 */
public interface OnSpeedSelectListener {

    void onSpeedSelect(float speed);
}

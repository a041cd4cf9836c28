package com.dramevel.chat.BarrageModule.ThreadUtils;

/**
 * Order in which queued barrage tasks run: HIGH before NORMAL before LOW.
 */
public enum BarragePriority {
    HIGH, NORMAL, LOW
}

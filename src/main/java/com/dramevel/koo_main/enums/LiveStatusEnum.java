package com.dramevel.koo_main.enums;

/**
 * State of the lesson: living, not started, over, paused.
 */
public enum LiveStatusEnum {
    LIVING, NOLIVE, OVER, PAUSE
}

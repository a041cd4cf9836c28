package com.dramevel.koo_main.module.vod;

/**
 * One recorded operation of a replay timeline; the subclasses say which.
 */
public class OperationVo {
}

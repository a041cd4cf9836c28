package com.dramevel.koo_main.constant;

/**
 * Room-wide settings: carriers whose proxy and media lines are left out, and the folder a
 * downloaded class is replayed from.
 */
public class SysConstant {
    public static int[] expIspArrForLiveProxy = {};
    public static int[] expIspArrForLiveMg = {};
    public static String localCacheFileRoomPath = "";
}

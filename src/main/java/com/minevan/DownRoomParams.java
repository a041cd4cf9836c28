/*
 * Holds the serializable set of values a room download needs, with defaults for the organisation
 * tag, environment, live type and domain access. RoomDownloader.setRoomParams copies classId, p,
 * customer and sep from it into its request map.
 */
package com.minevan;

import java.io.Serializable;

/**
 * 下载房间时所需的参数（基类）
 */
public class DownRoomParams implements Serializable {
	
    public static final String SERIAL_KEY = "RoomParams";

    private static final long serialVersionUID = 1L;

    /**
     * These are not final, so they can be reassigned; liveType starts from LIVETYPE_NORMALCLASS,
     * that is 0.
     */
    public static int LIVETYPE_NORMALCLASS = 0;
    public static int LIVETYPE_BIGCLASS = 1;

    /**
     * 上课凭证
     */
    public String p;

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 房间ID
     */
    public String classId;
    /**
     * 机构标识
     */
    public String customer = "acme";

    /**
     * Sent as the UserInfoSEx request parameter, and the empty default keeps that entry non-null.
     */
    public String sep = "";

    public String exparam;

    /**
     * 是否为测试环境，true为测试，false为线上正式环境
     */
    public boolean isDebug = false;

    /**
     * 直播类型 0代表普通直播;1代表大班直播。
     */
    public int liveType = DownRoomParams.LIVETYPE_NORMALCLASS;

    /**
     * 自定义域名
     */
    public String url = null;

    /**
     * false表示使用ip直接访问，true代表使用域名访问
     */
    public boolean isSuportDomainName = true;

    /**
     * 下载ID
     */
    public String downId;

    /**
     * 转交Activity
     */
    public Class<?> shareActivity;

    /**
     * 是否为本地播放 true为使用本地文件播放
     */
    public boolean isLocal = false;

    /**
     * 标注字段
     */
    public String exStr;

}

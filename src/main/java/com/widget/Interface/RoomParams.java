package com.widget.Interface;

import java.io.Serializable;

/**
 * What the host hands a room activity, under the extra "RoomParams": the class and user, the
 * authorisation strings, the environment, play settings and the objects the room reports back.
 */
public class RoomParams implements Serializable {

    public static final String SERIAL_KEY = "RoomParams";

    private static final long serialVersionUID = 1L;

    public String appid;
    public String classId;
    public String customer;
    public EnvironmentType environmentType = EnvironmentType.PRO;
    public Object evaluteObj;
    public String exparam;
    public boolean isDebug = false;
    public boolean isForeEnter = false;
    public boolean isMiniClass = false;
    public boolean isOnlyWifiPlay = false;
    public boolean isSupportEvaluate = true; // on unless the launcher turns it off (the mini-class replay does)
    public boolean isUserXunLei = false;
    public String loaclPlayPath;
    public boolean makeUrl = false;
    public int netWorkType = 0;
    public String p;
    public int playMode = 0;
    public int proDataInterval = 60; // seconds between progress reports (UserLiveReport's own default); the launcher leaves it
    public Object proObj;
    public String sep = "";
    public String sid;
    public String token;
    public String url;
    public String useAgent;
    public int clientType = 0;
    public int liveType = 0;
}

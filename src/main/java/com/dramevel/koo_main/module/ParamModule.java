/*
 * Bundle of the room parameters, all set once through the constructor. Only onlyWifyPlay and
 * netWorkType can change afterwards, through their setters. The environment is exposed both as the
 * raw EnvironmentType and as the isNeibu check. The two payloads typed Object are handed back
 * exactly as stored.
 */
package com.dramevel.koo_main.module;

import com.widget.Interface.EnvironmentType;

/**
 * The room parameters the rooms read through AppManager: environment, evaluation page, play mode
 * and local path, customer, class, module switches (exparam), authorisation (sep, p), and the
 * objects and settings for progress reports.
 */
public class ParamModule {
    private EnvironmentType environmentType;
    private boolean makeUrl;
    private boolean isDebug;
    private String evaluateUrl;
    private boolean onlyWifyPlay;
    private String localPlayPath;
    private String customer;
    private String classid;
    private String exp;
    private int playMode;
    private String sep;
    /**
     * Kept as a plain Object, so a reader must cast it to whatever type the caller passed in.
     */
    private Object evaluteObj;
    private int proDataInterval;
    private int netWorkType;
    private boolean foreEnter;
    private boolean supportEvaluate;
    private String p;
    private Object proObj;
    private String appid;

    /**
     * Arguments map one to one onto the fields in declaration order, so callers must keep this
     * order; swapping two Strings such as customer and classid still compiles but mixes the values
     * up.
     */
    public ParamModule(EnvironmentType environmentType, boolean makeUrl, boolean isDebug, String evaluateUrl,
                       boolean onlyWifyPlay, String localPlayPath, String customer, String classid, String exp,
                       int playMode, String sep, Object evaluteObj, int proDataInterval, int netWorkType,
                       boolean foreEnter, boolean supportEvaluate, String p, Object proObj, String appid) {
        this.environmentType = environmentType;
        this.makeUrl = makeUrl;
        this.isDebug = isDebug;
        this.evaluateUrl = evaluateUrl;
        this.onlyWifyPlay = onlyWifyPlay;
        this.localPlayPath = localPlayPath;
        this.customer = customer;
        this.classid = classid;
        this.exp = exp;
        this.playMode = playMode;
        this.sep = sep;
        this.evaluteObj = evaluteObj;
        this.proDataInterval = proDataInterval;
        this.netWorkType = netWorkType;
        this.foreEnter = foreEnter;
        this.supportEvaluate = supportEvaluate;
        this.p = p;
        this.proObj = proObj;
        this.appid = appid;
    }

    /**
     * Returns the stored environment unchanged, which may be null if the caller passed null.
     */
    public EnvironmentType EnvType() {
        return environmentType;
    }

    /**
     * True only for EnvironmentType.NEIBU; any other value, including null, gives false.
     */
    public boolean isNeibu() {
        return environmentType == EnvironmentType.NEIBU;
    }

    public String getEvaluateUrl() {
        return evaluateUrl;
    }

    public boolean isOnlyWifyPlay() {
        return onlyWifyPlay;
    }

    /**
     * One of only two fields that can change after construction, so earlier reads may not match
     * later ones.
     */
    public void setOnlyWifyPlay(boolean onlyWifyPlay) {
        this.onlyWifyPlay = onlyWifyPlay;
    }

    public String getLocalPlayPath() {
        return localPlayPath;
    }

    public String getCustomer() {
        return customer;
    }

    public String getClassid() {
        return classid;
    }

    public String getExp() {
        return exp;
    }

    public int getPlayMode() {
        return playMode;
    }

    public String getSep() {
        return sep;
    }

    public Object getEvaluteObj() {
        return evaluteObj;
    }

    public int getProDataInterval() {
        return proDataInterval;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    /**
     * The other field that can change after construction.
     */
    public void setNetWorkType(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public boolean isForeEnter() {
        return foreEnter;
    }

    public boolean isSupportEvaluate() {
        return supportEvaluate;
    }

    public String getP() {
        return p;
    }

    /**
     * Also an untyped payload that readers must cast back to the type the caller supplied.
     */
    public Object getProObj() {
        return proObj;
    }

    public String getAppid() {
        return appid;
    }
}

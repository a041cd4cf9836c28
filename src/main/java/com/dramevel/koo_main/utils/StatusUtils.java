/*
 * Maps raw integer codes into LiveTypeEnum and LiveStatusEnum values and answers yes/no questions
 * about them, plus questions about customer, play mode and network read from AppManager's shared
 * state. isWifi, is4G and isNetOk read AppManager.netWorkType, and their results combine with the
 * parameter module's settings into playback rules such as isNeedFreePlay and isCan4GPlay.
 * isPermisionModule is the one method with a side effect: it shows a toast whenever it reports a
 * module as closed.
 */
package com.dramevel.koo_main.utils;

import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.module.ModulePermisionData;

public class StatusUtils {


    /**
     * Codes 0 and 2 both give VIDEO, and any unknown code also falls back to VIDEO, so 7 gives
     * VIDEO; only 1, 3 and 4 select another type.
     */
    public static LiveTypeEnum getLiveType(int type) {
        switch (type) {
            case 0:
                return LiveTypeEnum.VIDEO;
            case 1:
                return LiveTypeEnum.AUDIO;
            case 2:
                return LiveTypeEnum.VIDEO;
            case 3:
                return LiveTypeEnum.SHAREDESK;
            case 4:
                return LiveTypeEnum.BIGVIDEO;
            default:
                return LiveTypeEnum.VIDEO;
        }

    }

    /**
     * Unknown codes fall back to NOLIVE, so a code of 9 reads as not yet started rather than
     * failing.
     */
    public static LiveStatusEnum getLiveStatus(int status) {
        switch (status) {
            case 0:
                return LiveStatusEnum.NOLIVE;
            case 1:
                return LiveStatusEnum.LIVING;
            case 2:
                return LiveStatusEnum.OVER;
            case 3:
                return LiveStatusEnum.PAUSE;
            default:
                return LiveStatusEnum.NOLIVE;
        }
    }

    /**
     * Only VIDEO counts, so BIGVIDEO and SHAREDESK return false here.
     */
    public static Boolean isVideoType(LiveTypeEnum liveType) {
        if (liveType == LiveTypeEnum.VIDEO) {
            return true;
        }
        return false;
    }

    public static Boolean isAudioType(LiveTypeEnum liveType) {
        if (liveType == LiveTypeEnum.AUDIO) {
            return true;
        }
        return false;
    }

    public static Boolean isShareDeskType(LiveTypeEnum liveType) {
        if (liveType == LiveTypeEnum.SHAREDESK) {
            return true;
        }
        return false;
    }

    /**
     * Only LIVING counts, so PAUSE returns false.
     */
    public static Boolean isClassLive(LiveStatusEnum liveStatus) {
        if (liveStatus == LiveStatusEnum.LIVING) {
            return true;
        }
        return false;
    }

    public static Boolean isNoStartClassLive(LiveStatusEnum liveStatus) {
        if (liveStatus == LiveStatusEnum.NOLIVE) {
            return true;
        }
        return false;
    }

    public static Boolean isOverClassLive(LiveStatusEnum liveStatus) {
        if (liveStatus == LiveStatusEnum.OVER) {
            return true;
        }
        return false;
    }

    /**
     * Play mode 2 marks local playback, and any other mode returns false.
     */
    public static boolean isLocalPlay(){
        return AppManager.getParamModule().getPlayMode()==2;
    }

    public static boolean isCustomerKoo(){
        return "koo".equals(AppManager.getParamModule().getCustomer());
    }

    public static boolean isXDF_shark(){return "xdf_shark".equals(AppManager.getParamModule().getCustomer());}

    public static boolean isCustomerGroup(){
        return "xdf_group".equals(AppManager.getParamModule().getCustomer());
    }

    /**
     * Reads the network type from the parameter module, not AppManager.netWorkType, so the value 1
     * here marks a free-play user rather than wifi.
     */
    public static boolean isFreePlayUser(){
        return  AppManager.getParamModule().getNetWorkType()==1;
    }

    /**
     * True only for a free-play user on a working non-wifi connection: a free-play user with
     * netWorkType 0 gives true, while -1 gives false because isNetOk fails.
     */
    public static boolean isNeedFreePlay(){
        return isFreePlayUser() && !isWifi() && isNetOk();
    }

    // 1：wifi
    public static boolean isWifi() {
         return AppManager.netWorkType== 1;
    }

    // 0：移动网络
    public static boolean is4G() {
        return AppManager.netWorkType== 0;
    }

    // -1：无网络
    public static boolean isNetOk() {
        return AppManager.netWorkType!= -1;
    }

    public static boolean isOnlyWifiPlay() {
        return AppManager.getParamModule().isOnlyWifyPlay();
    }

    /**
     * Mobile-data playback is allowed on wifi, when the wifi-only setting is off, or for a
     * free-play user. Only a non-free user with wifi-only on and no wifi gets false, and that
     * includes having no network at all.
     */
    public static boolean isCan4GPlay() {
        return isWifi() || !isOnlyWifiPlay() || isFreePlayUser();
    }

    /**
     * Returns true and shows the tryListenTip toast only when the map holds the tag with the value
     * ModulePermisionData.isClose; a null map or a missing tag returns false without a toast.
     */
    public static boolean isPermisionModule(String moduleTag){
        if(AppManager.modulePermisionDic!=null
                && AppManager.modulePermisionDic.containsKey(moduleTag)){
            if(AppManager.modulePermisionDic.get(moduleTag) == ModulePermisionData.isClose){
                ToastUtil.showToastById(AppManager.getContext(), R.string.tryListenTip);
                return true;
            }
        }
        return false;
    }

}

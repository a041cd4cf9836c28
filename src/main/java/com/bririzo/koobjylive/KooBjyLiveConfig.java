/*
 * Holds the user identity, room-entry listener and domain prefix that KooBjyLive needs, assembled
 * through the nested Builder. Builder writes directly into one private config instance, and build
 * returns that same object, so setters called after build still change it. getliveUserModel packs
 * the four user fields into the library's user model on each call. The prefix getter and that
 * method are package-private, for use by KooBjyLive.
 */
package com.bririzo.koobjylive;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.livecore.context.LPConstants;

public class KooBjyLiveConfig {
    private boolean checkUserConflict = true;//是否检查同一设备同一用户重复进入房间
    /**
     * Defaults are empty strings rather than null, though the setters below accept null.
     */
    private String userName = "", userAvatar = "", userNumber = "";
    /**
     * Student unless setUserType is called.
     */
    private LPConstants.LPUserType userType = LPConstants.LPUserType.Student;
    private KooBjyListencer kooBjyListencer;
    /**
     * No default, and KooBjyLive refuses to enter while this is null or empty.
     */
    private String customEnvironmentPrefix;//专属域名前缀

    InteractiveClassUI.LiveRoomUserModel getliveUserModel() {
        // Creates a new model on every call from the current field values.
        return new InteractiveClassUI.LiveRoomUserModel(userName, userAvatar, userNumber, userType);
    }

    String getCustomEnvironmentPrefix() {
        return customEnvironmentPrefix;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public LPConstants.LPUserType getUserType() {
        return userType;
    }

    public KooBjyListencer getKooBjyListencer() {
        return kooBjyListencer;
    }

    public boolean isCheckUserConflict() {
        return checkUserConflict;
    }

    public static class Builder {
        /**
         * The single instance that every setter mutates and build returns; calling build twice
         * gives the same object.
         */
        private KooBjyLiveConfig config = new KooBjyLiveConfig();

        public Builder() {

        }


        /**
         * @param checkUserConflict 是否检查同一设备同一用户重复进入房间,默认 true
         */
        public void setCheckUserConflict(boolean checkUserConflict) {
            config.checkUserConflict = checkUserConflict;
        }

        /**
         * @param userName 设置用户名
         */
        public Builder setUserName(String userName) {
            config.userName = userName;
            return this;
        }

        /**
         * @param userAvatar 设置用户头像url
         */
        public Builder setUserAvatar(String userAvatar) {
            config.userAvatar = userAvatar;
            return this;
        }

        /**
         * @param lpUserType 用户类型，默认为学生
         */
        public Builder setUserType(int lpUserType) {
            // The int code is converted by the library enum's from lookup.
            config.userType = LPConstants.LPUserType.from(lpUserType);
            return this;
        }

        /**
         * @param userNumber 设置用户编号
         */
        public Builder setUserNumber(long userNumber) {
            // Concatenation stores the decimal text, so 42L becomes "42".
            config.userNumber = userNumber + "";
            return this;
        }

        /**
         * @param userNumber 设置用户编号
         */
        public Builder setUserNumber(String userNumber) {
            config.userNumber = userNumber;
            return this;
        }


        /**
         * @param customEnvironmentPrefix 专属域名前缀
         */
        public Builder setCustomEnvironmentPrefix(String customEnvironmentPrefix) {
            // Required, because KooBjyLive will not enter the room while this is empty.
            config.customEnvironmentPrefix = customEnvironmentPrefix;
            return this;
        }

        /**
         * @param liveSdkEnterRoomListener 直播监听
         */
        public Builder setLiveSdkEnterRoomListener(KooBjyListencer liveSdkEnterRoomListener) {
            // Required as well, because KooBjyLive will not enter the room while this is null.
            config.kooBjyListencer = liveSdkEnterRoomListener;
            return this;
        }

        public KooBjyLiveConfig build() {
            return config;
        }

    }
}

/*
 * Persists the app's small settings and cached values in one private SharedPreferences file,
 * giving a typed getter and setter per value. Each accessor builds its key and hands it to the
 * generic helpers at the end of the class. Those helpers read through the shared prefs instance
 * and write through one shared Editor, committing after every single put. Many keys are scoped to
 * the signed-in user by joining getUserId() into the key, and some also join course, terminal or
 * other ids. Values written under one stored user id are therefore read back only while that same
 * id is stored. Getters return a fixed default when their key is absent.
 */
package com.ixleria.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.downLoad.utils.DownloadPreferences;

/**
 * Every member is static, so all callers share the single prefs instance and editor declared just
 * below.
 */
public class AppPreferences {

    /**
     * Opened once, when the class is first loaded, from the object returned by
     * BaseApplication.getBaseApplication(), so no accessor can run before that call returns the
     * application; every getter in the class reads from this instance.
     */
    private static SharedPreferences prefs=BaseApplication.getBaseApplication().getSharedPreferences("IxleriaPrefs",
            Context.MODE_PRIVATE);
    /**
     * One Editor shared by every write; because each put helper commits straight after its put, a
     * commit also writes out any other edit still pending on this Editor.
     */
    private static Editor editor = prefs.edit();

    /** 从登录页跳去首页不显示快捷登录 */
    public static final String QUICK_LOGIN_SHOW_TIME = "QUICK_LOGIN_SHOW_TIME";

    /**
     * Reads 0 when no time has ever been stored.
     */
    public static long getQuickLoginShowTime() {
        return getLongPref(QUICK_LOGIN_SHOW_TIME, 0L);
    }

    public static void setQuickLoginShowTime(long time) {

        putLong(QUICK_LOGIN_SHOW_TIME, time);
    }

    private static final String KEY_USER_ID = "user_id"; // 当前登录的用户id

    public static void setUserId(String userId) {
        // Changing the stored id re-scopes every per-user key built afterwards: entries saved
        // under the old id stay in the file but are no longer read.
        putString(KEY_USER_ID, userId);
    }

    /**
     * Yields "0" both when no id was stored and when an empty one was, so the signed-out state has
     * its own "0" scope; for example, with no id stored, clearKaoyanConsultRedDot writes the key
     * is_show_kaoyan_consult_red_dot0.
     */
    public static String getUserId() {
        String tempId= getStringPref(KEY_USER_ID, "0");
        if(TextUtils.isEmpty(tempId)) {
            return "0";
        }else{
            return tempId;
        }
    }

    private static final String KEY_USER_NAME = "user_name"; // 当前登录的用户名

    public static void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public static String getUserName() {
        return getStringPref(KEY_USER_NAME, "");
    }

    /* interest ids */
    private static final String KEY_INTERESTS = "interest_ids";

    public static void setInterestIds(String ids) {
        putString(KEY_INTERESTS, ids);
    }

    public static String getInterestIds() {
        return getStringPref(KEY_INTERESTS, "");
    }

    /**
     * Only markInterestUploaded writes this key, and only with true, so after that the flag stays
     * true until clearAll empties the file.
     */
    private static final String KEY_INTEREST_UPLOAD = "interest_upload";

    public static boolean isInterestUpload() {
        return getBooleanPref(KEY_INTEREST_UPLOAD, false);
    }

    public static void markInterestUploaded() {
        putBoolean(KEY_INTEREST_UPLOAD, true);
    }

    /* hobby names */
    private static final String KEY_INTEREST_NAMES = "interest_names";

    public static String getInterestNames() {
        return getStringPref(KEY_INTEREST_NAMES, "");
    }

    private static final String KEY_HISTORY_SEARCH_WORDS = "history_search_words"; // 搜索的历史输入

    public static void setHistorySearchWords(String history_search_words) {
        putString(KEY_HISTORY_SEARCH_WORDS, history_search_words);
    }

    public static String getHistorySearchWords() {
        return getStringPref(KEY_HISTORY_SEARCH_WORDS, "");
    }

    private static final String KEY_SID = "sid";

    public static void setSid(String sid) {
        putString(KEY_SID, sid);
    }

    public static String getSid() {
        return getStringPref(KEY_SID, "");
    }







    /**
     * Keys for the saved login name and the two password slots; both password setters write ""
     * whatever they are passed, so the two password getters return "".
     */
    private static final String LOGIN_NAME = "login_name";
    private static final String LOGIN_PSW = "login_psw";
    private static final String KEY_HAIWAI_LOGIN_PSW = "haiwai_login_psw";


    public static void setLoginName(String password) {
        putString(LOGIN_NAME, password);
    }
    public static void setLoginPsw(String password) {
        putString(LOGIN_PSW, ""); // the password itself is not kept on the device
    }
    public static void setHaiwaiLoginPsw(String password) {
        putString(KEY_HAIWAI_LOGIN_PSW, ""); // the password itself is not kept on the device
    }
    public static String getLoginName() {
        return getStringPref(LOGIN_NAME, "");
    }
    public static String getLoginPsw() {
        return getStringPref(LOGIN_PSW, "");
    }
    public static String getHaiwaiLoginPsw() {
        return getStringPref(KEY_HAIWAI_LOGIN_PSW, "");
    }


    private static final String KEY_SEND_CODE = "sendCode";
    private static final String KEY_SEND_FINDPWD_CODE = "findPwdCode";

    private static final String KEY_BIND_MOBILE_CODE = "bindMobileCode";

    private static final String KEY_CHANGE_MOBILE_CODE = "changeBindedMobile";

    private static final String KEY_VERIFY_BINDED_MOBILE = "verifyBindedMobile";

    //请求验证码使用的标识
    public static void setVerifyCodeValue(int key,int flag){

        // The flag picks the key: 0 gives sendCode, 1 findPwdCode, 2 bindMobileCode, 3
        // changeBindedMobile and 4 verifyBindedMobile; any other flag falls through the switch and
        // writes nothing.
        switch (flag) {
            case 0:
                putInt(KEY_SEND_CODE, key);
                break;
            case 1:
                putInt(KEY_SEND_FINDPWD_CODE, key);
                break;
            case 2:
                putInt(KEY_BIND_MOBILE_CODE, key);
                break;
            case 3:
                putInt(KEY_CHANGE_MOBILE_CODE, key);
                break;
            case 4:
                putInt(KEY_VERIFY_BINDED_MOBILE, key);

                break;
        }
    }

    /**
     * Uses the same flag-to-key mapping as setVerifyCodeValue, so both switches must change
     * together; an unstored key and an unknown flag both read as 1, so getVerifyCodeValue(9)
     * returns 1.
     */
    public static int getVerifyCodeValue(int flag) {

        switch (flag) {
            case 0:
                return getIntPref(KEY_SEND_CODE, 1);

            case 1:
                return getIntPref(KEY_SEND_FINDPWD_CODE, 1);

            case 2:
                return getIntPref(KEY_BIND_MOBILE_CODE, 1);

            case 3:
                return getIntPref(KEY_CHANGE_MOBILE_CODE, 1);

            case 4:
                return getIntPref(KEY_VERIFY_BINDED_MOBILE, 1);
        }

        // Reached only for flags outside 0 to 4.
        return 1;
    }


    /**
     * 根据apge判断验证码使用的标识
     *
     * @param isFindPwd 是否为找回密码，true： 忘记密码页面，false: 快速登录页
     * @return
     */
    public static int getVerifyCodeByPurpose(boolean isFindPwd) {
        // Reads the same keys as flags 1 and 0 of getVerifyCodeValue, so a value saved with
        // setVerifyCodeValue(k, 1) is returned here when isFindPwd is true.
        if(isFindPwd) {
            return getIntPref(KEY_SEND_FINDPWD_CODE, 1);
        } else {
            return getIntPref(KEY_SEND_CODE, 1);
        }
    }

    //保存、获取上次登录的国家、地区、手机号码
    private static final String LOGIN_LAST_COUNTRY_CODE = "login_last_country_code";
    private static final String LOGIN_LAST_COUNTRY_KEY = "login_last_country_key";
    private static final String LOGIN_LAST_PHONENUMBER = "login_last_phone_number";

    public static void setLoginLastCountryCode(String countrycode) {
        putString(LOGIN_LAST_COUNTRY_CODE, countrycode);
    }

    public static String getLoginLastCountryCode() {
        return getStringPref(LOGIN_LAST_COUNTRY_CODE, "");
    }

    public static void setLoginLastCountryKey(String countrykey) {
        putString(LOGIN_LAST_COUNTRY_KEY, countrykey);
    }

    public static String getLoginLastCountryKey() {
        return getStringPref(LOGIN_LAST_COUNTRY_KEY, "");
    }

    public static void setLoginLastPhoneNumber(String number) {
        putString(LOGIN_LAST_PHONENUMBER, number);
    }

    public static String getLoginLastPhoneNumber() {
        return getStringPref(LOGIN_LAST_PHONENUMBER, "");
    }

    private static final String LONG_CONNECTION_IP = "long_connection_ip"; // 长连接IP

    public static void setLongConnectionIp(String long_connection_ip) {
        putString(LONG_CONNECTION_IP, long_connection_ip);
    }

    public static String getLongConnectionIp() {
        // Returns null rather than "" when no IP was stored, so the result may be null.
        return getStringPref(LONG_CONNECTION_IP, (String) null);
    }

    private static final String LONG_CONNECTION_PORT = "long_connection_port"; // 长连接端口

    public static void setLongConnectionPort(String long_connection_port) {
        putString(LONG_CONNECTION_PORT, long_connection_port);
    }

    public static String getLongConnectionPort() {
        // Like the IP getter, returns null when no port was stored.
        return getStringPref(LONG_CONNECTION_PORT, (String) null);
    }

    private static final String GET_UNREAD_MSG_COUNT = "get_unread_msg_count";

    public static void setUnreadMsgCount(int get_unread_msg_count) {
        putInt(GET_UNREAD_MSG_COUNT, get_unread_msg_count);
    }

    public static int getUnreadMsgCount() {
        return getIntPref(GET_UNREAD_MSG_COUNT, 0);
    }


    public static void setCurrentM3u8SiteName(String key) {

        // The key is a local string in both the setter and the getter; the two literals must match
        // exactly, or the getter never sees what the setter wrote.
        String CURRENT_M3U8_SITE_NAME = "current_m3u8_site_name";
        putString(CURRENT_M3U8_SITE_NAME, key);
    }

    public static String getCurrentM3u8SiteName() {

        String CURRENT_M3U8_SITE_NAME = "current_m3u8_site_name";
        // Falls back to the literal 默认 when no site name has been stored; the domain getters fall
        // back to "" instead.
        return getStringPref(CURRENT_M3U8_SITE_NAME, "默认");
    }

    public static void setCurrentM3u8SiteDomain(String key) {

        String CURRENT_M3U8_SITE_DOMAIN = "current_m3u8_site_domain";
        putString(CURRENT_M3U8_SITE_DOMAIN, key);
    }

    public static String getCurrentM3u8SiteDomain() {

        String CURRENT_M3U8_SITE_DOMAIN = "current_m3u8_site_domain";
        return getStringPref(CURRENT_M3U8_SITE_DOMAIN, "");
    }

    public static void setDefaultM3u8SiteDomain(String key) {

        String DEFAULT_M3U8_SITE_DOMAIN = "default_m3u8_site_domain";
        putString(DEFAULT_M3U8_SITE_DOMAIN, key);

    }

    public static String getDefaultM3u8SiteDomain() {

        String DEFAULT_M3U8_SITE_DOMAIN = "default_m3u8_site_domain";
        // Returns "" when no default domain was stored.
        return getStringPref(DEFAULT_M3U8_SITE_DOMAIN, "");

    }

    public static void setOfflineM3u8SiteDomain(String key) {

        String OFFLINE_M3U8_SITE_DOMAIN = "offline_m3u8_site_domain";
        putString(OFFLINE_M3U8_SITE_DOMAIN, key);
    }


    public static void setCurrentCdnSiteName(String key) {

        String CURRENT_CDN_SITE_NAME = "current_cdn_site_name";
        putString(CURRENT_CDN_SITE_NAME, key);
    }

    public static String getCurrentCdnSiteName() {

        String CURRENT_CDN_SITE_NAME = "current_cdn_site_name";
        return getStringPref(CURRENT_CDN_SITE_NAME, "默认");
    }


    public static void setCurrentCdnSiteDomain(String key) {

        // The local's name differs from the getter's, but its value current_cdn_site_domain is the
        // same key that getCurrentCdnSiteDomain reads.
        String CURRENT_DOWNLOAD_SITE_NAME = "current_cdn_site_domain";
        putString(CURRENT_DOWNLOAD_SITE_NAME, key);
    }

    public static String getCurrentCdnSiteDomain() {

        String CURRENT_CDN_SITE_DOMAIN = "current_cdn_site_domain";
        return getStringPref(CURRENT_CDN_SITE_DOMAIN, "");
    }

    public static void setDefaultCdnSiteDomain(String key) {

        String DEFAULT_CDN_SITE_DOMAIN = "default_cdn_site_domain";
        putString(DEFAULT_CDN_SITE_DOMAIN, key);

    }

    public static String getDefaultCdnSiteDomain() {

        String DEFAULT_CDN_SITE_DOMAIN = "default_cdn_site_domain";
        return getStringPref(DEFAULT_CDN_SITE_DOMAIN, "");

    }

    public static void setOfflineCdnSiteDomain(String key) {

        String OFFLINE_CDN_SITE_DOMAIN = "offline_cdn_site_domain";
        putString(OFFLINE_CDN_SITE_DOMAIN, key);
    }



    public static final String DOWNLOAD_ROOT_PATH = "download_root_path";
    public static void setDownloadRootPath(String key) {
        putString(DOWNLOAD_ROOT_PATH, key);
    }
    public static String getDownloadRootPath() {
        // Returns null when no root path was stored; the live, live-eeo and attach path getters
        // below do the same.
        return getStringPref(DOWNLOAD_ROOT_PATH, (String) null);
    }

    public static final String LIVE_DOWNLOAD_ROOT_PATH = "live_download_root_path";
    public static void setLiveDownloadRootPath(String key) {
        putString(LIVE_DOWNLOAD_ROOT_PATH, key);
    }
    public static final String LIVE_EEO_DOWNLOAD_ROOT_PATH = "live_eeo_download_root_path";
    public static void setLiveEeoDownloadRootPath(String key) {
        putString(LIVE_EEO_DOWNLOAD_ROOT_PATH, key);
    }
    public static String getLiveDownloadRootPath() {
        return getStringPref(LIVE_DOWNLOAD_ROOT_PATH, (String) null);
    }
    public static String getLiveEeoDownloadRootPath() {
        return getStringPref(LIVE_EEO_DOWNLOAD_ROOT_PATH, (String) null);
    }

    public static final String ATTACH_DOWNLOAD_ROOT_PATH = "attach_download_root_path";
    public static void setAttachDownloadRootPath(String key) {
        putString(ATTACH_DOWNLOAD_ROOT_PATH, key);
    }

    public static final String AD_NUMBERS = "adsNumbers";

    public static int getAdsNumbers() {
        // Reads -1 when nothing was stored, which keeps "never set" apart from a stored count of
        // 0.
        return getIntPref(AD_NUMBERS,-1);
    }

    public static void setAdsNumbers(int number) {
        putInt(AD_NUMBERS, number);
    }

    public static String getAttachDownloadRootPath() {
        return getStringPref(ATTACH_DOWNLOAD_ROOT_PATH, (String) null);
    }

    public static void setUcropGuideShown(boolean shown) {
        String KEY_UCROP_GUIDE_SHOWN = "ucrop_guide";
        // Here the user id comes before the literal, so user 42 writes 42ucrop_guide;
        // isUcropGuideShown has to build the same order.
        putBoolean(getUserId() + KEY_UCROP_GUIDE_SHOWN, shown);
    }

    public static boolean isUcropGuideShown() {
        String KEY_UCROP_GUIDE_SHOWN = "ucrop_guide";
        // Reads true when this user has no entry.
        return getBooleanPref(getUserId() + KEY_UCROP_GUIDE_SHOWN, true);
    }

    public static final String IS_PLAY_FOR_2G_3G_4G = "play_for_2g_3g_4g";
    public static void setPlayFor2g3g4g(boolean isPlay) {
        putBoolean(IS_PLAY_FOR_2G_3G_4G, isPlay);
    }
    public static boolean isPlayFor2g3g4g() {
        return getBooleanPref(IS_PLAY_FOR_2G_3G_4G, false);
    }

    public static final String IS_DOWNLOAD_FOR_2G_3G_4G = "download_for_2g_3g_4g";
    public static void setDownloadFor2g3g4g(boolean isDownload) {
        putBoolean(IS_DOWNLOAD_FOR_2G_3G_4G, isDownload);
        // Also writes the inverse into DownloadPreferences, so isDownload true sets only-Wi-Fi
        // download to false; isDownloadFor2g3g4g reads only this class's key.
        DownloadPreferences.getInstance(BaseApplication.getBaseApplication()).setOnlyWifiDownload(!isDownload);
    }
    public static boolean isDownloadFor2g3g4g() {
        // Reads false when nothing was stored.
        return getBooleanPref(IS_DOWNLOAD_FOR_2G_3G_4G, false);
    }
    /**
     * 返回跳帧播放模式，默认为false，非跳帧
     * */
    public static void setPlayerSkipBMode(boolean isSkipB) {
        // The key is a local literal in both setter and getter, and the getter reads false when it
        // is unset.
        String IS_PLAYER_SKIPBMODE = "setting_player_skipb_mode";
        putBoolean(IS_PLAYER_SKIPBMODE, isSkipB);
    }
    public static boolean isPlayerSkipBMode() {
        String IS_PLAYER_SKIPBMODE = "setting_player_skipb_mode";
        return getBooleanPref(IS_PLAYER_SKIPBMODE, false);
    }

    /** weex选课新模式 */
    public static final String KEY_WEEX_SELECT_COURSE = "weex_select_course";
    /**
     * 设置选课新模式
     * @param selectCourse
     */
    public static void setWeexSelectCourse(String selectCourse) {
        putString(KEY_WEEX_SELECT_COURSE, selectCourse);
    }

    /**
     * weex选课新模式类型设置
     */
    public static final String KEY_WEEX_SELECT_COURSE_TYPE = "weex_select_course_type";
    /**
     * 设置选课新模式类型
     * @param selectCourse
     */
    public static void setWeexSelectCourseType(String selectCourse) {
        putString(KEY_WEEX_SELECT_COURSE_TYPE, selectCourse);
    }


    /** weex消息的配置和接口数据 */
    public static final String KEY_WEEX_MYMSG = "weex_my_msg";
    public static void setWeexMyMsg(String jsonData) {
        putString(KEY_WEEX_MYMSG, jsonData);
    }
    
    /*性能监控设置相关*/
    public static final String NB_APM_SHOULD_OPEN = "apmIsShouldOpen";
    public static void setApmShouldOpen(boolean isShouldOpen) {
        putBoolean(NB_APM_SHOULD_OPEN, isShouldOpen);
    }
    public static boolean isApmShouldOpen() {
        // Reads true until the flag is explicitly stored as false.
        return getBooleanPref(NB_APM_SHOULD_OPEN, true);
    }

    public static String getWeexMyMsg() {
        return getStringPref(KEY_WEEX_MYMSG, "");
    }
    /*****************************H5使用参数**************************************/
    /** 登录类型，默认0 */
    public static final String KEY_LOGIN_TYPE = "login_type";

    public static int getLoginType() {
        return getIntPref(KEY_LOGIN_TYPE, 0);
    }

    public static void setLoginType(int type) {
        putInt(KEY_LOGIN_TYPE, type);
    }

    /**
     * H5提问网址
     */
    public static final String KEY_H5_ASK_URL = "h5_ask_url";

    public static void setH5AskUrl(String url) {
        putString(KEY_H5_ASK_URL, url);
    }

    public static String getH5AskUrl() {
        return getStringPref(KEY_H5_ASK_URL, "");
    }

    /**
     * H5HELP网址
     */
    public static final String KEY_H5_HELP_URL = "h5_HELP_url";

    public static void setH5HelpUrl(String url) {
        putString(KEY_H5_HELP_URL, url);
    }

    public static String getH5HelpUrl() {
        return getStringPref(KEY_H5_HELP_URL, "");
    }

    /**
     * H5我的订单网址
     */
    public static final String KEY_H5_MYORDER_URL = "h5_my_order_url";

    public static void setH5MyOrderUrl(String url) {
        putString(KEY_H5_MYORDER_URL, url);
    }

    /**
     * H5联通免流网址
     */
    public static final String KEY_H5_UNICOM_FREE_FLOW_URL = "h5_unicom_free_flow_url";

    public static void setH5UnicomFreeFlowUrl(String url) {
        putString(KEY_H5_UNICOM_FREE_FLOW_URL, url);
    }

    public static String getH5MyOrderUrl() {
        return getStringPref(KEY_H5_MYORDER_URL, "");
    }

    public static String getH5UnicomFreeFlowUrl() {
        return getStringPref(KEY_H5_UNICOM_FREE_FLOW_URL, "");
    }


    public static final String KEY_COURSE_EVALUATEONTENT="course_evaluate_content";//课程评价内容
    public static final String KEY_COURSE_EVALUATERATINGSTARS="course_evaluate_rating_stars";

    /**
     * 课程评价内容
     * */
    public static String getCourseEvaluateContent() {
        return getStringPref(KEY_COURSE_EVALUATEONTENT, "");
    }
    /**
     * Two puts mean two separate commits: the content is written to disk before the rating is put.
     */
    public static void setCourseEvaluate(String content, int rating){
        putString(KEY_COURSE_EVALUATEONTENT, content);
        putInt(KEY_COURSE_EVALUATERATINGSTARS, rating);
    }

    public static int getCourseEvaluateRatingStars(){
        return getIntPref(KEY_COURSE_EVALUATERATINGSTARS,0);
    }

    /**
     *app评价内容
     **/
    public static final String KEY_EVALUATEONTENT="evaluate_content";//app评价内容
    public static final String KEY_EVALUATERATINGSTARS="evaluate_rating_stars";//app评价分数

    public static String getEvaluateContent() {
        return getStringPref(KEY_EVALUATEONTENT, "");
    }

    public static void setEvaluate(String content, int rating){
        putString(KEY_EVALUATEONTENT, content);
        putInt(KEY_EVALUATERATINGSTARS, rating);
    }

    public static int getEvaluateRatingStars(){
        return getIntPref(KEY_EVALUATERATINGSTARS,0);
    }


    public static final String KEY_H5_APPRECOMMEND_URL = "h5_app_recomment_url";
    public static final String KEY_H5_APPGROUPBUY_ORDER = "h5_app_group_buy_order";
    /**
     * app推荐有奖
     * */
    public static void setH5AppRecommendUrl(String url) {
        putString(KEY_H5_APPRECOMMEND_URL, url);
    }

    /**
     * app推荐有奖订单
     * */
    public static void setH5AppGroupBuyOrder(String url) {
        putString(KEY_H5_APPGROUPBUY_ORDER, url);
    }
    public static final String KEY_MYDJSTIME="my_djs_time";
    public static void setMyDjsTime(Long l){
        // The boxed Long is unboxed when passed to putLong, so a null argument throws
        // NullPointerException.
        putLong(KEY_MYDJSTIME,l);
    }


    /**
     * 学习中心界面的网络数据
     * */
    public static final String KEY_STUDY_NET_DATA = "StudyNetData";
    public static String getStudyNetData() {
        return getStringPref(KEY_STUDY_NET_DATA, "");
    }
    public static void setStudyNetData(String netData) {
        putString(KEY_STUDY_NET_DATA, netData);
    }
    /**
     * app推荐有奖订单
     * */
    public static String getH5AppGroupBuyOrder() {
        return getStringPref(KEY_H5_APPGROUPBUY_ORDER, "");
    }

    /**
     * app推荐有奖快递单
     * */
    public static final String KEY_H5_APP_EXPRESSURL = "h5_app_expressurl";
    public static void setH5AppExpressUrl(String url) {
        putString(KEY_H5_APP_EXPRESSURL, url);
    }
    public static String getH5AppExpressUrl() {
        return getStringPref(KEY_H5_APP_EXPRESSURL, "");
    }

    /**
     * app我的保证金
     * */
    public static final String KEY_H5_APP_MYDEPOSIT = "h5_app_my_deposit";
    public static void setH5AppMyDeposit(String url) {
        putString(KEY_H5_APP_MYDEPOSIT, url);
    }
    public static String getH5AppMyDeposit() {
        return getStringPref(KEY_H5_APP_MYDEPOSIT, "");
    }

    /**
     * 启动视频后，最后发起download flag请求时间
     * */
    public static final String LAST_CHECK_VIDEO_TIMEOUT = "last_check_video_timeout";
    public static void setLastCheckVideoTimeout(String time) {
        putString(LAST_CHECK_VIDEO_TIMEOUT, time);
    }
    public static String getLastCheckVideoTimeout() {
        return getStringPref(LAST_CHECK_VIDEO_TIMEOUT, "");
    }

    /**
     * 判断是否是第一次运行当前版本
     * */
    public static final String IS_FIRST_RUN_NEW = "first_run_new_01";
    public static boolean isFirstRunNew() {
        // Reads true on a file where this key has never been written.
        return getBooleanPref(IS_FIRST_RUN_NEW, true);
    }
    public static void setFirstRunNew(boolean isFirstRunNew) {
        putBoolean(IS_FIRST_RUN_NEW, isFirstRunNew);
        // Marking the first run as done also stores the current time as the install time, so
        // getAppInstallTime reads 0 until then; every later call with false overwrites it with the
        // newer time.
        if(!isFirstRunNew) {
            setAppInstallTime(System.currentTimeMillis());
        }
    }

    /**
     * 设置是否需要显示权限申明权限
     * */
    public static final String SHOW_PERMISSION_DISCRIPTION = "show_permission_description";

    public static boolean isShowPermissionDescription() {
        return getBooleanPref(SHOW_PERMISSION_DISCRIPTION, true);
    }
    public static void setShowPermissionDescription(boolean show) {
        putBoolean(SHOW_PERMISSION_DISCRIPTION, show);
    }

    /**
    * 是否在系统设置中开启系统日历同步
    * */
    public static final String GO_SYS_SET_SYNC_SYS_CALENDAR = "go_sys_set_open_sys_calendar";

    public static boolean isGoSysSetOpenSysCalendar() {
        return getBooleanPref(GO_SYS_SET_SYNC_SYS_CALENDAR, false);
    }
    public static void setGoSysSetOpenSysCalendar(boolean flag) {
        putBoolean(GO_SYS_SET_SYNC_SYS_CALENDAR, flag);
    }


    /**
     * 判断是否已经提示开启课程表同步
     * */
    public static final String FIRST_INSTALL_SYNC_SYS_CALENDAR = "first_install_sync_sys_calendar";

    public static boolean isFirstInstallSyncSysCalendar() {
        return getBooleanPref(FIRST_INSTALL_SYNC_SYS_CALENDAR, true);
    }

    public static void setFirstInstallSyncSysCalendar(boolean isFirstInstall) {
        putBoolean(FIRST_INSTALL_SYNC_SYS_CALENDAR, isFirstInstall);
    }

    /**
     * 系统日历同步
     * */
    public static final String SYSTEM_CALENDAR_SYNC = "system_calendar_sync";
    public static void setSystemCalendarSync(boolean isCalendarSync) {
        putBoolean(SYSTEM_CALENDAR_SYNC, isCalendarSync);
    }
    public static boolean isSystemCalendarSync() {
        return getBooleanPref(SYSTEM_CALENDAR_SYNC, false);
    }

    /**
     * 上次系统日历同步的时间
     * */
    public static final String LAST_SYSTEM_CALENDAR_SYNC_TIME = "last_system_calendar_sync_time";
    public static void setLastSystemCalendarSyncTime(String time) {
        putString(LAST_SYSTEM_CALENDAR_SYNC_TIME, time);
    }
    public static String getLastSystemCalendarSyncTime() {
        return getStringPref(LAST_SYSTEM_CALENDAR_SYNC_TIME, "");
    }


    /**
     * 上次同步到系统日历的直播数据
     * */
    public static final String SYNC_SYS_CALENDAR_LIVE_DATA = "sync_sys_calendar_live_data";
    public static void setSyncSysCalendarLiveData(String liveData) {
        // The user id is appended after the literal, so user 42 reads and writes
        // sync_sys_calendar_live_data42 and each user keeps their own entry.
        putString(SYNC_SYS_CALENDAR_LIVE_DATA + getUserId(), liveData);
    }
    public static String getSyncSysCalendarLiveData() {
        return getStringPref(SYNC_SYS_CALENDAR_LIVE_DATA + getUserId(), "");
    }

    /**
     * 判断是否需要显示考研咨询红点
     * */
    public static final String IS_SHOW_KAOYAN_CONSULT_RED_DOT = "is_show_kaoyan_consult_red_dot";
    public static boolean isShowKaoyanConsultRedDot() {
        // Reads true for a user with no entry.
        return getBooleanPref(IS_SHOW_KAOYAN_CONSULT_RED_DOT + getUserId(), true);
    }

    public static void clearKaoyanConsultRedDot() {
        // This is the only writer of the key and it only writes false, so the dot reads true just
        // for users who have never cleared it, or after clearAll.
        putBoolean(IS_SHOW_KAOYAN_CONSULT_RED_DOT + getUserId(), false);
    }




    public static final String FIRST_INTEREST_UPLOAD = "first_interest_upload";
    public static boolean isFirstInterestUpload() {
        return getBooleanPref(FIRST_INTEREST_UPLOAD, true);
    }
    public static void setFirstInterestUpload(boolean isFirstInterestUpload) {
        putBoolean(FIRST_INTEREST_UPLOAD, isFirstInterestUpload);
    }


    public static final String APP_INSTALL_TIME = "app_install_time";
    public static void setAppInstallTime(long time) {
        putLong(APP_INSTALL_TIME, time);
    }
    public static long getAppInstallTime() {
        // Reads 0 until setAppInstallTime or setFirstRunNew(false) stores a time.
        return getLongPref(APP_INSTALL_TIME, 0);
    }




    /**
     * 记录周任务提示弹框的显示时间，同一天内只需显示一次。
     */
    private static final String SHOW_WEEK_TASK_TIP_TIME = "show_week_task_tip_time";
    public static void markWeekTaskTipShown(long courseId, long terminal) {
        // The key joins course and terminal with no separator, so courseId 12 and terminal 3 give
        // show_week_task_tip_time123; it is not scoped by user.
        putLong(SHOW_WEEK_TASK_TIP_TIME + courseId + terminal, System.currentTimeMillis());
    }

    public static boolean isWeekTaskTipNeeded(long courseId, long terminal) {
        // A missing entry reads as 0 and is formatted like any other time.
        long showTime = getLongPref(SHOW_WEEK_TASK_TIP_TIME + courseId + terminal, 0);
        String showTimeStr = DateUtils.formatIsoDate(showTime);
        String currentTimeStr = DateUtils.formatIsoDate(System.currentTimeMillis());
        // Returns true whenever the two strings from DateUtils.formatIsoDate differ, so a tip
        // marked earlier reads as needed again once the formatted current time no longer matches
        // the formatted stored time.
        return !showTimeStr.equals(currentTimeStr);
    }

    /**
     * 设置是否需要显示专题测指引
     *
     * @param courseId 课程id
     */
    public static void setZtcGuideShown(long courseId, boolean isShown) {
        // The key is the literal followed by courseId, for example is_show_ztc_guide88, and is
        // shared by all users.
        String prefKey = "is_show_ztc_guide" + courseId;
        putBoolean(prefKey, isShown);
    }


    /**
     * 设置是否需要显示时区变更提醒
     * */
    public static final String IS_SHOW_TIMEZONE_TIP = "is_show_timezone_tip";
    public static void setTimezoneTipShown(boolean isfirst) {
        putBoolean(IS_SHOW_TIMEZONE_TIP, isfirst);
    }

    public static boolean isTimezoneTipShown() {
        // Reads false when nothing was stored.
        return getBooleanPref(IS_SHOW_TIMEZONE_TIP, false);
    }

    public static final String LAST_NET_OPERATION_TIME = "last_net_operation_time";
    public static void setLastNetOperationTime(String time) {
        putString(LAST_NET_OPERATION_TIME, time);
    }
    public static String getLastNetOperationTime() {
        return getStringPref(LAST_NET_OPERATION_TIME, "");
    }


    public static final String AD_IMAGE_PATH = "ad_image_path";
    public static void setAdImagePath(String path) {
        putString(AD_IMAGE_PATH, path);
    }
    public static String getAdImagePath() {
        return getStringPref(AD_IMAGE_PATH, "");
    }

    public static final String APP_UPDATE_VERSION = "app_update_version";
    public static void setAppUpdateVersion(String version) {
        putString(APP_UPDATE_VERSION, version);
    }
    public static String getAppUpdateVersion() {
        return getStringPref(APP_UPDATE_VERSION, "");
    }

    public static final String AD_PATH = "ad_path";
    public static void setAdPath(String path) {
        putString(AD_PATH, path);
    }
    public static String getAdPath() {
        return getStringPref(AD_PATH, "");
    }

    public static final String AD_START_TIME = "ad_start_time";
    public static void setAdStartTime(long startTime) {
        putLong(AD_START_TIME, startTime);
    }
    public static long getAdStartTime() {
        return getLongPref(AD_START_TIME, 0);
    }

    public static final String AD_ID = "ad_id";
    public static void setAdId(int id) {
        putInt(AD_ID, id);
    }
    public static int getAdId() {
        return getIntPref(AD_ID, 0);
    }

    public static final String AD_END_TIME = "ad_end_time";
    public static void setAdEndTime(long endTime) {
        putLong(AD_END_TIME, endTime);
    }
    public static long getAdEndTime() {
        return getLongPref(AD_END_TIME, 0);
    }

    public static final String APP_START_TIME = "app_start_time";
    public static void setAppStartTime(long startTime) {
        putLong(APP_START_TIME, startTime);
    }
    public static long getAppStartTime() {
        return getLongPref(APP_START_TIME, 0);
    }

    public static final String AD_SHOW_DURATION = "ad_show_duration";
    public static void setAdShowDuration(int duration) {
        putInt(AD_SHOW_DURATION, duration);
    }
    public static int getAdShowDuration() {
        // Reads 3000 when no duration was stored.
        return getIntPref(AD_SHOW_DURATION, 3000);
    }

    /**
     * 口语评测设置功能指引
     */
    public static final String IS_SHOW_SPOKEN_WORDS_GUIDE = "is_show_spoken_words_guide";
    public static boolean isSpokenWordsGuideShown() {
        return getBooleanPref(IS_SHOW_SPOKEN_WORDS_GUIDE, true);
    }

    public static void setSpokenWordsGuideShown(boolean shown) {
        putBoolean(IS_SHOW_SPOKEN_WORDS_GUIDE, shown);
    }

    public static void setEmptyKeyValue(String value) {
        putString("", value);
    }

    public static String getEmptyKeyValue() {
        return getStringPref("", "");
    }


    /**
     * 个人中心-我的提问-用于首次进入“去提问”dialog的提示
     */
    public static final String HAS_SHOWN_ASK_QUESTION_DIALOG = "has_shown_ask_question_dialog";
    public static boolean hasShownAskQuestionDialog() {
        // This is a per-user flag that reads false when the user has no entry, so a new user, or
        // the "0" scope, starts out unshown.
        return getBooleanPref(HAS_SHOWN_ASK_QUESTION_DIALOG + getUserId(), false);
    }

    public static void setAskQuestionDialogShown(boolean shown) {
        putBoolean(HAS_SHOWN_ASK_QUESTION_DIALOG + getUserId(), shown);
    }

    public static final String DAYI_TEXT = "dayi_text";

    public static String getDayiText() {
        return getStringPref(DAYI_TEXT, "");
    }

    public static void setDayiText(String text) {
        putString(DAYI_TEXT, text);
    }

    /**
     * 内容纠错Json
     */
    public static final String CONTENT_ERROR = "content_error_cache";
    public static String getContentErrorCache() {
        return getStringPref(CONTENT_ERROR, "");
    }



    public static void setContentErrorCache(String contentErrorCache) {
        putString(CONTENT_ERROR, contentErrorCache);
    }


    public static final String FIRST_JUMP_FRAGMENT = "first_jump_fragment";
    public static int getFirstJumpFragment() {
        // Reads -1 when this user has no stored value.
        return getIntPref(getUserId() + FIRST_JUMP_FRAGMENT, -1);
    }

    public static void setFirstJumpFragment(int jumpFragment) {
        putInt(getUserId() + FIRST_JUMP_FRAGMENT, jumpFragment);
    }

    public static final String IS_PLAY_BACK= "is_play_back";//是否看回放
    public static void setPlayBack(boolean isPlayBack){
        // The user id comes before the literal here, so user 42 uses 42is_play_back, read back by
        // isPlayBack.
        putBoolean(getUserId()+IS_PLAY_BACK,isPlayBack);
    }
    public static boolean isPlayBack(){
        return getBooleanPref(getUserId()+IS_PLAY_BACK,false);
    }

    public static final String USER_LAST_QUESTION_JSON = "user_last_question_json";
    public static String getUserLastQuestionJson(long user) {
        // The key is the literal, then the current user id, then the user argument; user id 42 and
        // user 7 give user_last_question_json427, and the getter returns null when that entry is
        // unset.
        return getStringPref(USER_LAST_QUESTION_JSON + getUserId() + user, (String) null);
    }

    public static void setUserLastQuestionJson(String str, long user) {
        putString(USER_LAST_QUESTION_JSON + getUserId() + user, str);
    }


    public static final String USER_LAST_QUESTION_AGAIN_JSON = "user_last_question_again_json";
    public static String getUserLastQuestionAgainJson(long user) {
        return getStringPref(USER_LAST_QUESTION_AGAIN_JSON + getUserId() + user, (String) null);
    }

    public static void setUserLastQuestionAgainJson(String str, long user) {
        putString(USER_LAST_QUESTION_AGAIN_JSON + getUserId() + user, str);
    }

    public static final String USER_LAST_SELECTED_ID = "user_last_selected_id";
    public static int getUserLastSelectedId(long user) {
        return getIntPref(USER_LAST_SELECTED_ID + getUserId() + user, -1);
    }

    public static void setUserLastSelectedId(int id, long user) {
        putInt(USER_LAST_SELECTED_ID + getUserId() + user, id);
    }

    public static int getCurrentUserLastSelectedId() {
        // Uses the same prefix as getUserLastSelectedId but without the user suffix, so it is a
        // separate entry: for user id 42 this reads user_last_selected_id42, while
        // getUserLastSelectedId(7) reads user_last_selected_id427.
        return getIntPref(USER_LAST_SELECTED_ID  + getUserId() , -1);
    }

    public static void setCurrentUserLastSelectedId(int sid) {
        putInt(USER_LAST_SELECTED_ID + getUserId() , sid);
    }


    public static final String USER_ASK_QUESTION_SUBJECTS = "user_ask_question_subjects";
    public static String getUserAskQuestionSubjects(String userType) {
        // The key joins the user id and then userType, so user 42 and type A give
        // user_ask_question_subjects42A; the getter returns null when that entry is unset.
        return getStringPref(USER_ASK_QUESTION_SUBJECTS + getUserId() + userType, (String) null);
    }

    public static void setUserAskQuestionSubjects(String userType, String str) {
        putString(USER_ASK_QUESTION_SUBJECTS + getUserId() + userType, str);
    }

    public static final String USER_LAST_CONTENT_ERROR_SELECTED_IDS = "user_last_content_error_selected_ids";
    public static String getUserLastContentErrorSelectedIds() {
        return getStringPref(USER_LAST_CONTENT_ERROR_SELECTED_IDS + getUserId(), "");
    }

    public static void setUserLastContentErrorSelectedIds(String ids) {
        putString(USER_LAST_CONTENT_ERROR_SELECTED_IDS + getUserId(), ids);
    }

    public static String getAskQuestionSubjects() {
        // This reads the bare per-user entry, user_ask_question_subjects42 for user 42, which is a
        // different entry from any userType-suffixed one.
        return getStringPref(USER_ASK_QUESTION_SUBJECTS + getUserId(), (String) null);
    }

    public static void setAskQuestionSubjects(String json) {
        putString(USER_ASK_QUESTION_SUBJECTS + getUserId(), json);
    }


    public static final String LAST_LEARNING_SUBJECT_ID_AND_TIMESTAMP = "last_learning_subject_id_and_timestamp_";
    public static void setLastLearningSubjectIdAndTimestamp(String userType, long courseId, long timestamp) {

        // Stores two numbers joined by a comma: the given timestamp, then the time of this call in
        // milliseconds. A timestamp of 500 stored at time 9000 is saved as 500,9000.
        putString(LAST_LEARNING_SUBJECT_ID_AND_TIMESTAMP + getUserId() + userType + courseId, timestamp + "," + System.currentTimeMillis());
    }
    public static String getLastLearningSubjectIdAndTimestamp(String userType, long courseId) {
        // Returns "" when no entry exists for this user, type and course.
        return getStringPref(LAST_LEARNING_SUBJECT_ID_AND_TIMESTAMP + getUserId() + userType + courseId, "");
    }


    /**
     * User's study hash of course
     */
    private static final String COURSE_CONTENT_HASH = "course_content_hash_";
    public static void setCourseContentHash(String userType, long courseId, String content) {

        // Built like the learning-subject key but with its own prefix, so user 42, type A and
        // course 9 give course_content_hash_42A9.
        putString(COURSE_CONTENT_HASH + getUserId() + userType + courseId, content);
    }
    public static String getCourseContentHash(String userType, long courseId) {
        return getStringPref(COURSE_CONTENT_HASH + getUserId() + userType + courseId, "");
    }

    /**
     * 本课程的分享次数，保存为“次数/总数”
     */
    public static void setShareTimes(String userType, long courseId, int times, int sum){
        String curentType = "shareTimes_";
        // Saved as the text times/sum, so times 3 and sum 10 give 3/10.
        putString(curentType + getUserId() + userType + courseId, times+"/"+sum);
    }
    public static String getShareTimes(String userType, long courseId){
        String curentType = "shareTimes_";
        // Returns 0/10 when nothing was stored for this user, type and course.
        return getStringPref(curentType + getUserId() + userType + courseId, "0/10");
    }

    /**
     * 课程的分享状态
     */
    public static void setShareStatus(String userType, long courseId, int status){
        String curentType = "shareStatus_";
        putInt(curentType + getUserId() + userType + courseId, status);
    }
    public static int getShareStatus(String userType, long courseId){
        String curentType = "shareStatus_";
        // Reads 0 when no status was stored.
        return getIntPref(curentType + getUserId() + userType + courseId, 0);
    }


    public static final String CURRENT_SPEED = "current_speed";
    public static void setCurrentSpeed(float speed) {
        // putFloat takes a Float, so the primitive speed is boxed here.
        putFloat(CURRENT_SPEED  + getUserId(), speed);
    }

    public static float getCurrentSpeed() {
        // Reads 1.0f when this user has no stored speed; the Float result is unboxed to float on
        // return.
        return getFloatPref(CURRENT_SPEED  + getUserId(), 1.0f);
    }


    public static final String CURRENT_BRIGHTNESS = "current_brightness";
    public static void setCurrentBrightness(int brightness) {
        putInt(CURRENT_BRIGHTNESS  + getUserId() , brightness);
    }


    /**
     *  保存联通免流信息
     * **/
    public static final String IS_LIANTONG_FREE= "is_liantong_free";
    public static boolean isLiantongFree(){
        return getBooleanPref(IS_LIANTONG_FREE, false);
    }
    public static void setLiantongFree(boolean liantongFree) {
        putBoolean(IS_LIANTONG_FREE, liantongFree);
    }

    public static void setLiantongFreeForUser(boolean liantongFree) {
        // Per-user variant keyed as userId + is_liantong_free, separate from the shared key that
        // setLiantongFree writes, so the two flags can hold different values.
        putBoolean(getUserId()+IS_LIANTONG_FREE, liantongFree);
    }

    public static boolean isLiantongFreeForUser(){
        return getBooleanPref(getUserId()+IS_LIANTONG_FREE, false);
    }



    public static final String IS_SHOW_LIANTONG_FREE_ICON= "is_show_laintong_free_icon";
    public static void setShowLiantongFreeIcon(boolean show) {
        putBoolean(IS_SHOW_LIANTONG_FREE_ICON, show);
    }



    public static final String LIANTONG_MOBILE_NUMBER= "liantong_mobile_number";
    public static String getLiantongMobileNumber(){
        return getStringPref(LIANTONG_MOBILE_NUMBER, "");
    }
    public static void setLiantongMobileNumber(String liantongFree) {
        putString(LIANTONG_MOBILE_NUMBER, liantongFree);
    }



    public static final String LIANTONG_DOMAIN= "liantong_domain";
    public static void setLiantongDomain(String liantongDomain) {
        putString(LIANTONG_DOMAIN, liantongDomain);
    }


    public static final String IS_UPDATE_KAOYAN2020= "is_update_kaoyan2020";
    public static boolean isUpdateKaoyan2020() {
        return getBooleanPref(IS_UPDATE_KAOYAN2020, false);
    }
    public static void setUpdateKaoyan2020(boolean flag) {
        putBoolean(IS_UPDATE_KAOYAN2020, flag);
    }



    public static final String IS_GK_DATA_MIGRATION_DONE= "is_gk_data_migration_done";
    public static void setGkDataMigrationDone(boolean flag) {
        // The user id is appended, so each user has their own migration flag, read as false until
        // it is set.
        putBoolean(IS_GK_DATA_MIGRATION_DONE + getUserId(), flag);
    }
    public static boolean isGkDataMigrationDone() {
        return getBooleanPref(IS_GK_DATA_MIGRATION_DONE + getUserId(), false);
    }

    public static final String IS_SHOW_NOTIFICATION_WHEN_SECOND= "is_show_notification_when_second";
    public static void setShowNotificationWhenSecond(String flag) {
        putString(IS_SHOW_NOTIFICATION_WHEN_SECOND, flag);
    }
    public static String getShowNotificationWhenSecond() {
        return getStringPref(IS_SHOW_NOTIFICATION_WHEN_SECOND, "");
    }




    /**
     *  记录每日一课弹窗点击跳转到今天
     * **/
    public static final String DAYLY_COURSE_POP_WINDOW_JUMP_TO_TODAY = "dayly_course_pop_window_jump_to_today";
    public static void markDaylyCoursePopWindowJumpToToday() {
        // Stores a fixed non-empty marker whose text carries no meaning; the getter returns ""
        // until this has run for the current user.
        putString(DAYLY_COURSE_POP_WINDOW_JUMP_TO_TODAY + getUserId(), "someThing not empty");
    }
    public static String getDaylyCoursePopWindowJumpToToday() {
        // Returns "" when the current user has never been marked.
        return getStringPref(DAYLY_COURSE_POP_WINDOW_JUMP_TO_TODAY + getUserId(), "");
    }



    /**
     *  是否显示分享课程提示
     * **/
    public static final String IS_SHOW_SHARE_COURSE_TOAST = "is_show_share_course_toast_";
    public static void setShowShareCourseToast(boolean flag) {
        putBoolean(IS_SHOW_SHARE_COURSE_TOAST + getUserId(), flag);
    }
    public static boolean isShowShareCourseToast() {
        return getBooleanPref(IS_SHOW_SHARE_COURSE_TOAST + getUserId(), true);
    }





    /**
     *  记录旧的过期课程
     * **/
    public static final String GET_OLD_OVERDUE_COURSE = "get_old_overdue_course_";
    public static String getOldOverdueCourse() {
        return getStringPref(GET_OLD_OVERDUE_COURSE + getUserId(), "");
    }
    public static void setOldOverdueCourse(String flag) {
        putString(GET_OLD_OVERDUE_COURSE + getUserId(), flag);
    }


    public static final String IS_SHOW_COMPLETED_DIALOG = "is_show_completed_dialog_";
    public static boolean isShowCompletedDialog(long courseId, long terminal, long courseWeek) {
        // User 42, course 7, terminal 3 and week 2 give is_show_completed_dialog_4273-2; the
        // getter reads true when that entry is unset.
        return getBooleanPref(IS_SHOW_COMPLETED_DIALOG + getUserId() + courseId + terminal + "-" + courseWeek, true);
    }
    public static boolean isShowCompletedDialog(String orderNo, long terminal, long courseWeek) {
        // Builds the same key shape as the long overload, with the orderNo text in the course-id
        // position.
        return getBooleanPref(IS_SHOW_COMPLETED_DIALOG + getUserId() + orderNo + terminal + "-" + courseWeek, true);
    }
    public static void setShowCompletedDialog(boolean flag, long courseId, long terminal, long courseWeek) {
        // Has to build exactly the key that the long isShowCompletedDialog overload reads.
        putBoolean(IS_SHOW_COMPLETED_DIALOG + getUserId() + courseId + terminal + "-" + courseWeek, flag);
    }


    public static final String IS_SHOW_FINISHED_TOP_DIALOG = "IS_SHOW_FINISHED_TOP_DIALOG_";
    public static boolean isShowFinishedTopDialog(long courseId, String finish) {
        // The key joins user and course, then a dash, then finish, so user 42, course 7 and finish
        // done give IS_SHOW_FINISHED_TOP_DIALOG_427-done; it reads false when unset.
        return getBooleanPref(IS_SHOW_FINISHED_TOP_DIALOG + getUserId() + courseId + "-" + finish, false);
    }
    public static void setShowFinishedTopDialog(boolean flag, long courseId, String finish) {
        putBoolean(IS_SHOW_FINISHED_TOP_DIALOG + getUserId() + courseId + "-" + finish, flag);
    }


    public static final String GET_ZIILIAO_KUAIDI_SHOW_TIPS_TIME = "get_ziliao_kuaidi_show_tips_time_";
    public static long getZiliaoKuaidiShowTipsTime(long classId) {
        // Reads 0 when no time is stored for this user and class.
        return getLongPref(GET_ZIILIAO_KUAIDI_SHOW_TIPS_TIME + getUserId() + classId, 0L);
    }

    public static void setZiliaoKuaidiShowTipsTime(long time, long classId) {
        putLong(GET_ZIILIAO_KUAIDI_SHOW_TIPS_TIME + getUserId() + classId, time);
    }

    /**
     * 是否显示提问功能提示
     */
    public static final String GET_SHOW_ASK_QUESTION_TIPS = "get_show_ask_question_tips_";
    public static boolean isShowAskQuestionTips() {
        return getBooleanPref(GET_SHOW_ASK_QUESTION_TIPS + getUserId(), true);
    }

    public static void setShowAskQuestionTips(boolean showTips) {
        putBoolean(GET_SHOW_ASK_QUESTION_TIPS + getUserId(), showTips);
    }


    /**
     *  未支付订单数量
     * **/
    public static final String NO_PAY_ORDER_NUM = "noPayOrderNun";

    public static void setNoPayOrderNum(int num) {
        putInt(NO_PAY_ORDER_NUM, num);
    }
    public static int getNoPayOrderNum() {
        return getIntPref(NO_PAY_ORDER_NUM, 0);
    }


    /**
     *  是否选择快递，默认false
     * **/
    public static final String IS_SELECT_EXPRESS = "isSelectExpress";

    public static void setSelectExpress(boolean isSelectExpress) {
        putBoolean(IS_SELECT_EXPRESS, isSelectExpress);
    }
    public static boolean isSelectExpress() {
        return getBooleanPref(IS_SELECT_EXPRESS, false);
    }


    /**
     *  未选择的快递数量
     * **/
    public static final String UNSELECTED_EXPRESS= "unselected_express";
    public static void setUnselectedExpress(int isSelectExpress) {
        putInt(UNSELECTED_EXPRESS, isSelectExpress);
    }
    public static int getUnselectedExpress() {
        return getIntPref(UNSELECTED_EXPRESS, 0);
    }




    public static final String IS_SELECT_PRIVATE_POLICY  = "isSelectPrivatePolicy";

    public static void setSelectPrivatePolicy(boolean isSelectPrivatePolicy) {
        putBoolean(IS_SELECT_PRIVATE_POLICY , isSelectPrivatePolicy);
    }
    public static boolean isSelectPrivatePolicy() {
        // Reads true when nothing was stored.
        return getBooleanPref(IS_SELECT_PRIVATE_POLICY , true);
    }

    public static final String IS_SHOW_SELECTED_TEACHER_PROGRESS_NOTICE = "is_show_selected_teacher_progress_notice";
    public static void setShowSelectedTeacherProgressNotice(boolean isShowSelectedTeacherProgressNotice , long courseId) {
        // The key joins the user id and courseId, and the getter reads true when it is unset.
        putBoolean(IS_SHOW_SELECTED_TEACHER_PROGRESS_NOTICE + getUserId() + courseId , isShowSelectedTeacherProgressNotice);
    }
    public static boolean isShowSelectedTeacherProgressNotice(long courseId) {
        return getBooleanPref(IS_SHOW_SELECTED_TEACHER_PROGRESS_NOTICE + getUserId() + courseId , true);
    }

    public static  final  String IS_BIND_ALIAS = "is_bind_alias";
    public static boolean isBindAlias() {
        return getBooleanPref(IS_BIND_ALIAS + getUserId() , false );
    }

    public static void setBindAlias(boolean isBindAlias) {
        putBoolean(IS_BIND_ALIAS + getUserId() ,isBindAlias );
    }

    public static final String IS_CONTINUOUS_PLAY = "is_continuous_play";
    public static boolean isContinuousPlay() {
        return getBooleanPref(IS_CONTINUOUS_PLAY+getUserId(),false);
    }

    public static void setContinuousPlay(boolean mode) {
        putBoolean(IS_CONTINUOUS_PLAY+getUserId(),mode);
    }
//--------------------------Generic

    /* get string pref */
    public static String getStringPref(String key, String defValue) {
        // Returns defValue when the key is absent; if the key was stored with another type, the
        // platform getter throws ClassCastException, and the same holds for the other typed
        // getters.
        return prefs.getString(key, defValue);
    }

    /* put string pref */
    public static void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk on the calling thread before it returns; its boolean result is not
        // passed on to callers, and the same holds for every put helper.
        editor.commit();
    }

    /* get int pref */
    public static int getIntPref(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /* put int pref */
    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /* get float pref */
    public static Float getFloatPref(String key, Float defValue) {
        // defValue is unboxed for the platform call, so a null default throws
        // NullPointerException; the float result is boxed back to Float.
        return prefs.getFloat(key, defValue);
    }

    /* put float pref */
    public static void putFloat(String key, Float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    /* get boolean pref */
    public static boolean getBooleanPref(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /* put boolean pref */
    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /* get long pref */
    public static long getLongPref(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /* put long pref */
    public static void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public static void clearAll() {
        // Removes every key in the file, including the user id, so afterwards getUserId returns
        // "0" and every getter reads its default.
        editor.clear();
        editor.commit();
    }

    /** 始终返回false */
    public static boolean isFeatureDisabled(long value) {
        return false;
    }

    public static final String IS_SITE_LIST_HIDDEN = "is_site_list_hidden";
    public static boolean isSiteListHidden() {
        return getBooleanPref(IS_SITE_LIST_HIDDEN, false);
    }

    public static final String IS_NO_WIFI_HINT_DISABLED = "is_no_wifi_hint_disabled";
    public static boolean isNoWifiHintDisabled() {
        return getBooleanPref(IS_NO_WIFI_HINT_DISABLED, false);
    }

    public static final String SELECT_COURSE_FLAG = "select_course_flag";
    public static int getSelectCourseFlag() {
        return getIntPref(SELECT_COURSE_FLAG, 0);
    }

    public static final String DATA_TIPS_TIME = "data_tips_time";
    public static final String DATA_TIPS_DURATION = "data_tips_duration";
    public static void saveDataTipsTime(long time, long duration) {
        // Two puts mean two commits, with the time written before the duration.
        putLong(DATA_TIPS_TIME, time);
        putLong(DATA_TIPS_DURATION, duration);
    }

    public static final String DAILY_COURSE_TIPS_SHOWN = "daily_course_tips_shown";
    public static void markDailyCourseTipsShown() {
        putBoolean(DAILY_COURSE_TIPS_SHOWN, true);
    }
}

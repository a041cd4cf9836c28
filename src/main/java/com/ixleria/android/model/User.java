/*
 * Holds a flat set of string, boolean and int values describing one user as a mutable bean. Values
 * arrive either all at once through the long constructor or one at a time through setters, and
 * getters hand them back unchanged. No method validates, parses or converts anything, so strings
 * may be null and numeric fields may hold any int. Five fields sit outside the long constructor
 * and keep Java defaults until their own setters run.
 */
package com.ixleria.android.model;

public class User {

    /**
     * Identifier strings such as user_id and sid are stored exactly as given; nothing checks
     * format or emptiness, and a fresh instance holds null.
     */
    private String user_id;
    private String sid;
    private String sex;
    private String headImage;
    private String real_name;
    /**
     * user_bindQQName is stored apart from bindQQName, and each setter writes only its own field,
     * so the two can differ and callers must choose which one to read.
     */
    private String user_bindQQName;
    private String user_name;
    private String binding_mobile;
    private String binding_email;
    private String address;
    private String mobile_number;
    private String nick_name;
    private String qq_number;
    private String email;
    private String countryCode;
    private String countryKey;
    /**
     * The isBind* flags and the bind*Name strings are not kept in step: a flag can be true while
     * its name is null, or the reverse, because no setter touches more than one field.
     */
    private boolean isRealNameLocked;
    private boolean isBindQQ;
    private boolean isBindWeibo;
    private boolean isBindBaidu;
    private boolean isBindWechat;
    private String bindWeChatName;
    private String bindQQName;
    private String bindBaiDuName;
    private String bindSinaName;
    private String learningSummaryUrl;
    /**
     * registerTime stays raw text with no parsing here, so any comparison, sorting or formatting
     * is left to the caller.
     */
    private String registerTime;
    /**
     * interestIds is a single string, not a list, and the long constructor does not take it, so it
     * stays null until setInterestIds is called.
     */
    private String interestIds;
    /**
     * wxStatus has no range check; any int, including negatives, is stored and returned as is.
     */
    private int wxStatus;
    private boolean isBind;
    /**
     * Counters such as expiredCouponNum, openProtocolNum and noPayOrderNun accept any int, so code
     * that displays them must handle zero and negative values itself.
     */
    private int expiredCouponNum;
    private String couponUrl;
    private String protocolUrl;
    private int openProtocolNum;
    /**
     * The long constructor skips myDepositUrl, isSelectExpress, noPayOrderNun and
     * isLoginOrRegister as well as interestIds, so right after that constructor they hold null,
     * false, 0 and 0.
     */
    private String myDepositUrl;
    private boolean needLearningSummary;
    private boolean isSelectExpress;
    private int noPayOrderNun;
    private int isLoginOrRegister;

    /**
     * Leaves every field at its Java default (null, false or 0), so an instance can be built empty
     * and filled in field by field through setters.
     */
    public User() {
    }

    /**
     * Copies 34 arguments by position into the fields of the same names. Many neighbouring
     * parameters share the type String or boolean, so swapping two arguments still compiles and
     * silently stores values in the wrong fields. The parameter order follows the field order but
     * leaves out interestIds and myDepositUrl, and it ends before the last three fields.
     */
    public User(String user_id, String sid, String sex, String headImage, String real_name, String user_bindQQName, String user_name, String binding_mobile, String binding_email, String address, String mobile_number, String nick_name, String qq_number, String email, String countryCode, String countryKey, boolean isRealNameLocked, boolean isBindQQ, boolean isBindWeibo, boolean isBindBaidu, boolean isBindWechat, String bindWeChatName, String bindQQName, String bindBaiDuName, String bindSinaName, String learningSummaryUrl, String registerTime, int wxStatus, boolean isBind, int expiredCouponNum, String couponUrl, String protocolUrl, int openProtocolNum, boolean needLearningSummary) {
        this.user_id = user_id;
        this.sid = sid;
        this.sex = sex;
        this.headImage = headImage;
        this.real_name = real_name;
        this.user_bindQQName = user_bindQQName;
        this.user_name = user_name;
        this.binding_mobile = binding_mobile;
        this.binding_email = binding_email;
        this.address = address;
        this.mobile_number = mobile_number;
        this.nick_name = nick_name;
        this.qq_number = qq_number;
        this.email = email;
        this.countryCode = countryCode;
        this.countryKey = countryKey;
        this.isRealNameLocked = isRealNameLocked;
        this.isBindQQ = isBindQQ;
        this.isBindWeibo = isBindWeibo;
        this.isBindBaidu = isBindBaidu;
        this.isBindWechat = isBindWechat;
        this.bindWeChatName = bindWeChatName;
        this.bindQQName = bindQQName;
        this.bindBaiDuName = bindBaiDuName;
        this.bindSinaName = bindSinaName;
        this.learningSummaryUrl = learningSummaryUrl;
        this.registerTime = registerTime;
        this.wxStatus = wxStatus;
        this.isBind = isBind;
        this.expiredCouponNum = expiredCouponNum;
        this.couponUrl = couponUrl;
        this.protocolUrl = protocolUrl;
        this.openProtocolNum = openProtocolNum;
        this.needLearningSummary = needLearningSummary;
    }

    public int getExpiredCouponNum() {
        return expiredCouponNum;
    }

    public void setExpiredCouponNum(int expiredCouponNum) {
        this.expiredCouponNum = expiredCouponNum;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    /**
     * Reads the same field as getNeedLearningSummary, so the two always agree;
     * setNeedLearningSummary is the only writer.
     */
    public boolean isNeedLearningSummary() {
        return needLearningSummary;
    }

    public void setNeedLearningSummary(boolean needLearningSummary) {
        this.needLearningSummary = needLearningSummary;
    }
    public String getInterestIds() {
        return interestIds;
    }

    public void setInterestIds(String interestIds) {
        this.interestIds = interestIds;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * Returns null until a value is set, whether the no-argument constructor was used or null was
     * passed in.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUser_bindQQName() {
        return user_bindQQName;
    }

    public void setUser_bindQQName(String user_bindQQName) {
        this.user_bindQQName = user_bindQQName;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getBinding_mobile() {
        return binding_mobile;
    }

    public void setBinding_mobile(String binding_mobile) {
        this.binding_mobile = binding_mobile;
    }

    public String getBinding_email() {
        return binding_email;
    }

    public void setBinding_email(String binding_email) {
        this.binding_email = binding_email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getQq_number() {
        return qq_number;
    }

    public void setQq_number(String qq_number) {
        this.qq_number = qq_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * These boolean accessors use the getIsX/setIsX form, so under JavaBeans naming their property
     * names keep the "is" prefix, for example isRealNameLocked.
     */
    public boolean getIsRealNameLocked() {
        return isRealNameLocked;
    }

    public void setIsRealNameLocked(boolean isRealNameLocked) {
        this.isRealNameLocked = isRealNameLocked;
    }

    public boolean getIsBindQQ() {
        return isBindQQ;
    }

    public void setIsBindQQ(boolean isBindQQ) {
        this.isBindQQ = isBindQQ;
    }

    public boolean getIsBindWeibo() {
        return isBindWeibo;
    }

    public void setIsBindWeibo(boolean isBindWeibo) {
        this.isBindWeibo = isBindWeibo;
    }

    public boolean getIsBindBaidu() {
        return isBindBaidu;
    }

    public void setIsBindBaidu(boolean isBindBaidu) {
        this.isBindBaidu = isBindBaidu;
    }

    public boolean getIsBindWechat() {
        return isBindWechat;
    }

    public void setIsBindWechat(boolean isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryKey() {
        return countryKey;
    }

    public void setCountryKey(String countryKey) {
        this.countryKey = countryKey;
    }

    public String getBindWeChatName() {
        return bindWeChatName;
    }

    public void setBindWeChatName(String bindWeChatName) {
        this.bindWeChatName = bindWeChatName;
    }

    public String getBindQQName() {
        return bindQQName;
    }

    public void setBindQQName(String bindQQName) {
        this.bindQQName = bindQQName;
    }

    public String getBindBaiDuName() {
        return bindBaiDuName;
    }

    public void setBindBaiDuName(String bindBaiDuName) {
        this.bindBaiDuName = bindBaiDuName;
    }

    public String getBindSinaName() {
        return bindSinaName;
    }

    public void setBindSinaName(String bindSinaName) {
        this.bindSinaName = bindSinaName;
    }

    /**
     * This pair follows the plain is/set pattern instead of getIsX, so tools that derive property
     * names from accessors see selectExpress here, not isSelectExpress.
     */
    public boolean isSelectExpress() {
        return isSelectExpress;
    }

    public void setSelectExpress(boolean selectExpress) {
        isSelectExpress = selectExpress;
    }

    public int getNoPayOrderNun() {
        return noPayOrderNun;
    }

    public void setNoPayOrderNun(int nopayOrderNun) {
        this.noPayOrderNun = nopayOrderNun;
    }

    public String getLearningSummaryUrl() {
        return learningSummaryUrl;
    }

    public void setLearningSummaryUrl(String learningSummaryUrl) {
        this.learningSummaryUrl = learningSummaryUrl;
    }
    public int getWxStatus() {
        return wxStatus;
    }

    public void setWxStatus(int wxStatus) {
        this.wxStatus = wxStatus;
    }

    public String getMyDepositUrl() {
        return myDepositUrl;
    }

    public void setMyDepositUrl(String myDepositUrl) {
        this.myDepositUrl = myDepositUrl;
    }

    /**
     * A second reader of needLearningSummary, returning the same value as isNeedLearningSummary.
     */
    public boolean getNeedLearningSummary() {
        return needLearningSummary;
    }

    public boolean getIsBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public int getOpenProtocolNum() {
        return openProtocolNum;
    }

    public void setOpenProtocolNum(int openProtocolNum) {
        this.openProtocolNum = openProtocolNum;
    }

    /**
     * isLoginOrRegister is an int, not a boolean, so callers compare numbers rather than test a
     * flag, and the setter stores whatever value it is given.
     */
    public int getIsLoginOrRegister() {
        return isLoginOrRegister;
    }

    public void setIsLoginOrRegister(int isLoginOrRegister) {
        this.isLoginOrRegister = isLoginOrRegister;
    }



}

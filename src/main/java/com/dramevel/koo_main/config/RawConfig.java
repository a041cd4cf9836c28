/*
 * Holds a flat set of string settings, each named as a URL or endpoint, as a mutable bean: one
 * private field per key, a plain getter and setter pair for each, and a toString that prints every
 * field. No constructor is declared, so an instance begins with every field null and is filled
 * only through the setters. No method reads one field to compute another, so the fields are
 * independent and may be set in any order.
 */
package com.dramevel.koo_main.config;

/**
 * No equals or hashCode is defined, so two instances holding the same values are still unequal
 * under equals and count as different keys in hash-based collections.
 */
public class RawConfig {

    /**
     * Each field holds whatever string was last set, unchanged: there is no default, trimming or
     * URL check, so a field never set stays null and an empty string stays empty.
     */
    private String proxyurl;
    private String mgurl;
    private String logurl;
    private String assertsurl;
    private String playbackmcuurl;
    private String livevarproxyurl;
    private String classmodeurl;
    private String roominfourl;
    private String streamurl;
    private String chatproxyurl;
    private String seturl;
    private String advertisInfoUrl;
    private String vmsurl;
    private String voiceupload;
    private String providerurl;
    private String topmsgurl;
    private String playtypeurl;
    private String newseturl;
    private String miniproxyurl;
    private String minimediaurl;
    private String filesurl;
    private String kooapi;
    private String adapi;
    private String miniPlaybackmcuurl;

    private String couponUrl;

    private String reportUrl;
    private String lianmaiUrl;

    private String getUserIpUrl;
    private String getMediaPlayJsonUrl;
    private String pingServerUrl;
    private String pingJsonReportUrl;
    private String actionReportUrl;

    /**
     * Each getter returns the stored reference directly with no fallback, so callers must expect
     * null for any field that was never set.
     */
    public String getProxyurl() {
        return proxyurl;
    }

    /**
     * Each setter overwrites unconditionally: null and empty strings are accepted, a repeated call
     * replaces the earlier value, and nothing else in the object changes.
     */
    public void setProxyurl(String proxyurl) {
        this.proxyurl = proxyurl;
    }

    public String getMgurl() {
        return mgurl;
    }

    public void setMgurl(String mgurl) {
        this.mgurl = mgurl;
    }

    public String getLogurl() {
        return logurl;
    }

    public void setLogurl(String logurl) {
        this.logurl = logurl;
    }

    public String getAssertsurl() {
        return assertsurl;
    }

    public void setAssertsurl(String assertsurl) {
        this.assertsurl = assertsurl;
    }

    public String getPlaybackmcuurl() {
        return playbackmcuurl;
    }

    public void setPlaybackmcuurl(String playbackmcuurl) {
        this.playbackmcuurl = playbackmcuurl;
    }

    public String getLivevarproxyurl() {
        return livevarproxyurl;
    }

    public void setLivevarproxyurl(String livevarproxyurl) {
        this.livevarproxyurl = livevarproxyurl;
    }

    public String getClassmodeurl() {
        return classmodeurl;
    }

    public void setClassmodeurl(String classmodeurl) {
        this.classmodeurl = classmodeurl;
    }

    public String getRoominfourl() {
        return roominfourl;
    }

    public void setRoominfourl(String roominfourl) {
        this.roominfourl = roominfourl;
    }

    public String getStreamurl() {
        return streamurl;
    }

    public void setStreamurl(String streamurl) {
        this.streamurl = streamurl;
    }

    public String getChatproxyurl() {
        return chatproxyurl;
    }

    public void setChatproxyurl(String chatproxyurl) {
        this.chatproxyurl = chatproxyurl;
    }

    public String getSeturl() {
        return seturl;
    }

    public void setSeturl(String seturl) {
        this.seturl = seturl;
    }

    public String getAdvertisInfoUrl() {
        return advertisInfoUrl;
    }

    public void setAdvertisInfoUrl(String advertisInfoUrl) {
        this.advertisInfoUrl = advertisInfoUrl;
    }

    public String getVmsurl() {
        return vmsurl;
    }

    public void setVmsurl(String vmsurl) {
        this.vmsurl = vmsurl;
    }

    public String getVoiceupload() {
        return voiceupload;
    }

    public void setVoiceupload(String voiceupload) {
        this.voiceupload = voiceupload;
    }

    public String getProviderurl() {
        return providerurl;
    }

    public void setProviderurl(String providerurl) {
        this.providerurl = providerurl;
    }

    public String getTopmsgurl() {
        return topmsgurl;
    }

    public void setTopmsgurl(String topmsgurl) {
        this.topmsgurl = topmsgurl;
    }

    public String getPlaytypeurl() {
        return playtypeurl;
    }

    public void setPlaytypeurl(String playtypeurl) {
        this.playtypeurl = playtypeurl;
    }

    public String getNewseturl() {
        return newseturl;
    }

    public void setNewseturl(String newseturl) {
        this.newseturl = newseturl;
    }

    public String getMiniproxyurl() {
        return miniproxyurl;
    }

    public void setMiniproxyurl(String miniproxyurl) {
        this.miniproxyurl = miniproxyurl;
    }

    public String getMinimediaurl() {
        return minimediaurl;
    }

    public void setMinimediaurl(String minimediaurl) {
        this.minimediaurl = minimediaurl;
    }

    public String getFilesurl() {
        return filesurl;
    }

    public void setFilesurl(String filesurl) {
        this.filesurl = filesurl;
    }

    public String getKooapi() {
        return kooapi;
    }

    public void setKooapi(String kooapi) {
        this.kooapi = kooapi;
    }

    public String getAdapi() {
        return adapi;
    }

    public void setAdapi(String adapi) {
        this.adapi = adapi;
    }

    /**
     * Declared after adapi but printed by toString right after playbackmcuurl, so the toString
     * order is not the declaration order; check both places when adding or moving a field.
     */
    public String getMiniPlaybackmcuurl() {
        return miniPlaybackmcuurl;
    }

    public void setMiniPlaybackmcuurl(String miniPlaybackmcuurl) {
        this.miniPlaybackmcuurl = miniPlaybackmcuurl;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getLianmaiUrl() {
        return lianmaiUrl;
    }

    public void setLianmaiUrl(String lianmaiUrl) {
        this.lianmaiUrl = lianmaiUrl;
    }

    /**
     * The doubled prefix comes from applying the usual get prefix to a field whose own name
     * already begins with get, and JavaBeans introspection maps this pair back to a property named
     * getUserIpUrl, matching the field.
     */
    public String getGetUserIpUrl() {
        return getUserIpUrl;
    }

    public void setGetUserIpUrl(String getUserIpUrl) {
        this.getUserIpUrl = getUserIpUrl;
    }

    /**
     * Same doubled prefix as getGetUserIpUrl; the bean property name is getMediaPlayJsonUrl.
     */
    public String getGetMediaPlayJsonUrl() {
        return getMediaPlayJsonUrl;
    }

    public void setGetMediaPlayJsonUrl(String getMediaPlayJsonUrl) {
        this.getMediaPlayJsonUrl = getMediaPlayJsonUrl;
    }

    public String getPingServerUrl() {
        return pingServerUrl;
    }

    public void setPingServerUrl(String pingServerUrl) {
        this.pingServerUrl = pingServerUrl;
    }

    public String getPingJsonReportUrl() {
        return pingJsonReportUrl;
    }

    public void setPingJsonReportUrl(String pingJsonReportUrl) {
        this.pingJsonReportUrl = pingJsonReportUrl;
    }

    public String getActionReportUrl() {
        return actionReportUrl;
    }

    public void setActionReportUrl(String actionReportUrl) {
        this.actionReportUrl = actionReportUrl;
    }

    /**
     * Builds one line listing each field as name='value'; it does not use reflection, so a new
     * field appears here only if it is added by hand.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null inside the quotes, so an
        // unset proxyurl prints as proxyurl='null', exactly like a field holding the string null,
        // while an empty value prints as proxyurl=''.
        return "RawConfig{" +
                "proxyurl='" + proxyurl + '\'' +
                ", mgurl='" + mgurl + '\'' +
                ", logurl='" + logurl + '\'' +
                ", assertsurl='" + assertsurl + '\'' +
                ", playbackmcuurl='" + playbackmcuurl + '\'' +
                ", miniPlaybackmcuurl='" + miniPlaybackmcuurl + '\'' +
                ", livevarproxyurl='" + livevarproxyurl + '\'' +
                ", classmodeurl='" + classmodeurl + '\'' +
                ", roominfourl='" + roominfourl + '\'' +
                ", streamurl='" + streamurl + '\'' +
                ", chatproxyurl='" + chatproxyurl + '\'' +
                ", seturl='" + seturl + '\'' +
                ", advertisInfoUrl='" + advertisInfoUrl + '\'' +
                ", vmsurl='" + vmsurl + '\'' +
                ", voiceupload='" + voiceupload + '\'' +
                ", providerurl='" + providerurl + '\'' +
                ", topmsgurl='" + topmsgurl + '\'' +
                ", playtypeurl='" + playtypeurl + '\'' +
                ", newseturl='" + newseturl + '\'' +
                ", miniproxyurl='" + miniproxyurl + '\'' +
                ", minimediaurl='" + minimediaurl + '\'' +
                ", filesurl='" + filesurl + '\'' +
                ", kooapi='" + kooapi + '\'' +
                ", adapi='" + adapi + '\'' +
                ", couponUrl='" + couponUrl + '\'' +
                ", reportUrl='" + reportUrl + '\'' +
                ", lianmaiUrl='" + lianmaiUrl + '\'' +
                ", getUserIpUrl='" + getUserIpUrl + '\'' +
                ", getMediaPlayJsonUrl='" + getMediaPlayJsonUrl + '\'' +
                ", pingServerUrl='" + pingServerUrl + '\'' +
                ", pingJsonReportUrl='" + pingJsonReportUrl + '\'' +
                ", actionReportUrl='" + actionReportUrl + '\'' +
                '}';
    }
}

/*
 * Holds the RTC settings that DataParser.parseRtcConfig copies from a message's data object:
 * channel name, live type, uid, app id, peer id, and the private map key and user sig strings.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

public class RtcConfigData {
  private int uid;
  private String channelName;
  private String privateMapKey;
  /**
   * Like privateMapKey, this holds "" rather than null when its key is missing, since the parser
   * uses optString, so test for empty before use.
   */
  private String userSig;
  private int liveType;
  private int appId;
  private int peerId;

  public void setUid(int uid) {
    this.uid = uid;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public int getLiveType() {
    return liveType;
  }

  public void setLiveType(int liveType) {
    this.liveType = liveType;
  }

  public String getPrivateMapKey() {
    return privateMapKey;
  }

  public void setPrivateMapKey(String privateMapKey) {
    this.privateMapKey = privateMapKey;
  }

  public int getAppId() {
    return appId;
  }

  public void setAppId(int appId) {
    this.appId = appId;
  }

  public String getUserSig() {
    return userSig;
  }

  public void setUserSig(String userSig) {
    this.userSig = userSig;
  }

  public void setPeerId(int peerId) {
    this.peerId = peerId;
  }
}

/*
 * Holds the mic queue state that DataParser.parseMicQueue reads from a message's data object. It
 * covers the class-started flag, candidate, decision and current times, and a nested MicAnchor
 * with uid, member type, nick name, apply time, live type and stream name.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

/**
 * the data of mic queue
 */

public class MicQueueData {

  private boolean classStarted;
  private int candidate;
  private int decisionTime;
  /**
   * Null until setMicAnchor is called. parseMicQueue leaves it null when the message has no
   * mic_anchor object, so check it before calling getLiveType or getStreamName.
   */
  private MicAnchor micAnchor;
  private int currentTime;

  public void setClassStarted(boolean classStarted) {
    this.classStarted = classStarted;
  }

  public void setCandidate(int candidate) {
    this.candidate = candidate;
  }

  public void setDecisionTime(int decisionTime) {
    this.decisionTime = decisionTime;
  }

  public void setCurrentTime(int currentTime) {
    this.currentTime = currentTime;
  }

  public MicAnchor getMicAnchor() {
    return micAnchor;
  }

  public void setMicAnchor(MicAnchor micAnchor) {
    this.micAnchor = micAnchor;
  }

  /**
   * The parser builds one fresh per message. Its string fields hold "" rather than null when keys
   * are missing, because they are read with optString.
   */
  public static class MicAnchor {

    private int uid;
    private int memberType;
    private String nickName;
    private int applyTime;
    private int liveType;
    private String streamName;

    public void setUid(int uid) {
      this.uid = uid;
    }

    public void setMemberType(int memberType) {
      this.memberType = memberType;
    }

    public void setNickName(String nickName) {
      this.nickName = nickName;
    }

    public void setApplyTime(int applyTime) {
      this.applyTime = applyTime;
    }

    public int getLiveType() {
      return liveType;
    }

    public void setLiveType(int liveType) {
      this.liveType = liveType;
    }

    public String getStreamName() {
      return streamName;
    }

    public void setStreamName(String streamName) {
      this.streamName = streamName;
    }
  }
}

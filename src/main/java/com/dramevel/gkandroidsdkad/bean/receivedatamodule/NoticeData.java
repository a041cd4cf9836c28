/*
 * Holds one notice from DataParser.parseNotice: its text, an int show flag and a long timestamp,
 * defaulting to "", 0 and 0 when keys are absent.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

public class NoticeData {

  private long timestamp;
  private String content;
  private int isShow;

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public int getIsShow() {
    return isShow;
  }

  public void setIsShow(int isShow) {
    this.isShow = isShow;
  }
}

/*
 * Holds the notice history that DataParser.parseNoticeList reads from data.list, each NoticeItem
 * keeping content and a long timestamp.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

import java.util.List;

public class NoticeListData {

  /**
   * Null if the list could not be read; an empty JSON list gives an empty list.
   */
  private List<NoticeItem> items;

  public List<NoticeItem> getItems() {
    return items;
  }

  public void setItems(List<NoticeItem> items) {
    this.items = items;
  }

  public static class NoticeItem {

    private long timestamp;
    private String content;

    public long getTimestamp() {
      return timestamp;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
    }

    public String getContent() {
      return content;
    }
  }
}

/*
 * Carries the like counts that DataParser.parseLikes builds from a data array, one LikesItem per
 * element holding a teacher id, a total and a newly added count.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

import java.util.List;

public class LikesData {

  /**
   * Null until set; parseLikes leaves it null if reading any element fails.
   */
  private List<LikesItem> items;

  public List<LikesItem> getItems() {
    return items;
  }

  public void setItems(List<LikesItem> items) {
    this.items = items;
  }

  public static class LikesItem {

    private int teacherId;
    private int total;
    private int newAddCount;

    public void setTeacherId(int teacherId) {
      this.teacherId = teacherId;
    }

    public int getTotal() {
      return total;
    }

    public void setTotal(int total) {
      this.total = total;
    }

    public int getNewAddCount() {
      return newAddCount;
    }

    public void setNewAddCount(int newAddCount) {
      this.newAddCount = newAddCount;
    }
  }
}

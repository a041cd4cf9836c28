/*
 * Holds a resource id, its url and an int step as read by DataParser.parseResourceStep; id and url
 * default to "" and step to 0.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

public class ResourceStepData {

  private String id;
  private String url;
  private int step;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getStep() {
    return step;
  }

  public void setStep(int step) {
    this.step = step;
  }
}

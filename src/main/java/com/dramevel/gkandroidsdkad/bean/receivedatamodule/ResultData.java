/*
 * Holds the code and message pair that DataParser.parseResult reads from a message's data object.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

// 返回的结果数据格式
public class ResultData {

  /**
   * 0 when data lacks code or could not be read.
   */
  private int code;
  private String message;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}

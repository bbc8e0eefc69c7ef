/*
 * Mutable result record of pay type, status code, order id, message and raw data. The constructors
 * set the first three or four of these, and rawData is set only through setRawData.
 */
package com.obvirio.pay.model;

public class PayResult {
  private String message;
  private String orderId;
  private int payType;
  private String rawData;
  private int statusCode;

  /**
   * Leaves all strings null and both ints at 0.
   */
  public PayResult() {
  }

  public PayResult(int payType, int statusCode, String orderId) {
    this.payType = payType;
    this.statusCode = statusCode;
    this.orderId = orderId;
  }

  public PayResult(int payType, int statusCode, String orderId, String message) {
    this.payType = payType;
    this.statusCode = statusCode;
    this.orderId = orderId;
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public String getOrderId() {
    return orderId;
  }

  public int getPayType() {
    return payType;
  }

  public String getRawData() {
    return rawData;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setPayType(int payType) {
    this.payType = payType;
  }

  public void setRawData(String rawData) {
    this.rawData = rawData;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * Omits rawData. For payType 1, statusCode 0, orderId A1 and no message, it returns
   * PayResult{payType=1, statusCode=0, orderId='A1', message='null'}.
   */
  @Override
  public String toString() {
    return "PayResult{payType="
        + this.payType
        + ", statusCode="
        + this.statusCode
        + ", orderId=\'"
        + this.orderId
        + '\''
        + ", message=\'"
        + this.message
        + '\''
        + '}';
  }
}

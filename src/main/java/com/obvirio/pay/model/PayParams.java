/*
 * Mutable holder of a pay type, order id and order info; the constructor sets the type, which can
 * be changed later, while both strings stay null until set.
 */
package com.obvirio.pay.model;

public class PayParams {
  private String orderId;
  private String orderInfo;
  private int payType;

  public PayParams(int payType) {
    this.payType = payType;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getOrderInfo() {
    return orderInfo;
  }

  public int getPayType() {
    return payType;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setOrderInfo(String orderInfo) {
    this.orderInfo = orderInfo;
  }

  public void setPayType(int payType) {
    this.payType = payType;
  }
}

/*
 * Serializable description of one payment option: type code, label, icon, ordering and favour
 * flags, and its wallet, balance, coupon and individual amounts.
 */
package com.obvirio.pay.model.response;

import java.io.Serializable;

public class PayTypeResponse implements Serializable {

    public int payType;
    public String name;
    public String icon;
    public Integer sceneFlag;
    public Integer isFavor;
    public String favorComment;
    public Integer orderBy;
    /**
     * PayMergeDialog divides walletAmount by 100 for display, e.g. 12345 shows as 123.45.
     */
    public long walletAmount;
    public long balanceAmount;
    public long couponsAmount;
    public long individualAmount;
    /**
     * These two are boxed, so unlike the primitive amounts above they can be null.
     */
    public Long currentWalletAmount;
    public Long currentAvailableWalletAmount;
}

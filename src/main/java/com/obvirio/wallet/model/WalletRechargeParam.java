/*
 * Request parameters for a wallet recharge, adding an amount and a pay password to BaseParam.
 */
package com.obvirio.wallet.model;

public class WalletRechargeParam extends BaseParam {
    // 转账金额
    private long amount;
    // 支付密码
    private String payPassword;

    /**
     * Declaring this constructor removes the implicit no-arg one, so both values must be supplied
     * at creation; neither is checked.
     */
    public WalletRechargeParam(long amount, String payPassword) {
        this.amount = amount;
        this.payPassword = payPassword;
    }

    public long getAmount() {
        return amount;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }
}

/*
 * Adds an account number and SMS code to the tenant and device fields BaseParam captures when
 * built; the inherited toJson writes only the base fields.
 */
package com.obvirio.wallet.model;

/**
 * 预留电子钱包签约入参设计
 */
public class AccountOpenParam extends BaseParam {

    private String accountNo;
    private String smsSCode;

    public String getAccountNo() {
        return accountNo;
    }

    public String getSmsSCode() {
        return smsSCode;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setSmsSCode(String smsSCode) {
        this.smsSCode = smsSCode;
    }
}

/*
 * Holds the bound bank card's bank name, card type, card number and mobile. It has getters only,
 * so calling code cannot change it.
 */
package com.obvirio.wallet.model;

/**
 * 当前绑定的银行卡。cardType 为 "2" 时是信用卡。
 */
public class AccountBankInfo {

    private String bankName;
    private String cardType;
    private String bankCardNo;
    private String mobile;

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getMobile() {
        return mobile;
    }
}

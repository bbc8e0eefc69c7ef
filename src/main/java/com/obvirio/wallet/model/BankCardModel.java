/*
 * Mutable holder of four card attributes, all strings and null until set.
 */
package com.obvirio.wallet.model;

public class BankCardModel {

    private String cardNo;
    private String validDate;
    private String cardType;
    private String bankName;

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    /**
     * Prints every field verbatim between single quotes, so a null field shows as the text null.
     * For example, cardNo "123" with nothing else set gives BankCardModel{cardNo='123',
     * validDate='null', cardType='null', bankName='null'}.
     */
    @Override
    public String toString() {
        return "BankCardModel{" +
                "cardNo='" + cardNo + '\'' +
                ", validDate='" + validDate + '\'' +
                ", cardType='" + cardType + '\'' +
                ", bankName='" + bankName + '\'' +
                '}';
    }
}

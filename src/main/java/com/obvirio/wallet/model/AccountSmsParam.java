/*
 * Plain holder of eleven string fields for customer, card, contact and image-URL data, inheriting
 * the tenant and device snapshot BaseParam takes when it is built. Setters store values as given,
 * with no checks or trimming, and the toJson inherited from BaseParam leaves all eleven out.
 */
package com.obvirio.wallet.model;

/**
 * 预留电子钱包签约入参设计
 */
public class AccountSmsParam extends BaseParam {

    private String address;
    private String authority;
    /**
     * backImgUrl and frontImgUrl hold URL text only; no image data is stored here.
     */
    private String backImgUrl;
    /**
     * address, authority, signDate and validityPeriod share names with IdCardModel fields, though
     * nothing here copies values between the two.
     */
    private String bankCardNo;
    private String certNo;
    private String custName;
    private String frontImgUrl;
    private String mobileNo;
    private String occupation;
    /**
     * signDate and validityPeriod are free-form strings; no date format is parsed or enforced.
     */
    private String signDate;
    private String validityPeriod;

    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getBackImgUrl() {
        return backImgUrl;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCustName() {
        return custName;
    }

    public String getFrontImgUrl() {
        return frontImgUrl;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setBackImgUrl(String backImgUrl) {
        this.backImgUrl = backImgUrl;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setFrontImgUrl(String frontImgUrl) {
        this.frontImgUrl = frontImgUrl;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}

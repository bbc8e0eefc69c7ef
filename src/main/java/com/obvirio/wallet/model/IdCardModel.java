/*
 * Holds thirteen string fields named after identity-card data plus a request id and a url, each
 * null until set. Setters store the value as given, and nothing checks or parses it.
 */
package com.obvirio.wallet.model;

public class IdCardModel {

    private String address;
    private String authority;
    /**
     * birth, signDate, validDate and validityPeriod are raw strings; no date parsing happens here,
     * so their format depends on whatever sets them.
     */
    private String birth;
    /**
     * cardSide is plain text; this class defines no allowed values for it.
     */
    private String cardSide;
    /**
     * idNumber is a string, so leading zeros or a trailing letter survive unchanged.
     */
    private String idNumber;
    private String name;
    private String nation;
    private String requestId;
    /**
     * sex and nation are also free text with no enumerated values.
     */
    private String sex;
    private String signDate;
    /**
     * url is only a string; nothing here fetches or validates it.
     */
    private String url;
    private String validDate;
    private String validityPeriod;

    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getBirth() {
        return birth;
    }

    public String getCardSide() {
        return cardSide;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSex() {
        return sex;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getUrl() {
        return url;
    }

    public String getValidDate() {
        return validDate;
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

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCardSide(String cardSide) {
        this.cardSide = cardSide;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}

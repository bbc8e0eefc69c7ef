/*
 * Describes a user's wallet account: account and card numbers, status, recharge and withdrawal
 * amounts, error entries, H5 page URLs, the bottom tip, and a nested WalletAmount with the larger
 * wallet totals. The two available amounts are longs in fen, while the nested WalletAmount keeps
 * its figures as strings. Values from the two must be converted to one form before they are
 * compared. Plain getters and setters only, with no derived values.
 */
package com.obvirio.wallet.model;

import java.util.List;

public class WalletInfo {

    private String bottomTip; //收益页底部信息
    private String accountNo; //账号
    /**
     * An int with no named values here. It defaults to 0 when unset, so callers cannot tell an
     * unset status from a real 0.
     */
    private int acctStatus; //账户状态
    private String bankCardNo; //银行卡号（未转换的）
    private long availableRechargeAmount; //充值可用资金，单位为分
    private String errInfoPageUrl; //返回H5页面url，传字符串
    private String bankCardNoStr; //显示银行卡号（已转换的）
    /**
     * Null until setErrInfo runs, so callers must check for null before iterating. The list
     * reference is kept exactly as passed.
     */
    private List<WalletError> errInfo; //错误信息
    /**
     * Same unit as availableRechargeAmount; for example, 12345 means 123.45 yuan after dividing by
     * 100.
     */
    private long availableWithDrawAmount; //提现可用资金，单位为分
    private String bankCode; //银行识别码
    private String totalWealAmountPageUrl; //返回H5页面url，传字符串
    /**
     * Null until set, so reading its amounts needs a null check first.
     */
    private WalletAmount appUserWalletIndexResponse; //大钱包金额信息

    public String getAccountNo() {
        return accountNo;
    }

    public int getAcctStatus() {
        return acctStatus;
    }

    public WalletAmount getAppUserWalletIndexResponse() {
        return appUserWalletIndexResponse;
    }

    /**
     * 单位 分, 需要转成 元 再页面显示
     */
    public long getAvailableRechargeAmount() {
        return availableRechargeAmount;
    }

    public long getAvailableWithDrawAmount() {
        return availableWithDrawAmount;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankCardNoStr() {
        return bankCardNoStr;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBottomTip() {
        return bottomTip;
    }

    public List<WalletError> getErrInfo() {
        return errInfo;
    }

    public String getErrInfoPageUrl() {
        return errInfoPageUrl;
    }

    public String getTotalWealAmountPageUrl() {
        return totalWealAmountPageUrl;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAcctStatus(int acctStatus) {
        this.acctStatus = acctStatus;
    }

    public void setAppUserWalletIndexResponse(WalletAmount appUserWalletIndexResponse) {
        this.appUserWalletIndexResponse = appUserWalletIndexResponse;
    }

    public void setAvailableRechargeAmount(long availableRechargeAmount) {
        this.availableRechargeAmount = availableRechargeAmount;
    }

    public void setAvailableWithDrawAmount(long availableWithDrawAmount) {
        this.availableWithDrawAmount = availableWithDrawAmount;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankCardNoStr(String bankCardNoStr) {
        this.bankCardNoStr = bankCardNoStr;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBottomTip(String bottomTip) {
        this.bottomTip = bottomTip;
    }

    public void setErrInfo(List<WalletError> errInfo) {
        this.errInfo = errInfo;
    }

    public void setErrInfoPageUrl(String errInfoPageUrl) {
        this.errInfoPageUrl = errInfoPageUrl;
    }

    public void setTotalWealAmountPageUrl(String totalWealAmountPageUrl) {
        this.totalWealAmountPageUrl = totalWealAmountPageUrl;
    }

}

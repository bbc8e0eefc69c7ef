/*
 * Pairs an error date and a message as two strings, collected in WalletInfo's errInfo list;
 * neither is parsed or checked.
 */
package com.obvirio.wallet.model;

public class WalletError {
    private String errDate;
    private String errMsg;

    public String getErrDate() {
        return errDate;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrDate(String errDate) {
        this.errDate = errDate;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

}

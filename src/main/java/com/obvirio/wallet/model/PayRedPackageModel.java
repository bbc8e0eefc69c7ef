/*
 * Carries one amount as a string, null until set; callers must parse it for arithmetic.
 */
package com.obvirio.wallet.model;

public class PayRedPackageModel {

    private String actualAmount;

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }
}

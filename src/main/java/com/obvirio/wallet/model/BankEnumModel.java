/*
 * Holds one occupation list; the setter stores the given reference, and the getter returns it, or
 * null if unset.
 */
package com.obvirio.wallet.model;

import java.util.List;

public class BankEnumModel {

    private List<ValueModel> occupation;

    public List<ValueModel> getOccupation() {
        return occupation;
    }

    public void setOccupation(List<ValueModel> occupation) {
        this.occupation = occupation;
    }
}

/*
 * Single-method callback taking one encoded password string, and BBKeyboardDialog hands it to its
 * superclass.
 */
package com.obvirio.wallet.view;

public interface OnPasswordEnteredListener {
    void onPasswordEntered(String encodedPW);
}

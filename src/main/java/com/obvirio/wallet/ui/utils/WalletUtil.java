package com.obvirio.wallet.ui.utils;

/**
 * 钱包状态：是否已设置支付密码（各页面共用）
 */
public class WalletUtil {

    private static boolean hasPwd;

    public static void setHasPwd(boolean hasPwd) {
        WalletUtil.hasPwd = hasPwd;
    }

    public static boolean getHasPwd() {
        return hasPwd;
    }
}

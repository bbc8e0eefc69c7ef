package com.obvirio.wallet.utils;

/**
 * 字符串显示工具
 */
public class StringUtil {

    /**
     * 银行卡号后四位，空卡号为 ""
     */
    public static String subBankCode(String bankCardNo) {
        if (bankCardNo == null) {
            return "";
        }
        return bankCardNo.length() <= 4 ? bankCardNo : bankCardNo.substring(bankCardNo.length() - 4);
    }

    /**
     * 手机号中间四位打码，如 138****1234
     */
    public static String phoneStr(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}

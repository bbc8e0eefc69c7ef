/*
 * Formats card numbers, phone numbers, fen amounts and months for display. The parsers return
 * defaults instead of throwing.
 */
package com.obvirio.wallet.utils;

import java.math.BigDecimal;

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
        // "6222021234" gives "1234". A number of four digits or fewer comes back whole.
        return bankCardNo.length() <= 4 ? bankCardNo : bankCardNo.substring(bankCardNo.length() - 4);
    }

    /**
     * 手机号中间四位打码，如 138****1234
     */
    public static String phoneStr(String phone) {
        // Numbers under 11 characters come back unmasked. Longer ones keep the first 3 and last 4,
        // so a 12-digit number hides 5 digits behind four stars.
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 分转元，保留两位小数，如 1250 为 "12.50"
     */
    public static String amountStr(long fen) {
        // Moving the point two places already leaves exactly two decimals, so ROUND_DOWN never
        // drops anything. -5 gives "-0.05".
        return new BigDecimal(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /**
     * 元转分，如 "12.5" 为 1250；空或无法识别为 0
     */
    public static long amountToLong(String yuan) {
        try {
            // longValue drops anything below a fen: "12.345" gives 1234. A null or non-numeric
            // argument throws and is caught as 0.
            return new BigDecimal(yuan.trim()).movePointRight(2).longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 前缀加上分转元，如 amountStr("1250", "¥") 为 "¥12.50"；空或无法识别为 0.00
     */
    public static String amountStr(String fen, String prefix) {
        try {
            // Only whole fen parse. "12.5" and null fall through to the 0.00 text.
            return prefix + amountStr(Long.parseLong(fen.trim()));
        } catch (RuntimeException e) {
            return prefix + "0.00";
        }
    }

    /**
     * 两位月份，如 3 为 "03"
     */
    public static String monthStr(int month) {
        return String.format(java.util.Locale.ROOT, "%02d", month);
    }
}

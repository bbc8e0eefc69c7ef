/*
 * Validates a phone number and a password against fixed regular expressions; null always fails.
 */
package com.dalrevex.gsapp.toolboxlibrary;

/**
 * description: 手机号与密码规则校验
 */
public class PasswordCheckUtil {

    //11位大陆手机号
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    //8-20位且必须包含数字，小写字母，大写字母，特殊符号（包括!@#$%^&*,.）
    public static boolean checkPw(String password) {
        // Each lookahead demands one character class; "Gsapp@2024" passes with 10 characters.
        return password != null
                && password.matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*,.]).{8,20}$");
    }
}

/*
 * Thin entry points to StringCipher, plus key selection by environment and the random nonce used
 * in token requests.
 */
package com.obvirio.core.utils;

import app.crypto.StringCipher;

import com.obvirio.core.kit.CDZGCoreKit;

import java.security.SecureRandom;

public class KeyUtil {

    // 字符串解密
    public static String decrypt(String text) {
        return StringCipher.decrypt(text);
    }

    // 字符串加密
    public static String encrypt(String text) {
        return StringCipher.encrypt(text);
    }

    // 获取rsa Key
    public static String getRSAKey() {
        byte[] currentSyncByte = StringCipher.HEX_CHARS;
        // Which stored ciphertext gets decrypted follows isPreEnv, so the result depends on the
        // env passed to CDZGCoreKit.init; before init the first branch is taken.
        if (CDZGCoreKit.getInstance().isPreEnv()) {
            return StringCipher.decrypt("PjRqw5AZQd/eYFhN3yx+pwrzaTAXKeN6k0wbSaJYwaGN4mZrnW22PVfVwv+6rjfenrBAjh6StosOQ6/GPCqdXBVtWiZr6fbqjoLsdAj6iEmWlYy1UPKKQH4ukmxozYaMaStPy+qYzlcBIXulNONy/Nn6hsgGMt7vyrziMz/ACHb5qgFpkA9OcwUUxGFohZM22RastqN1Gw4vF0Zr9H9bfOAW6GSY4nLGR+BW+DrE8RwQZjrCIHBPtcNmme+quRcmuQXWJemLxqsVLWI7XBwYQ00HHnDwf44Kbk/ZNR2EwNw=");
        } else {
            return StringCipher.decrypt("PjRqw5AZQd/eYFhN3yx+pwrzaTAXKeN6k0wbSaJYwaF2YYEdLWCPql1t/L00fQDjcGeKU7xgW3qRXJe2UG0SJfcmXTv+gH1hc7P0VhWhf4e3GZWKccvg/VJGKpF2/mv7aH5s+N2+yqmdWsa+LfbufnzoAyh/xprlMj59e2FO2/aWOa6c7bkJ3OMvMTNc0x5h+U5ipUQg0i8qJZBeIVPBWdepVONOl29HH4SD5DySzRdOA0KyZHAiziHuIinNtfnP+R4goTbnB495UdTW0kNw97EBMZT9vDffIv07YsMBVEM=");
        }
    }

    // 生成16位字符串随机数
    public static String generateRandomStr() {
        // Each of the 16 positions is drawn independently from 62 characters with SecureRandom,
        // giving 62^16 possible strings, about 95 bits. createSDKToken sends the result as the
        // nonce.
        final String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            char ch = base.charAt(random.nextInt(base.length()));
            sb.append(ch);
        }
        return sb.toString();
    }
}

/*
 * Stand-in for the native library jalleria_crypto_tool behind com.jalleria.BKCryptoTool, which has
 * the same entry points as CryptoTool: a Robolectric shadow that hands each call to ShadowCryptoTool.
 */
package standin;

import com.jalleria.BKCryptoTool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BKCryptoTool.class)
public class ShadowBKCryptoTool {

    /**
     * With this empty body Robolectric skips BKCryptoTool's own static initializer, so none of
     * that initializer's code runs when the class loads under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] laesEncryptByteArr(byte[] byteArr, String keyHex, byte[] salt) {
        return ShadowCryptoTool.laesEncryptByteArr(byteArr, keyHex, salt);
    }

    @Implementation
    protected static String laesEncryptStringWithBase64(String str, String keyHex, byte[] salt) {
        return ShadowCryptoTool.laesEncryptStringWithBase64(str, keyHex, salt);
    }

    @Implementation
    protected static byte[] laesDecryptByteArr(byte[] byteArr, String keyHex, byte[] salt) {
        return ShadowCryptoTool.laesDecryptByteArr(byteArr, keyHex, salt);
    }

    @Implementation
    protected static String laesDecryptStringWithBase64(String base64Str, String keyHex, byte[] salt) {
        return ShadowCryptoTool.laesDecryptStringWithBase64(base64Str, keyHex, salt);
    }

    @Implementation
    protected static byte[] commonEncryptByteArr(byte[] byteArr, String keyHex, byte[] salt) {
        return ShadowCryptoTool.commonEncryptByteArr(byteArr, keyHex, salt);
    }

    @Implementation
    protected static byte[] commonDecryptByteArr(byte[] byteArr, String keyHex, byte[] salt) {
        return ShadowCryptoTool.commonDecryptByteArr(byteArr, keyHex, salt);
    }
}

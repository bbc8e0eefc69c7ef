/*
 * Declares byte-array and Base64-string encrypt and decrypt methods that run in native code, each
 * taking a hex key string and a salt. The static block loads jalleria_crypto_tool when the class
 * first initialises, before any native call.
 */
package com.jalleria;

/**
 * 本地算法库
 */
public class BKCryptoTool {

    public static native byte[] laesEncryptByteArr(byte[] byteArr, String keyHex, byte[] salt);

    public static native String laesEncryptStringWithBase64(String str, String keyHex, byte[] salt);

    public static native byte[] laesDecryptByteArr(byte[] byteArr, String keyHex, byte[] salt);

    public static native String laesDecryptStringWithBase64(String base64Str, String keyHex, byte[] salt);


    public static native byte[] commonEncryptByteArr(byte[] byteArr, String keyHex, byte[] salt);

    public static native byte[] commonDecryptByteArr(byte[] byteArr, String keyHex, byte[] salt);

    static {
        System.loadLibrary("jalleria_crypto_tool");
    }
}

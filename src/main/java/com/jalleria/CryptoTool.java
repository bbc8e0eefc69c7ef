/*
 * Declares the same six native encrypt and decrypt methods as BKCryptoTool under another class
 * name. Its own static block loads the same jalleria_crypto_tool library the first time this class
 * is initialised.
 */
package com.jalleria;

/**
 * 本地算法库
 */
public class CryptoTool {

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

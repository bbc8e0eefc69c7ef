/*
 * Produces an encrypt-mode AES/CBC/PKCS7 Cipher whose key lives in the Android keystore under one
 * fixed alias. The key is created on first use and requires user authentication. createCipher
 * loads the keystore and gets or generates the key through getKey. If the key has been permanently
 * invalidated, it deletes the entry and initialises again with a freshly generated key.
 */
package com.dalrevex.fingerprint.utils;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;

import com.dalrevex.gsapp.toolboxlibrary.LogUtil;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * 指纹认证用的加密对象：Android密钥库（AndroidKeyStore）中需要指纹认证的AES密钥，及用它初始化的加密Cipher
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CipherHelper {
    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String KEY_ALIAS = "gsapp_fingerprint_key";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    /**
     * 创建加密模式的Cipher；设备没有Android密钥库时返回null
     */
    public Cipher createCipher() throws Exception {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_NAME);
        } catch (KeyStoreException e) {
            LogUtil.showLog("CipherHelper 没有Android密钥库", e.getMessage());
            // Returns null rather than throwing when this keystore type is unavailable. Every
            // other failure propagates to the caller.
            return null;
        }
        // The Android keystore must be loaded, with a null parameter, before its entries can be
        // read.
        keyStore.load(null);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            cipher.init(Cipher.ENCRYPT_MODE, getKey(keyStore));
        } catch (KeyPermanentlyInvalidatedException e) {
            //指纹有变动，旧密钥失效，重新生成
            keyStore.deleteEntry(KEY_ALIAS);
            // Second attempt: getKey now finds no entry and generates a new key. A failure here is
            // not caught.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(keyStore));
        }
        return cipher;
    }

    private Key getKey(KeyStore keyStore) throws Exception {
        Key key = keyStore.getKey(KEY_ALIAS, null);
        if (key != null) {
            return key;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);
        // The key allows encrypt and decrypt and can only be used after the user authenticates,
        // because of setUserAuthenticationRequired(true).
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build());
        return keyGenerator.generateKey();
    }
}

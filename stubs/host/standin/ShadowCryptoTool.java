/*
 * Stand-in for the native library jalleria_crypto_tool behind com.jalleria.CryptoTool, which is not
 * in the repository: a Robolectric shadow (registered in robolectric.properties) that does the work
 * in Java. Both families are AES-256-GCM with a random 12-byte IV written before the ciphertext;
 * the key is SHA-256 of the family name, the key hex and the salt. A wrong key, or input that was
 * not made this way, gives null. The stand-in server seals and opens envelopes with the same code.
 */
package standin;

import android.util.Base64;

import com.jalleria.CryptoTool;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each of the six shadowed methods passes its family name to seal or open, which StandInServer
 * also calls directly. The String variants add UTF-8 and NO_WRAP Base64 and give null for null
 * input or text that is not Base64. open refuses any input shorter than 28 bytes, the 12-byte IV
 * plus the 16-byte tag.
 */
@Implements(CryptoTool.class)
public class ShadowCryptoTool {

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] laesEncryptByteArr(byte[] byteArr, String keyHex, byte[] salt) {
        return seal("laes", byteArr, keyHex, salt);
    }

    @Implementation
    protected static String laesEncryptStringWithBase64(String str, String keyHex, byte[] salt) {
        byte[] sealed = str == null ? null : seal("laes", str.getBytes(StandardCharsets.UTF_8), keyHex, salt);
        return sealed == null ? null : Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    @Implementation
    protected static byte[] laesDecryptByteArr(byte[] byteArr, String keyHex, byte[] salt) {
        return open("laes", byteArr, keyHex, salt);
    }

    @Implementation
    protected static String laesDecryptStringWithBase64(String base64Str, String keyHex, byte[] salt) {
        try {
            byte[] opened = base64Str == null ? null : open("laes", Base64.decode(base64Str, Base64.NO_WRAP), keyHex, salt);
            return opened == null ? null : new String(opened, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
    }

    @Implementation
    protected static byte[] commonEncryptByteArr(byte[] byteArr, String keyHex, byte[] salt) {
        return seal("common", byteArr, keyHex, salt);
    }

    @Implementation
    protected static byte[] commonDecryptByteArr(byte[] byteArr, String keyHex, byte[] salt) {
        return open("common", byteArr, keyHex, salt);
    }

    static byte[] seal(String family, byte[] plain, String keyHex, byte[] salt) {
        if (plain == null || keyHex == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(family, keyHex, salt), new GCMParameterSpec(TAG_BITS, iv));
            byte[] body = cipher.doFinal(plain);
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    static byte[] open(String family, byte[] sealed, String keyHex, byte[] salt) {
        if (sealed == null || keyHex == null || sealed.length < IV_LENGTH + TAG_BITS / 8) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(family, keyHex, salt), new GCMParameterSpec(TAG_BITS, sealed, 0, IV_LENGTH));
            return cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static SecretKeySpec key(String family, String keyHex, byte[] salt) throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(family.getBytes(StandardCharsets.UTF_8));
        sha.update(keyHex.getBytes(StandardCharsets.UTF_8));
        if (salt != null) {
            sha.update(salt);
        }
        return new SecretKeySpec(sha.digest(), "AES");
    }
}

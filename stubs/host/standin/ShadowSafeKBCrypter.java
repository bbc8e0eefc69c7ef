/*
 * Stand-in for the native library SafeKBCrypter behind com.misarel.safekb.sec.SafeKBCrypter, which
 * is not in the repository: a Robolectric shadow (registered in robolectric.properties) doing the
 * work in Java.
 * - Internal layer (the typed characters' masked pairs, kept only in memory): AES-GCM under
 *   SHA-256 of a per-process secret and the key seed; each part is written as a 2-byte length, the
 *   12-byte IV and the ciphertext, so that concatenated parts can be split again.
 * - External layer (what getEncValue hands out): the public key given to ExternalConfig (type 32,
 *   RSA, X.509 Base64) encrypts, with RSA/ECB/PKCS1Padding, this plaintext: the typed value
 *   followed by the 16-character random nonce, as UTF-8. The holder of the private key takes the
 *   last 16 characters off to get the value. SM2 (17) and WBC (48) keys are not supported: like an
 *   empty or undecodable key they leave no key, and the exchange gives null.
 */
package standin;

import com.misarel.safekb.sec.SafeKBCrypter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(SafeKBCrypter.class)
public class ShadowSafeKBCrypter {

    private static final int NONCE_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PROCESS_SECRET = new byte[32];
    private static PublicKey publicKey;

    static {
        RANDOM.nextBytes(PROCESS_SECRET);
    }

    /** Nothing to load: the library is this class. */
    @Implementation
    protected static void init() {
        ReflectionHelpers.setStaticField(SafeKBCrypter.class, "isLoaded", true);
    }

    @Implementation
    protected static boolean setDebugEnabled(boolean enabled) {
        return true;
    }

    @Implementation
    protected static boolean ExternalConfig(int keyType, String key, String iv, String pubKey) {
        publicKey = null;
        if (keyType != 32 || key == null || key.isEmpty()) {
            return false;
        }
        try {
            byte[] der = java.util.Base64.getMimeDecoder().decode(key);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            return true;
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }

    @Implementation
    protected static byte[] InternalEncrypt(byte[] inputs, long offset) {
        try {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, internalKey(offset), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(inputs);
            return ByteBuffer.allocate(2 + iv.length + body.length)
                    .putShort((short) (iv.length + body.length)).put(iv).put(body).array();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Implementation
    protected static byte[] ExternalExchange(byte[] inputs, long offset, int mode) {
        if (mode != 0 || publicKey == null || inputs == null) {
            return null;
        }
        try {
            ByteArrayOutputStream opened = new ByteArrayOutputStream();
            ByteBuffer parts = ByteBuffer.wrap(inputs);
            while (parts.remaining() > 2) {
                byte[] part = new byte[parts.getShort() & 0xFFFF];
                parts.get(part);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, internalKey(offset), new GCMParameterSpec(128, part, 0, 12));
                opened.write(cipher.doFinal(part, 12, part.length - 12));
            }
            byte[] plain = opened.toByteArray();
            int pairBytes = plain.length - NONCE_LENGTH;
            StringBuilder value = new StringBuilder();
            for (int i = 0; i + 1 < pairBytes; i += 2) {
                value.append((char) ((plain[i] & 0xFF) - (plain[i + 1] & 0xFF)));
            }
            value.append(new String(plain, pairBytes, NONCE_LENGTH, "UTF-8"));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            return rsa.doFinal(value.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec internalKey(long seed) throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(PROCESS_SECRET);
        sha.update(ByteBuffer.allocate(8).putLong(seed).array());
        return new SecretKeySpec(sha.digest(), "AES");
    }
}

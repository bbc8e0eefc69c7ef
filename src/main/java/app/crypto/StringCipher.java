/*
 * Converts strings to and from an encrypted Base64 form by wrapping the byte-array cipher routines
 * of CryptoTool, each given its own fixed key string and the shared hex table. decrypt
 * Base64-decodes, decrypts, then reads UTF-8; encrypt runs the same steps in reverse. Both return
 * an empty string for null or empty input and when the cipher returns null, so a caller cannot
 * tell a failure from empty input.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.jalleria.CryptoTool;

import java.nio.charset.StandardCharsets;

public abstract class StringCipher {

    /**
     * The same table is passed to both directions, so changing it changes how encrypt and decrypt
     * both behave.
     */
    public static final byte[] HEX_CHARS = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    public static String decrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // NO_WRAP matches the unbroken Base64 that encrypt emits; input that is not valid Base64
        // makes the decode throw IllegalArgumentException before the cipher is reached.
        byte[] tempBytes = CryptoTool.laesDecryptByteArr(Base64.decode(text, Base64.NO_WRAP),
                "5cbe6a519c681aecf9ffe214596c8b4fed629ddc3537069fcacde31b89e3c25824d7f874fa312f83d250c70c49ae0fc900b612c48715472ab599c01b1456ec65c6908972cfb5626f4154cf10391ba4d0fa6ef7e05b545e48c26631f3319bef4debd1d1b8f836f10c14b5c6a27e70f9375392ba671cbf458dc4047e76e31b1047b43aa9c20c18dd5cf031736f0e8b7f769e85a4070c3e767654ad76bb7673d8684877553ca69115b7107271b05b0fd91733a26d7d",
                HEX_CHARS);
        return tempBytes == null ? "" : new String(tempBytes, StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        byte[] tempBytes = CryptoTool.laesEncryptByteArr(text.getBytes(StandardCharsets.UTF_8),
                "95f703993bc7b6b3bf59947fe8aafebc2e04db969eaa0dd08159dfaf3bb8f11941a7114675ad850baeba4e0e011408c90dc1ce4eb27bb97c2ebcf1f245dc1e78a7efed49411fe83dc5d9fe006f8e9d5ed3711f59903d1f0d3b9a91722f0073ae9055e724990414ddbcd3f428ebf4026b166de6b20f620817ab4e1afa2f3c6e2bb2c9a7c3d064d71fe61c3595a2ddd4facddb4871ac600df2eabc17a70eae38b52c418dcea91f42d90bd9df827a49e399dd1a3159",
                HEX_CHARS);
        // The ciphertext is Base64-encoded without line breaks so that decrypt can read it back
        // directly.
        return tempBytes == null ? "" : Base64.encodeToString(tempBytes, Base64.NO_WRAP);
    }
}

/*
 * Wraps a native crypto library in string and byte helpers. Base64 text is decoded, passed to a
 * native routine with a key offset, and the result comes back as Base64 or as UTF-8 text. init
 * loads the library lazily, and every path that calls native code runs it first. setKey configures
 * keys and keeps the first and third as fallbacks for newDataEncrypt. newDataEncrypt builds a
 * payload from two-byte entries, encrypts it in two native calls and, for every type except WBC,
 * passes the result through the external exchange. Failures are logged or printed and returned as
 * an empty string or null, not thrown.
 */
package com.misarel.safekb.sec;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.misarel.safekb.api.MisarelKBSettings;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;

public class SafeKBCrypter {

	/**
	 * Set only after the library load returns inside init, so a failed load leaves it false and
	 * the next call tries again.
	 */
	private static boolean isLoaded = false;
	/**
	 * Ten digits plus 26 lowercase and 26 uppercase letters make 62 characters, so nextInt(62) can
	 * reach every one.
	 */
	private static final String letters = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";

	protected static native boolean ExternalConfig(int keyType, String key,
			String iv, String pubKey);

	protected static native byte[] ExternalEncrypt(byte[] inputs);

	protected static native byte[] ExternalExchange(byte[] inputs, long offset, int mode);

	protected static native byte[] InternalDecrypt(byte[] inputs, long offset);

	protected static native byte[] InternalEncrypt(byte[] inputs, long offset);

	protected static native byte[] InternalExchange(byte[] inputs, long inoff, long exoff);

	protected static native boolean setDebugEnabled(boolean enabled);
	private static MisarelKBSettings.SecType mSecType = MisarelKBSettings.SecType.RSA;
	/**
	 * The first key from setKey, used by newDataEncrypt when its pubKey argument is empty.
	 */
	private static String mPubKeys = null;
	/**
	 * The third key from setKey. newDataEncrypt uses the WBC_KEY_IV setting instead when this is
	 * empty.
	 */
	private static String mWbIV = null;


	/**
	 * Null or empty input returns an empty string before decoding. Invalid Base64 or a native
	 * exception is logged and also yields an empty string, and a null native result encodes to an
	 * empty string.
	 */
	public static String externalExchange(String inputs, long offset, int mode) {
		try {
			init();
			if (TextUtils.isEmpty(inputs)) {
				return "";
			}
			inputs = "" + inputs;
			byte[] inputBytes = Base64.decode(inputs, Base64.NO_WRAP);
			byte[] bytes = ExternalExchange(inputBytes , offset, mode);
			return Base64.encodeToString(bytes == null ? new byte[0] : bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("SafeKB", "SafeKBCrypter.externalExchange(" + offset
					+ ")=>Error", e);
		}
		return "";
	}

	/**
	 * Synchronized so that concurrent first calls load the library only once. Calling a native
	 * method before the load throws UnsatisfiedLinkError, which is why each wrapper calls this.
	 */
	protected static synchronized void init() {
		if (isLoaded) {
			return;
		}
		System.loadLibrary("SafeKBCrypter");
		isLoaded = true;
	}

	public static void initAsync() {
		if (isLoaded) {
			return;
		}
		// The check above is unsynchronized, so two threads may start. init rechecks under its
		// lock, and the extra thread just returns.
		new Thread() {
			@Override
			public void run() {
				super.run();
				SafeKBCrypter.init();
			}
		}.start();
	}

	/**
	 * Decodes the Base64 input, decrypts it natively with the offset and reads the bytes as UTF-8.
	 * Any exception is printed and turns into an empty string.
	 */
	public static String internalDecrypt(CharSequence inputs, long offset) {
		try {
			init();
			if (TextUtils.isEmpty(inputs)) {
				return "";
			}
			inputs = "" + inputs;
			byte[] inputBytes = Base64.decode(inputs.toString(), Base64.NO_WRAP);
			byte[] decrypted = InternalDecrypt(inputBytes , offset);
			return new String(decrypted == null ? new byte[0] : decrypted, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public static String internalEncrypt(CharSequence inputs, long offset) {
		try {
			init();
			if (TextUtils.isEmpty(inputs)) {
				return "";
			}
			// Encodes the text as UTF-8, the reverse of internalDecrypt's last step.
			byte[] inputBytes = inputs.toString().getBytes("UTF-8");
			byte[] encrypted = InternalEncrypt(inputBytes, offset);
			return Base64.encodeToString(encrypted == null ? new byte[0] : encrypted, Base64.NO_WRAP);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public static String internalExchange(CharSequence inputs, long inoff, long exoff) {
		try {
			init();
			if (TextUtils.isEmpty(inputs)) {
				return "";
			}
			inputs = "" + inputs;
			byte[] inputBytes = Base64.decode(inputs.toString(), Base64.NO_WRAP);
			byte[] bytes = InternalExchange(inputBytes, inoff, exoff);
			return Base64.encodeToString(bytes == null ? new byte[0] : bytes, Base64.NO_WRAP);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Each list entry needs at least two bytes and type must be non-null. Otherwise the exception
	 * is logged and an empty string is returned. An empty list or a null native result returns
	 * null, and a failed key setup returns an empty string.
	 */
	public static String newDataEncrypt(final List<byte[]> bufferArray, byte[] type, byte[] data, long keyseed, MisarelKBSettings.SecType secType,
										String pubKey) {
		try {
			if(bufferArray==null || bufferArray.size() < 1){
				return null;
			}
			boolean keySet;
			if(secType == MisarelKBSettings.SecType.WBC){
				// WBC takes three keys: the middle one is always the WBC_KEY_DEC setting, and the
				// outer two fall back to the values stored by setKey.
				keySet = updateKey(secType, TextUtils.isEmpty(pubKey) ? mPubKeys : pubKey, MisarelKBSettings.WBC_KEY_DEC, TextUtils.isEmpty(mWbIV) ? MisarelKBSettings.WBC_KEY_IV : mWbIV);
			}else{
				keySet = updateKey(secType, TextUtils.isEmpty(pubKey) ? mPubKeys : pubKey);
			}
			// 密钥没有设置成功时不加密
			if(!keySet){
				return "";
			}
			// 前三组输入（每组两个字节）单独加密
			int lengthCount = bufferArray.size() < 3 ? bufferArray.size() : 3;
			byte[] firstLengthByte = new byte[lengthCount * 2];
			for(int i = 0; i < lengthCount;i++){
				firstLengthByte[i * 2] = bufferArray.get(i)[0];
				firstLengthByte[i * 2 + 1] = bufferArray.get(i)[1];
			}
			byte[] argArray = InternalEncrypt(firstLengthByte, keyseed);
			if(argArray == null){
				Log.e("SafeKB", "SafeKBCrypter.newSM2AndSM4Decrypt->first Enc("
						+ firstLengthByte + ")=>Error");
				return null;
			}
			// 其余输入、type 和 data 一起加密
			int next = (bufferArray.size() - 3) > 0 ? (bufferArray.size() - 3) * 2 : 0;
			byte[] bodyByte = new byte[data != null && data.length > 0
					? type.length + next + data.length : type.length + next];
			int count = 0;
			for(int i = 3; i < bufferArray.size(); i++){
				bodyByte[count++] = bufferArray.get(i)[0];
				bodyByte[count++] = bufferArray.get(i)[1];
			}
			for(byte b : type){
				bodyByte[count++] = b;
			}
			if(data != null && data.length > 0){
				for(byte b : data){
					bodyByte[count++] = b;
				}
			}
			byte[] otherArray = InternalEncrypt(bodyByte, keyseed);
			if(otherArray == null){
				Log.e("SafeKB", "SafeKBCrypter.newSM2AndSM4Decrypt->last Enc("
						+ bodyByte + ")=>Error");
				return null;
			}
			// 把两个数组合并
			int length = argArray.length + otherArray.length;
			byte[] resultByte = new byte[length];
			count = 0;
			for(byte b : argArray){
				resultByte[count++] = b;
			}
			for(byte b : otherArray){
				resultByte[count++] = b;
			}
			if(secType == MisarelKBSettings.SecType.WBC){
				return Base64.encodeToString(resultByte, Base64.NO_WRAP);
			}
			// 非白盒模式再经外部公钥交换
			byte[] exchanged = ExternalExchange(resultByte, keyseed, 0);
			return Base64.encodeToString(exchanged == null ? new byte[0] : exchanged, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("SafeKB",
					"SafeKBCrypter.newSM2AndSM4Decrypt(" + bufferArray + ")=>Error",
					e);
		}
		return "";
	}

	/**
	 * Subtracts the second byte from the first: the pair {105, 40} gives 65, which is "A". Input
	 * shorter than two bytes returns null. A null array throws, which is logged and yields an
	 * empty string.
	 */
	public static String newSM4Decrypt(byte[] inputs) {
		try {
			if(inputs.length < 2){
				return null;
			}
			int masked = inputs[0] & 0xFF;
			int maskKey = inputs[1] & 0xFF;
			return "" + (char)(masked - maskKey);
		} catch (Exception e) {
			Log.e("SafeKB",
					"SafeKBCrypter.newSM4Decrypt(" + inputs + ")=>Error", e);
		}
		return "";
	}

	public static byte[] newSM4Encrypt(char ch) {
		try {
			// nextInt(95) + 32 gives a mask from 32 to 126.
			int i = new SecureRandom().nextInt(95) + 32;
			char randomKey = (char) i;
			byte[] pair = new byte[2];
			// For 'A' (65) with mask 40 the sum is 105. Only the low eight bits of the sum are
			// stored.
			int masked = ch + randomKey;
			pair[0] = (byte) (masked & 0xFF);
			int maskKey = randomKey;
			pair[1] = (byte) (maskKey & 0xFF);
			return pair;
		} catch (Exception e) {
			Log.e("SafeKB", "SafeKBCrypter.newSM4Encrypt()=>Error", e);
		}
		return null;
	}

	/**
	 * Each chosen character is one UTF-8 byte, so the array has exactly length bytes. A length of
	 * zero or less gives an empty array.
	 */
	public static byte[] nextString(int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			sb.append(letters.charAt(new SecureRandom().nextInt(62)));
		}
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void setJniDebugEnabled(final boolean enabled) {
		init();
		setDebugEnabled(enabled);
	}

	/**
	 * updateKey catches its own errors, so the keys are stored for newDataEncrypt even when the
	 * native configuration fails. The second key is not stored.
	 */
	public static void setKey(MisarelKBSettings.SecType secType, final String... keys) {
		try {
			init();
			mSecType = secType;
			updateKey(secType, keys);
			mPubKeys = keys.length > 0 ? keys[0] : null;
			mWbIV = keys.length > 2 ? keys[2] : null;
			boolean rs = false;
			Log.w("SafeKB", "SafeKBCrypter.setKey(" + mSecType + ")#result=" + rs);
		} catch (Exception e) {
			Log.e("SafeKB", "SafeKBCrypter.setKey(" + mSecType + ")=>Error", e);
		}
	}

	/**
	 * SM2 and RSA accept exactly one key and WBC exactly three, each passing its own type code to
	 * the native config. Any other count or type throws inside the try, is logged and returns
	 * false, as does a false native result.
	 */
	private static boolean updateKey(MisarelKBSettings.SecType secType,
			final String... keys) {
		try {
			init();
			boolean rs = false;
			if(secType == MisarelKBSettings.SecType.SM2){
				if(keys.length==1){
					rs = ExternalConfig(16|1, keys[0], null, null);
				}else {
					throw new Exception("Invalid key-type and keys");
				}
			}else if(secType == MisarelKBSettings.SecType.RSA){
				if(keys.length==1){
					rs = ExternalConfig(32, keys[0], null, null);
				}else {
					throw new Exception("Invalid key-type and keys");
				}
			}else if(secType == MisarelKBSettings.SecType.WBC){
				if(keys.length==3){
					rs = ExternalConfig(48, keys[0], keys[1], keys[2]);
				}else {
					throw new Exception("Invalid key-type and keys");
				}
			}else {
				throw new Exception("Invalid key-type and keys");
			}
			Log.w("SafeKB", "SafeKBCrypter.updateKey(" + secType + ")#result=" + rs);
			return rs;
		} catch (Exception e) {
			Log.e("SafeKB", "SafeKBCrypter.updateKey(" + secType + ")=>Error", e);
		}
		return false;
	}

}

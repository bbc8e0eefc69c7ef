/*
 * Holds global keyboard settings in one static JSONObject, alongside public static key strings and
 * the SecType enum of SM2, RSA and white-box crypto. config writes entries into the object, and
 * each getter reads one entry back with optInt, optString or optBoolean, returning a fixed default
 * when the entry was never written. setKey hands keys straight to SafeKBCrypter, and the version
 * getters read SdkConfig properties. Because the state is static, one config call affects every
 * keyboard in the process.
 */
package com.misarel.safekb.api;

import com.misarel.safekb.R;
import com.misarel.safekb.sec.SafeKBCrypter;
import com.misarel.safekb.util.SafeKBLog;
import com.misarel.safekb.util.SdkConfig;

import org.json.JSONObject;

public class MisarelKBSettings {
    /**
     * Starts empty, so every getter returns its built-in default until config runs.
     */
    private static JSONObject mSettings = new JSONObject();
    public static String RSA_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPuxLBfK4sWmNAsogWPJuKQPqD1bewifuwd1NNAAy5jsTpV4YYZWKnkJV73BmfR9gYZVC2A8+q0vOql9siQ8RMMqr6qQRhL/g5SU2+Ya98ggLyObAy7OYpTMGHOBYyvINndN18tZh4YvPMnteVWBqAj65q5qpGrSkOxqTInWJdcwIDAQAB";
    public static String SM2_PUB_KEY = "04F93B986D1E826B1B2A4407A666C0AD583F0E9BE901D49B9FC39619B307411BF15DFCB2C9E8458180F026414CA46FFA743E6FC5441A5017745B0528A95CC663B3";
    public static String WBC_KEY_ENC = "YOUR_WBC_KEY_ENC";
    public static String WBC_KEY_DEC = "YOUR_WBC_KEY_DEC";
    public static String WBC_KEY_IV = "B95EE56818E381BF";

    public enum SecType {
        SM2("SM2 CRYPTO"),
        RSA("RSA CRYPTO"),
        WBC("WHITE BOX CRYPTO");

        SecType(String label) {
        }
    }

    /**
     * Falls back to -16777216 when config never stored a non-zero color.
     */
    public static int color() {
        return mSettings.optInt("COLOR", -16777216);
    }

    /**
     * Defaults to true, so screenshots stay disabled unless config passes Boolean.FALSE.
     */
    public static boolean disableScreenshot() {
        return mSettings.optBoolean("DISABLE_SCREENSHOT", true);
    }

    /**
     * Returns "not found" when the SDK properties file lacks SDK_VERSION_CODE or failed to load.
     */
    public static String getSdkVersionCode() {
        return SdkConfig.getProperty("SDK_VERSION_CODE", "not found");
    }

    public static String getSdkVersionName() {
        return SdkConfig.getProperty("SDK_VERSION", "not found");
    }

    public static int iconResId() {
        return mSettings.optInt("ICON", R.drawable.misarel_kb_img_dialog_icon);
    }

    /**
     * Returns "c" unless config stored a non-null postion.
     */
    public static String postion() {
        return mSettings.optString("POSTION", "c");
    }

    public static String script() {
        return mSettings.optString("SCRIPT", "n");
    }

    public static void setKey(SecType secType, String... keys) {
        SafeKBCrypter.setKey(secType, keys);
    }

    /**
     * Defaults to 18; config never stores 0, so a caller cannot set the size to 0.
     */
    public static int size() {
        return mSettings.optInt("SIZE", 18);
    }

    public static String title() {
        return mSettings.optString("TITLE", "梆梆安全键盘");
    }

    /**
     * ICON is written on every call. Null strings and a null Boolean leave their entries
     * unchanged, and so do a color or size of 0. Any exception is caught and logged, and entries
     * already put before it stay set.
     */
    public static void config(int iconResId, String title, String postion, String script, int color, int size, Boolean disableScreenshot) {
        try {
            mSettings.put("ICON", iconResId);
            if (title != null) {
                mSettings.put("TITLE", title);
            }
            if (postion != null) {
                mSettings.put("POSTION", postion);
            }
            if (script != null) {
                mSettings.put("SCRIPT", script);
            }
            if (color != 0) {
                mSettings.put("COLOR", color);
            }
            if (size != 0) {
                mSettings.put("SIZE", size);
            }
            if (disableScreenshot != null) {
                mSettings.put("DISABLE_SCREENSHOT", disableScreenshot);
            }
        } catch (Exception e) {
            SafeKBLog.logError("MisarelKBSettings.config, Error");
        }
    }
}

/*
 * Loads SDK properties once from a classpath resource in the static initializer and derives the
 * debug flag from them. It then passes that flag to SafeKBCrypter. getProperty reads the loaded
 * set.
 */
package com.misarel.safekb.util;

import android.util.Log;

import com.misarel.safekb.sec.SafeKBCrypter;

import java.io.InputStreamReader;
import java.util.Properties;

public class SdkConfig {
    private static final Properties properties = new Properties();
    public static boolean debugEnabled;

    private static void loadProperties() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(SdkConfig.class.getResourceAsStream("/assets/com.misarel.sdk.safekb.properties"), "UTF-8");
            properties.load(inputStreamReader);
            inputStreamReader.close();
        } catch (Exception e) {
            Log.e("Project", "Project initialize, Error.", e);
            // Any failure, including a missing resource, leaves an empty set, so every lookup
            // returns its default.
            properties.clear();
        }
        // Debug is on only for a DEBUG value equal to "true" ignoring case; a missing key gives ""
        // and therefore false.
        debugEnabled = getProperty("DEBUG", "").equalsIgnoreCase("true");
        Log.i("Project", "Project.initialize(), Properties=" + properties);
        Log.i("Project", "SDK_VERSION=" + getProperty("SDK_VERSION", "SDK-Version-Unknown"));
        SafeKBCrypter.setJniDebugEnabled(debugEnabled);
    }

    public static String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    static {
        loadProperties();
    }
}

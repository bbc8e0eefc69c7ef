/*
 * Supplies two device identifiers: a persistent device id and a local IPv4 address. The id is
 * looked up in the PrefsHelper store under "device_id". If it is absent, the code falls back to
 * ANDROID_ID and then to a UUID built from Build fields. Whichever fallback is used is written
 * back, so later calls return the cached value. getDeviceId returns "" when no context is
 * available, and getLocalIp returns "" when no address qualifies.
 */
package pay.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.obvirio.core.kit.CDZGCoreKit;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.UUID;

public abstract class DeviceUtils {

    /**
     * 读取缓存的设备号，没有则使用android id，如果android id获取失败则使用硬件信息生成的UUID
     */
    public static String getDeviceId() {
        String deviceId = "";
        Context context = CDZGCoreKit.getInstance().getContext();
        // Without a context from CDZGCoreKit, neither the cache nor ANDROID_ID can be read, so ""
        // is returned and nothing is stored.
        if (context == null) return "";
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        if (TextUtils.isEmpty("device_id")) {
            Log.e("SharedPreferencesUtils", "getString: key不能为空");
        } else {
            deviceId = prefs.preferences.getString("device_id", "");
        }
        if (!TextUtils.isEmpty(deviceId)) return deviceId;
        // 使用android id
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty ANDROID_ID or the fixed value compared here is not used as an id. An
            // exception from the lookup is logged and also falls through to the hardware-based
            // UUID.
            if (!TextUtils.isEmpty(deviceId) && !"9774d56d682e549c".equals(deviceId)) {
                PrefsHelper idPrefs = PrefsHelper.getInstance(context);
                if (TextUtils.isEmpty("device_id")) {
                    Log.e("SharedPreferencesUtils", "putString: key不能为空");
                } else {
                    idPrefs.editor.putString("device_id", deviceId);
                    // commit() writes synchronously, so the id is stored before the method returns
                    // and the next call finds it in the cache.
                    idPrefs.editor.commit();
                }
                return deviceId;
            }
        } catch (Exception e) {
            PayLogUtils.logError("获取ANDROID_ID失败", e.getMessage());
        }

        String serial = Build.SERIAL;
        // 使用硬件信息拼凑出来的号码
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        UUID deviceUuid = new UUID(devIDShort.hashCode(), serial.hashCode());
        deviceId = deviceUuid.toString();
        PrefsHelper uuidPrefs = PrefsHelper.getInstance(context);
        if (TextUtils.isEmpty("device_id")) {
            Log.e("SharedPreferencesUtils", "putString: key不能为空");
        } else {
            uuidPrefs.editor.putString("device_id", deviceId);
            uuidPrefs.editor.commit();
        }
        return deviceId;
    }

    /**
     * 获取本地IPv4地址
     */
    public static String getLocalIp() {
        try {
            // addFirst reverses enumeration order, so the loop below tries the last address of the
            // last up, non-loopback interface first.
            LinkedList<InetAddress> inets = new LinkedList<>();
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                if (nif.isUp() && !nif.isLoopback()) {
                    for (Enumeration<InetAddress> inetAddr = nif
                            .getInetAddresses(); inetAddr.hasMoreElements(); ) {

                        inets.addFirst(inetAddr.nextElement());
                    }
                }
            }
            for (InetAddress address : inets
                    ) {
                if (!address.isLoopbackAddress()) {
                    String hostAddress = address.getHostAddress();
                    // A colon marks an IPv6 literal, so the first address without one is returned
                    // as the IPv4 result.
                    if (hostAddress.indexOf(':') < 0) {
                        return hostAddress;
                    }
                }

            }


        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return "";
    }


}

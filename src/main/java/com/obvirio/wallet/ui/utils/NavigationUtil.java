/*
 * Opens route planning in Amap. If its package is installed, an amapuri intent targets that
 * package directly; otherwise the web navigation URL is opened. If no activity can handle the
 * intent, a toast is shown.
 */
package com.obvirio.wallet.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obvirio.core.utils.AppUtil;
import com.obvirio.wallet.utils.ToastUtil;

/**
 * 地图导航：装了高德地图用它规划路线，否则打开高德的网页导航
 */
public class NavigationUtil {

    private static final String AMAP = "com.autonavi.minimap";

    public static void goToGaodeMap(Activity activity, double lat, double lng, String address) {
        // The address is URI-encoded, and a null address becomes an empty name.
        String name = Uri.encode(address == null ? "" : address);
        Intent intent;
        if (AppUtil.alreadyInstall(activity, AMAP)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng
                    + "&dname=" + name + "&dev=0&t=0"));
            intent.setPackage(AMAP);
        } else {
            // The web URL puts longitude before latitude, unlike the app URI.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uri.amap.com/navigation?to=" + lng + "," + lat
                    + "," + name));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("请先安装高德地图");
        }
    }
}

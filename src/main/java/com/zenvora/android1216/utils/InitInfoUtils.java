/*
 * Static readers for the app's version name, package name and current WiFi name, plus a fixed SDK
 * version. Each reader falls back to an empty string when the platform gives nothing.
 */
package com.zenvora.android1216.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class InitInfoUtils {

    //壳SDK版本
    public static String getSdkVersion() {
        return "1.0.0";
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    /**
     * 当前连接的WiFi名，没有或未知时为""
     */
    public static String getWifiname(Context context) {
        try {
            WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // The platform returns a UTF-8 SSID wrapped in double quotes, so "Home" in quotes
            // becomes Home here.
            String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
            // The platform reports <unknown ssid> when there is no connection or no permission to
            // read it; that case maps to empty too.
            return "<unknown ssid>".equals(ssid) ? "" : ssid;
        } catch (SecurityException e) {
            return "";
        }
    }
}

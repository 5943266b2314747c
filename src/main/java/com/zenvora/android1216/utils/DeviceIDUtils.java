/*
 * Reads the IMEI and the Android ID, turning null or a denied permission into an empty string.
 */
package com.zenvora.android1216.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIDUtils {

    /**
     * 平台不给时为""
     */
    public static String getimei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26, getImei takes over from the older getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Reading ANDROID_ID needs no permission, so only null has to be handled.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

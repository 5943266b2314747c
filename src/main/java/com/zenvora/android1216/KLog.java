/*
 * Writes info-level messages to logcat under the fixed tag KLog, which the tests filter on.
 */
package com.zenvora.android1216;

import android.util.Log;

public class KLog {

    public static void i(String msg) {
        Log.i("KLog", msg);
    }
}

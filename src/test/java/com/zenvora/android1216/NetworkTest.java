/*
 * Checks when the activity starts its device-id step, counted by the 正在加载游戏 toasts. It starts
 * after the phone-state permission answer, even a denial, or once a network appears, and does not
 * start again afterwards.
 */
package com.zenvora.android1216;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Robolectric's shadow of this manager lets the tests set the active network and reach the
     * callbacks the app registered.
     */
    private final ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    private int deviceIdStarts() {
        // Idles the main looper first, so posted work has run before the toasts are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return Collections.frequency(GameStart.toasts(), "正在加载游戏");
    }

    private void wifiComes() {
        // Marks a connected WiFi network as active, then calls onAvailable on every registered
        // callback, as the platform does when a network comes up.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    @Test
    public void deniedPermissionStillStartsDeviceIdsOnceOnMobile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Zero here, because only ACCESS_WIFI_STATE was granted and the phone-state permission
        // request is still open.
        assertEquals(0, deviceIdStarts());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertEquals(1, deviceIdStarts());
        wifiComes();
        // Still one after a network arrives, so the start is not repeated.
        assertEquals(1, deviceIdStarts());
    }

    @Test
    public void noNetworkWaitsForOne() {
        // A null active network means there is no connection at launch.
        shadowOf(manager).setActiveNetworkInfo(null);
        GameStart.launch();
        assertEquals(0, deviceIdStarts());
        wifiComes();
        assertEquals(1, deviceIdStarts());
    }
}

/*
 * Checks the launched activity's window flags, views and first toast, and the double back press
 * that exits.
 */
package com.zenvora.android1216;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchIsFullScreenWithGameViewAndStartToast() {
        MainActivity activity = GameStart.launch();
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the two flags checks that both are set, whatever other flags the window
        // has.
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(activity.findViewById(R.id.web_view_loading) != null && GameStart.webView(activity) != null);
        assertEquals("启动中", GameStart.toasts().get(0));
        assertEquals(Gravity.BOTTOM, shadowOf(activity.getApplication()).getShownToasts().get(0).getGravity());
    }

    @Test
    public void secondBackWithinOneAndAHalfSecondsExits() throws InterruptedException {
        MainActivity activity = GameStart.launch();
        int[] platformBacks = {0};
        // Plays the platform's back, which on API 35 sends a root activity's task home.
        activity.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                platformBacks[0]++;
            }
        });
        // The first press only toasts. The 1.6 s sleep outlasts the 1.5 s window, so the second
        // press also only toasts and nothing reaches the callback.
        activity.onBackPressed();
        Thread.sleep(1600);
        activity.onBackPressed();
        assertEquals(0, platformBacks[0]);
        assertEquals("再按一次退出", GameStart.toasts().get(GameStart.toasts().size() - 1));
        // The third press comes right after the second, inside the window, so it goes on to the
        // back dispatcher and the callback counts one.
        activity.onBackPressed();
        assertEquals(1, platformBacks[0]);
    }
}

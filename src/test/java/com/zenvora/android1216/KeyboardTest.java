package com.zenvora.android1216;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/** A 300 px keyboard over a tap at 90% of the WebView's height. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private HttpServer server;
    private int height;

    @After
    public void stopServer() {
        System.clearProperty("game.be");
        server.stop(0);
    }

    /** Gives the WebView's shift while the keyboard shows, and checks it is back once it hides. */
    private float shiftWhileKeyboardShows() throws Exception {
        server = GameStart.startServer();
        MainActivity activity = GameStart.launch();
        GameStart.loadGame(activity);
        WebView webView = GameStart.webView(activity);
        // Robolectric's WebView keeps an empty frame: give it its match_parent height.
        height = ((View) webView.getParent()).getHeight();
        ReflectionHelpers.setField(webView, "mBottom", height);
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, height * 0.9f, 0));
        // Robolectric gives the display as the window's visible frame: the keyboard takes 300 px of it.
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        int displayHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        observer.dispatchOnGlobalLayout();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(displayHeight - 300);
        observer.dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        float shift = webView.getTranslationY();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(displayHeight);
        observer.dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, webView.getTranslationY(), 0);
        return shift;
    }

    @Test
    public void withBeNeTheWebViewSlidesUpByTheCoveredAmount() throws Exception {
        System.setProperty("game.be", "ne");
        float shift = shiftWhileKeyboardShows();
        assertEquals(-(0.9f - (1 - (300 + 44 + 72f) / height)) * height, shift, 0.5f);
    }

    @Test
    public void withoutBeNothingMoves() throws Exception {
        assertEquals(0, shiftWhileKeyboardShows(), 0);
    }
}

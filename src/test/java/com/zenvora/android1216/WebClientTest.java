/*
 * Tests the WebViewClient the activity installs, once the game URL has loaded. It covers
 * intercepted fetches kept on disk and assets served without a network, pay links handed to the
 * system, the loading bar and the localStorage script around page events, and the error dialog's
 * retry and close.
 */
package com.zenvora.android1216;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.zenvora.android1216.utils.HttpUtils.HttpUtils;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebClientTest {

    private HttpServer server;
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;
    private String gameUrl;

    /**
     * Runs before each test. The client is read from the WebView before waiting for the game URL.
     */
    @Before
    public void loadGame() throws Exception {
        server = GameStart.startServer();
        activity = GameStart.launch();
        webView = GameStart.webView(activity);
        client = shadowOf(webView).getWebViewClient();
        gameUrl = GameStart.loadGame(activity);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String fetch(String url) throws Exception {
        WebResourceResponse response = client.shouldInterceptRequest(webView, url);
        // Null means the client declined, and the WebView would fetch the URL itself.
        return response == null ? null : new String(response.getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void resourceIsFetchedOnceThenServedFromDiskAndAssetsNeedNoNetwork() throws Exception {
        String script = fetch(HttpUtils.BASE_URL + "game/game.js");
        assertTrue(script.contains("document.title"));
        // With the server stopped, a second fetch of the same URL can only be served from the copy
        // kept by the first fetch.
        server.stop(0);
        assertEquals(script, fetch(HttpUtils.BASE_URL + "game/game.js"));
        // A file that was never fetched, with the server down, gives null.
        assertNull(fetch(HttpUtils.BASE_URL + "game/never-fetched.js"));
        // local.css is answered for an arbitrary host and port where nothing listens, so it comes
        // from the app's assets.
        assertTrue(fetch("http://127.0.0.1:1/any/local.css").contains("background"));
    }

    @Test
    public void payLinksLeaveForTheSystemAndOthersStay() {
        // true means the client took the URL and fired an ACTION_VIEW intent for it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://pay"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " weixin://pay", intent.getAction() + " " + intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // An http URL returns false, yet the client loads it into the WebView itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, HttpUtils.BASE_URL + "next"));
        assertEquals(HttpUtils.BASE_URL + "next", GameStart.loadedUrl(activity));
        server.stop(0);
        WebView unanswered = GameStart.webView(GameStart.launch());
        assertFalse(shadowOf(unanswered).getWebViewClient().shouldOverrideUrlLoading(unanswered, "weixin://pay"));
    }

    @Test
    public void barFollowsThePageAndScriptRunsAfterFinish() {
        View bar = activity.findViewById(R.id.web_view_loading);
        client.onPageStarted(webView, gameUrl, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageCommitVisible(webView, gameUrl);
        assertEquals(View.GONE, bar.getVisibility());
        client.onPageFinished(webView, gameUrl);
        // Splitting the URL on &idfa= takes the idfa value (…&idfa=abc gives abc), which the
        // script stores with the package name and version 1.0.
        assertEquals("javascript:window.localStorage.setItem('kUChar','" + gameUrl.split("&idfa=")[1] + "');"
                + "window.localStorage.setItem('kDChar','com.zenvora.android1216');"
                + "window.localStorage.setItem('kVChar','1.0');", GameStart.loadedUrl(activity));
    }

    private AlertDialog error(boolean mainFrame) {
        // The proxy makes a WebResourceRequest whose methods all return mainFrame, so
        // isForMainFrame gives the chosen value.
        client.onReceivedError(webView, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame), null);
        // Gives null while no dialog has been shown yet.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loadErrorBlanksPageAndDialogRetriesOrCloses() {
        View bar = activity.findViewById(R.id.web_view_loading);
        bar.setVisibility(View.GONE);
        // An error outside the main frame shows no dialog and leaves the game page loaded.
        assertNull(error(false));
        assertEquals(gameUrl, GameStart.loadedUrl(activity));
        AlertDialog dialog = error(true);
        assertEquals("about:blank", GameStart.loadedUrl(activity));
        // A non-cancelable dialog cannot be dismissed with back or an outside tap, so one of its
        // buttons must be pressed.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted before the reload is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gameUrl, GameStart.loadedUrl(activity));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The negative button hides the bar and finishes the activity.
        error(true).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives the app end to end under Robolectric against a local GameServer. start launches the
 * activity, waits for the game URL, plays the WebView client's page callbacks by hand and prints
 * what each step gives. The static helpers are the shared steps the other tests call, in the order
 * startServer, optionally setTTOaid, then launch, with the caller stopping the server.
 */
package com.zenvora.android1216;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.zenvora.android1216.utils.HttpUtils.HttpUtils;

import gameserver.GameServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** The start (README), not a test, and the host's part that the tests share. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        HttpServer server = startServer();
        // The TTOaid value comes from the ttoaid system property and defaults to msa.
        setTTOaid(System.getProperty("ttoaid", "msa"));
        MainActivity activity = launch();
        String url = loadGame(activity);
        System.out.println("url: " + url + "\norientation: " + (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        if (url != null) {
            WebView webView = webView(activity);
            WebViewClient client = shadowOf(webView).getWebViewClient();
            client.onPageStarted(webView, url, null);
            // Resolving against the page URL replaces its last path segment and query. So
            // game/index.html?bundle=… gives game/local.css and game/game.js, the same fetches the
            // page would make.
            for (String page : new String[] {url, URI.create(url).resolve("local.css").toString(), URI.create(url).resolve("game.js").toString()}) {
                WebResourceResponse response = client.shouldInterceptRequest(webView, page);
                // A null response means the client leaves that URL for the WebView to load itself.
                System.out.println("fetched " + page + ": " + (response == null ? "left to the WebView" : new String(response.getData().readAllBytes(), "UTF-8")));
            }
            client.onPageCommitVisible(webView, url);
            client.onPageFinished(webView, url);
            System.out.println("page script: " + loadedUrl(activity));
        }
        System.out.println("toasts: " + toasts());
        server.stop(0);
    }

    static HttpServer startServer() throws Exception {
        // Listens on BASE_URL's port, so the app's own requests reach this server.
        return GameServer.start(URI.create(HttpUtils.BASE_URL).getPort());
    }

    static void setTTOaid(String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TTOaid", value);
    }

    static MainActivity launch() {
        // With both permissions granted, no permission request is made at launch; NetworkTest
        // grants only the WiFi one to get that request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    static String loadedUrl(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Runs the main looper, for at most ten seconds, until done. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of a 50 ms sleep plus one looper idle make the ten-second cap. The sleep
        // gives the server and the request threads time to work between idles.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the final check, so false means time ran out.
        return done.getAsBoolean();
    }

    static String loadGame(MainActivity activity) throws InterruptedException {
        // The wait's result is ignored; the caller gets null if nothing was loaded in time.
        idleUntil(() -> loadedUrl(activity) != null);
        return loadedUrl(activity);
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // A toast with a custom view, as ToastUtils builds, keeps its text in
            // android.R.id.message; a plain Toast keeps it in its shadow's text field.
            texts.add(toast.getView() != null
                    ? ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString()
                    : ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }
}

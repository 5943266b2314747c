/*
 * Checks the init exchange against the local GameServer. It covers the form fields sent, the game
 * URL and orientation the answer leads to, the toast for a refused request, and the retries when
 * no server listens.
 */
package com.zenvora.android1216;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.sun.net.httpserver.HttpServer;
import com.zenvora.android1216.utils.HttpUtils.HttpUtils;

import gameserver.GameServer;

import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitRequestTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // System properties are process-wide, so a game.tp set by one test is cleared before the
        // next test runs.
        System.clearProperty("game.tp");
        // server stays null in the test that runs without a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /** The MSA OAID goes out as oaid and idfa, and the answer loads the game. */
    @Test
    public void msaOaidGoesOutAndAnswerLoadsGameInItsOrientation() throws Exception {
        server = GameStart.startServer();
        // Set before launch, so the server's answer to the startup request already reflects it;
        // the test expects landscape with the value 3.
        System.setProperty("game.tp", "3");
        MainActivity activity = GameStart.launch();
        String url = GameStart.loadGame(activity);
        String[] oaid = {null};
        // MdidSdkHelper hands back the OAID it saved for this device, so this yields the same
        // value the app sent without knowing it in advance.
        MdidSdkHelper.InitSdk(activity, true, (supported, supplier) -> oaid[0] = supplier.getOAID());
        // TreeMap sorts the form's keys, so its toString has a fixed order to compare against.
        assertEquals("{androidid=, appVersion=1.0, bundleId=com.zenvora.android1216, idfa=" + oaid[0]
                + ", imei=noFound, imei2=noFound, oaid=" + oaid[0] + ", wifiname=}", new TreeMap<>(GameServer.lastForm).toString());
        assertEquals(HttpUtils.BASE_URL + "game/index.html?bundle=com.zenvora.android1216&idfa=" + oaid[0], url);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void otherCodeShowsServerError() throws Exception {
        server = GameStart.startServer();
        // A device that gives no ids at all: the server refuses an empty idfa.
        RuntimeEnvironment.getApplication().getSharedPreferences("msa_stub", Context.MODE_PRIVATE).edit().putString("oaid", "").commit();
        GameStart.launch();
        assertTrue(GameStart.idleUntil(() -> ShadowToast.showedToast("服务器错误")));
    }

    @Test
    public void serverDownRetriesThreeTimesThenToasts() throws Exception {
        GameStart.launch();
        assertTrue(GameStart.idleUntil(() -> ShadowToast.showedToast("网络异常，请重新打开游戏")));
        // Four initData log lines: the first attempt plus three retries.
        assertEquals(4, ShadowLog.getLogsForTag("KLog").stream().filter(log -> log.msg.equals("initData")).count());
    }
}

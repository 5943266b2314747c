/*
 * Checks that, with TTOaid set in the app's metadata, the idfa sent in the init form equals
 * AppLog's device id.
 */
package com.zenvora.android1216;

import static org.junit.Assert.*;

import com.bytedance.applog.AppLog;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLogPathTest {

    @Test
    public void appLogDidBecomesTheIdfa() throws Exception {
        HttpServer server = GameStart.startServer();
        GameStart.setTTOaid("ttoaid");
        GameStart.launch();
        // Waits until GameServer has recorded a form, then stops the server before asserting.
        GameStart.idleUntil(() -> GameServer.lastForm != null);
        server.stop(0);
        // Rules out both sides being empty, which would let the equality below pass trivially.
        assertFalse(AppLog.getDid().isEmpty());
        assertEquals(AppLog.getDid(), GameServer.lastForm.get("idfa"));
    }
}

package com.ralmelio.pingdaumodule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import stubs.StatsServer;

/** Starts the stats host's stand-in once per JVM and waits for the answer to a ping. */
final class StatsHost {
    static void start() throws Exception {
        StatsServer.start(System.getProperty("javax.net.ssl.trustStore"));
    }

    /** Idles the main looper, where Volley delivers, until the app logs an answer; gives its text. */
    static String awaitResponse() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OsPingDau")) {
                if (item.msg.startsWith("onResponse: ")) return item.msg.substring("onResponse: ".length());
                if (item.msg.startsWith("onErrorResponse: ")) fail(item.msg);
            }
            Thread.sleep(50);
        }
        fail("no answer from the stats host");
        return null;
    }

    static StatsServer.Ping lastPing() {
        return StatsServer.PINGS.get(StatsServer.PINGS.size() - 1);
    }
}

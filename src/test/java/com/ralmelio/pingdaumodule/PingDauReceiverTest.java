/*
 * Calls PingDauReceiver.sendPingDau directly after init has stored a fixed set of values, then
 * inspects what the local stats server recorded: the host the request named, its decoded query,
 * and the answer the app logged. The third test counts live Volley CacheDispatcher threads before
 * and after a second ping, to show that the second ping starts no further dispatcher threads.
 */
package com.ralmelio.pingdaumodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.volley.CacheDispatcher;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import stubs.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class PingDauReceiverTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Starting does nothing after the first call in the JVM, so every test can call it.
        StatsHost.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(boolean production) {
        PingDauClass.getInstance().init(activity, production, "gaid-3", "app-3", "3.1", "Brand", "Operator",
                "15", "3.0", "key-3");
    }

    @Test
    public void sendsTheStoredValuesToTheStagingHostAndLogsTheAnswer() throws Exception {
        init(false);
        PingDauReceiver.sendPingDau(activity);

        // The answer is dau 1 because every test here pings aid app-3 with the same uid gaid-3, so
        // the distinct-uid count stays at one however many pings run.
        assertEquals("{\"dau\":1}", StatsHost.awaitResponse());
        StatsServer.Ping ping = StatsHost.lastPing();
        assertEquals("staging.stats-host.example", ping.host());
        Map<String, String> query = ping.query();
        assertEquals("mobile", query.get("ua"));
        assertEquals("gaid-3", query.get("uid"));
        assertEquals("app-3", query.get("aid"));
        assertEquals("key-3", query.get("key"));
        assertEquals("3.1", query.get("version"));
        assertEquals("15", query.get("os_version"));
        // The params value is compared as parsed JSON, so field order and spacing in what the app
        // sends don't matter.
        assertEquals(JsonParser.parseString("{'gaid':'gaid-3','app_id':'app-3','app_version':'3.1','device_brand':'Brand',"
                + "'sim_operator':'Operator','os_version':'15','start_version':'3.0'}"), JsonParser.parseString(query.get("params")));
    }

    @Test
    public void sendsToTheProductionHostWhenProductionIsSet() throws Exception {
        init(true);
        PingDauReceiver.sendPingDau(activity);

        // Waiting for the logged answer also means the ping is already recorded, because the
        // server adds it to PINGS before it responds.
        StatsHost.awaitResponse();
        assertEquals("www.stats-host.example", StatsHost.lastPing().host());
    }

    @Test
    public void aSecondPingStartsNoMoreVolleyThreads() throws Exception {
        init(false);
        PingDauReceiver.sendPingDau(activity);
        StatsHost.awaitResponse();
        long dispatchers = cacheDispatchers();
        // The log has to be cleared because awaitResponse returns the first onResponse entry it
        // finds, which would otherwise still be the first ping's.
        ShadowLog.clear();
        PingDauReceiver.sendPingDau(activity);

        StatsHost.awaitResponse();
        assertEquals(dispatchers, cacheDispatchers());
    }

    private static long cacheDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }
}

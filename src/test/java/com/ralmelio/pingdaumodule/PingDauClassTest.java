/*
 * Checks PingDauClass.init at two SDK levels through what it leaves behind, since init returns
 * nothing: the stored preferences, the log lines under tag OsPingDau, the application's queue of
 * started services, and the pings the local stats server recorded. At the default level the test
 * expects storage only. With SDK_INT lowered to 25 it expects a started PingDauService and a ping
 * whose answer arrives on the main looper.
 */
package com.ralmelio.pingdaumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PingDauClassTest {
    /**
     * JUnit makes a new test object for each test method, so each test gets its own freshly set up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void initStoresAllNineValuesAndOnApi26AndAboveNothingMore() {
        PingDauClass.getInstance().init(activity, true, "gaid-1", "app-1", "1.1", "Brand", "Operator", "15",
                "1.0", "key-1");

        PreferenceManager preferences = PreferenceManager.getInstance(activity);
        assertTrue(preferences.getProduction());
        assertEquals("gaid-1", preferences.getGaid());
        assertEquals("app-1", preferences.getAppId());
        assertEquals("1.1", preferences.getVersionName());
        assertEquals("Brand", preferences.getDeviceBrand());
        assertEquals("Operator", preferences.getOperator());
        assertEquals("15", preferences.getOsVersion());
        assertEquals("1.0", preferences.getStartVersion());
        assertEquals("key-1", preferences.getPingDauKey());
        // No stats server is started in this test, so it fails if any OsPingDau log message starts
        // with sendPingDau; the message text is shown when that happens.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OsPingDau"))
            assertFalse(item.msg, item.msg.startsWith("sendPingDau"));
        // Null means init queued no service start on the application.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void initBelowApi26SendsAPingAndStartsTheService() throws Exception {
        StatsHost.start();
        int sdk = Build.VERSION.SDK_INT;
        // N_MR1 is API 25; the finally restores the real value even if init throws, so nothing
        // after this call sees the lowered level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            PingDauClass.getInstance().init(activity, false, "gaid-2", "app-2", "2.1", "Brand", "Operator", "7.1",
                    "2.0", "key-2");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        assertEquals(PingDauService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // The answer is dau 1 because the server counts distinct uid values per aid, and app-2 is
        // only ever sent with gaid-2.
        assertEquals("{\"dau\":1}", StatsHost.awaitResponse());
        assertEquals("gaid-2", StatsHost.lastPing().query().get("uid"));
    }
}

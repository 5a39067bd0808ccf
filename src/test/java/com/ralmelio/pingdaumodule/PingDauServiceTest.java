/*
 * Covers PingDauApp.initService and the PingDauService it starts. initService should start the
 * service only when ActivityManager doesn't list it as running. Creating the service should post a
 * foreground notification and schedule one repeating RTC_WAKEUP alarm whose interval follows the
 * stored production flag, and onStartCommand should return START_STICKY. Firing the alarm's
 * PendingIntent should produce a ping at the local stats server, which ties the alarm back to the
 * receiver path.
 */
package com.ralmelio.pingdaumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

import stubs.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class PingDauServiceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PingDauApp app = (PingDauApp) activity.getApplication();

    private void init(boolean production) {
        PingDauClass.getInstance().init(activity, production, "gaid-5", "app-5", "5.1", "Brand", "Operator", "15",
                "5.0", "key-5");
    }

    @Test
    public void initServiceStartsTheServiceUnlessItIsRunning() {
        app.initService();
        // getNextStartedService removes the intent it returns, so the later null check sees only
        // starts made after this line.
        assertEquals(PingDauService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PingDauService.class);
        // Listing a RunningServiceInfo for PingDauService makes the shadow ActivityManager report
        // the service as running, so the second initService should not start it again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        app.initService();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceKeepsOneRepeatingAlarmWhosePendingIntentPingsThroughTheReceiver() throws Exception {
        StatsHost.start();
        init(true);
        app.initService();
        Intent started = shadowOf(app).getNextStartedService();
        // Only create is driven here, so the alarm and notification asserted below come from
        // creation; onStartCommand is called by hand later.
        ServiceController<PingDauService> controller = Robolectric.buildService(PingDauService.class, started).create();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // A trigger time at or before now means the first alarm is due at once rather than a full
        // interval later.
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis());
        // In production the interval is 4 × 60 × 60 × 1000 = 14,400,000 ms, which is four hours.
        assertEquals(4 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals("os_notif_101", shadowOf(controller.get()).getLastForegroundNotification().getChannelId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("os_notif_101"));
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(started, 0, 1));

        init(false);
        Robolectric.buildService(PingDauService.class, started).create();
        // After switching to staging, creating a second service still leaves one alarm, so the new
        // schedule replaces the old one instead of adding to it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm = alarms.peekNextScheduledAlarm();
        // Staging repeats every 15 × 60 × 1000 = 900,000 ms, which is fifteen minutes.
        assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());

        // Taking the count first lets the test prove that firing the alarm adds exactly one ping,
        // whatever earlier tests in the JVM recorded.
        int pings = StatsServer.PINGS.size();
        // Sending the alarm's PendingIntent does what the alarm would do when it fires.
        alarm.operation.send();
        assertEquals("{\"dau\":1}", StatsHost.awaitResponse());
        assertEquals(pings + 1, StatsServer.PINGS.size());
        assertEquals("gaid-5", StatsHost.lastPing().query().get("uid"));
    }
}

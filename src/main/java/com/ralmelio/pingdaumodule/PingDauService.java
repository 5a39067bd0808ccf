/*
 * Schedules the periodic ping. onCreate replaces any earlier alarm with a repeating RTC_WAKEUP
 * alarm that broadcasts to PingDauReceiver, at an interval chosen by the stored production flag.
 * On Android O and above it also puts the service in the foreground with a minimal notification.
 * START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
 * again and so reschedules the alarm.
 */
package com.ralmelio.pingdaumodule;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class PingDauService extends Service {

    private static final String PING_DAU = "os_notif_101";
    private static final int ALARM_MANAGER_ID = 999;
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours; the staging value below is 15 * 60
     * * 1000 = 900,000 ms, which is fifteen minutes.
     */
    private static final long ALARM_INTERVAL_PRODUCTION = 4 * 60 * 60 * 1000;
    private static final long ALARM_INTERVAL_STAGING = 15 * 60 * 1000;

    public PingDauService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("OsPingDau", "Service Started");
        return START_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            Intent intent = new Intent(this, PingDauReceiver.class);
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            // Request code ALARM_MANAGER_ID with the same receiver intent yields a matching
            // PendingIntent, so cancel removes an alarm set by an earlier onCreate.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ALARM_MANAGER_ID, intent, 0);
            if (alarmManager != null)
                alarmManager.cancel(pendingIntent);

            long alarmInterval;
            if (PreferenceManager.getInstance(this).getProduction()) {
                alarmInterval = ALARM_INTERVAL_PRODUCTION;
            } else {
                alarmInterval = ALARM_INTERVAL_STAGING;
            }
            // The first trigger is the current time, so a ping fires right away and then once
            // every interval.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmInterval, pendingIntent);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("OsPingDau", e.getMessage());
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(
                    PING_DAU, "Ocean Sweep", NotificationManager.IMPORTANCE_NONE);
            NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this, PING_DAU).setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE).build();
            // Must follow startForegroundService within the system's time limit, which is why it
            // runs in onCreate.
            startForeground(101, notification);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("OsPingDau", "Service Destroyed");
        super.onDestroy();
    }
}

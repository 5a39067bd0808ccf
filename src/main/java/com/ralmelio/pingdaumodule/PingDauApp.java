/*
 * Application subclass whose initService launches the ping service only when a scan of the running
 * services finds none with that class name.
 */
package com.ralmelio.pingdaumodule;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class PingDauApp extends Application {
    public PingDauApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("OsPingDau", "PingDauApp");
    }

    public void initService() {
        if (!isServiceRunning(PingDauService.class, this)) {
            // From Android O on, the service must be started as a foreground service, and its
            // onCreate calls startForeground to meet that requirement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(getApplicationContext(), PingDauService.class));
            } else {
                startService(new Intent(getApplicationContext(),PingDauService.class));
            }
        }
    }

    private static boolean isServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the full class name, so a class with the same simple name in another package
        // is not counted.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        return false;
    }

}

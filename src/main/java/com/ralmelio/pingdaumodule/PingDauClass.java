/*
 * Entry point for the host app. init copies every ping parameter into the shared preferences,
 * where the receiver and service read them later. On versions below Android O it also sends one
 * ping at once and starts the service. The singleton carries no state of its own.
 */
package com.ralmelio.pingdaumodule;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

public class PingDauClass {

    private static final PingDauClass ourInstance = new PingDauClass();

    public static PingDauClass getInstance() {
        return ourInstance;
    }

    public void init(Activity activity, boolean production, String gaid, String app_id, String versionName,
                     String device_brand, String operator, String os_version, String startVersion, String ping_dau_key) {

        // All values are committed before any ping, so sendPingDau below reads the new values and
        // not earlier ones.
        PreferenceManager.getInstance(activity).setProduction(production);
        PreferenceManager.getInstance(activity).setGaid(gaid);
        PreferenceManager.getInstance(activity).setAppId(app_id);
        PreferenceManager.getInstance(activity).setVersionName(versionName);
        PreferenceManager.getInstance(activity).setDeviceBrand(device_brand);
        PreferenceManager.getInstance(activity).setOperator(operator);
        PreferenceManager.getInstance(activity).setOsVersion(os_version);
        PreferenceManager.getInstance(activity).setStartVersion(startVersion);
        PreferenceManager.getInstance(activity).setPingDauKey(ping_dau_key);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The activity's Application must be a PingDauApp, or the cast after this call throws
            // ClassCastException; on Android O and above neither step runs here.
            PingDauReceiver.sendPingDau(activity);
            ((PingDauApp)activity.getApplication()).initService();
        }

        Log.e("OsPingDau", "PingDauInit");
        Log.e("OsPingDau", String.valueOf(production));
        Log.e("OsPingDau", String.valueOf(gaid));
        Log.e("OsPingDau", String.valueOf(app_id));
        Log.e("OsPingDau", String.valueOf(versionName));
        Log.e("OsPingDau", String.valueOf(device_brand));
        Log.e("OsPingDau", String.valueOf(operator));
        Log.e("OsPingDau", String.valueOf(os_version));
        Log.e("OsPingDau", String.valueOf(startVersion));
    }

}

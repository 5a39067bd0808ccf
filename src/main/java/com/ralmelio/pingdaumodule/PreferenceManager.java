/*
 * Stores the ping parameters in a private SharedPreferences file used by init, the receiver and
 * the service. A single lazily created instance keeps one SharedPreferences and one reused Editor.
 * Each setter puts one key and commits synchronously. Each getter reads its key back with default
 * null, or false for the production flag.
 */
package com.ralmelio.pingdaumodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    /**
     * Name of the preferences file; the other constants are the keys within it, one per stored
     * value.
     */
    private static final String DAU_PARAMETERS = "dau_parameters";
    private static final String DAU_PRODUCTION = "dau_production";
    private static final String DAU_GAID = "dau_gaid";
    private static final String DAU_APP_ID = "dau_app_id";
    private static final String DAU_VERSION_NAME = "dau_version_name";
    private static final String DAU_DEVICE_BRAND = "dau_device_brand";
    private static final String DAU_OPERATOR = "dau_operator";
    private static final String DAU_OS_VERSION = "dau_os_version";
    private static final String DAU_START_VERSION = "dau_start_version";
    private static final String DAU_PING_DAU_KEY = "dau_ping_dau_key";
    /**
     * Created on the first getInstance call and kept for the life of the process, so the Context
     * passed then decides which preferences file is opened, and later contexts are ignored.
     */
    private static PreferenceManager preferenceManager;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * The editor is obtained once here and reused by every setter, which the lint suppression
     * allows.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceManager(Context context)
    {
        sharedPreferences = context.getSharedPreferences(DAU_PARAMETERS, Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    public static PreferenceManager getInstance(Context context) {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(context);
        }
        return preferenceManager;
    }

    public void setProduction(boolean production)
    {
        sharedPreferencesEditor.putBoolean(DAU_PRODUCTION,production);
        // commit writes to disk before returning; init calls nine setters in a row, so it performs
        // nine separate writes.
        sharedPreferencesEditor.commit();
    }

    public boolean getProduction()
    {
        // False when never set, which selects the staging host in the receiver and the 900,000 ms
        // interval in the service.
        return sharedPreferences.getBoolean(DAU_PRODUCTION, false);
    }

    public void setGaid(String gaid)
    {
        sharedPreferencesEditor.putString(DAU_GAID,gaid);
        sharedPreferencesEditor.commit();
    }

    public String getGaid()
    {
        // Null when init has not run, and the receiver then leaves gaid out of the JSON.
        return sharedPreferences.getString(DAU_GAID, null);
    }

    public void setAppId(String appId)
    {
        sharedPreferencesEditor.putString(DAU_APP_ID,appId);
        sharedPreferencesEditor.commit();
    }

    public String getAppId()
    {
        return sharedPreferences.getString(DAU_APP_ID, null);
    }

    public void setVersionName(String versionName)
    {
        sharedPreferencesEditor.putString(DAU_VERSION_NAME,versionName);
        sharedPreferencesEditor.commit();
    }

    public String getVersionName()
    {
        return sharedPreferences.getString(DAU_VERSION_NAME, null);
    }

    public void setDeviceBrand(String deviceBrand)
    {
        sharedPreferencesEditor.putString(DAU_DEVICE_BRAND,deviceBrand);
        sharedPreferencesEditor.commit();
    }

    public String getDeviceBrand()
    {
        return sharedPreferences.getString(DAU_DEVICE_BRAND, null);
    }

    public void setOperator(String operator)
    {
        sharedPreferencesEditor.putString(DAU_OPERATOR,operator);
        sharedPreferencesEditor.commit();
    }

    public String getOperator()
    {
        return sharedPreferences.getString(DAU_OPERATOR, null);
    }

    public void setOsVersion(String osVersion)
    {
        sharedPreferencesEditor.putString(DAU_OS_VERSION,osVersion);
        sharedPreferencesEditor.commit();
    }

    public String getOsVersion()
    {
        return sharedPreferences.getString(DAU_OS_VERSION, null);
    }

    public void setStartVersion(String startVersion)
    {
        sharedPreferencesEditor.putString(DAU_START_VERSION,startVersion);
        sharedPreferencesEditor.commit();
    }

    public String getStartVersion()
    {
        return sharedPreferences.getString(DAU_START_VERSION, null);
    }

    public void setPingDauKey(String pingDauKey) {
        sharedPreferencesEditor.putString(DAU_PING_DAU_KEY,pingDauKey);
        sharedPreferencesEditor.commit();
    }

    public String getPingDauKey()
    {
        // Read only by the receiver, which sends it as the key query parameter.
        return sharedPreferences.getString(DAU_PING_DAU_KEY, null);
    }
}

/*
 * Sends one ping to the stats endpoint, either when the repeating alarm broadcast reaches
 * onReceive or when called directly. Every parameter is read from PreferenceManager. The values go
 * out both as separate query parameters and as one JSON string, in a Volley GET request whose
 * response or error is only logged.
 */
package com.ralmelio.pingdaumodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;

public class PingDauReceiver extends BroadcastReceiver {
    private static RequestQueue requestQueue;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("OsPingDau", "Send Ping");
        sendPingDau(context);
    }

    public static void sendPingDau(Context context) {
        String url;
        String paramsPing;
        String host = "www.stats-host.example";

        // getProduction defaults to false, so before init has stored a flag the ping goes to the
        // staging host.
        if (!PreferenceManager.getInstance(context).getProduction()) host = "staging.stats-host.example";

        ParamsPingDau params = new ParamsPingDau
                (
                        PreferenceManager.getInstance(context).getGaid(),
                        PreferenceManager.getInstance(context).getAppId(),
                        PreferenceManager.getInstance(context).getVersionName(),
                        PreferenceManager.getInstance(context).getDeviceBrand(),
                        PreferenceManager.getInstance(context).getOperator(),
                        PreferenceManager.getInstance(context).getOsVersion(),
                        PreferenceManager.getInstance(context).getStartVersion()
                );
        // Default Gson leaves null fields out, so a value that was never stored yields JSON
        // without that key; for example, a missing gaid means no gaid key.
        paramsPing = new GsonBuilder().create().toJson(params);

        Uri.Builder builder = new Uri.Builder();
        // appendQueryParameter percent-encodes each value, so the JSON in params stays one query
        // value. The result is the path api/stats/ping followed by ua, uid, aid, key, version,
        // os_version and params in that order.
        builder.scheme("https")
                .authority(host)
                .appendPath("api")
                .appendPath("stats")
                .appendPath("ping")
                .appendQueryParameter("ua", "mobile")
                .appendQueryParameter("uid", PreferenceManager.getInstance(context).getGaid())
                .appendQueryParameter("aid", PreferenceManager.getInstance(context).getAppId())
                .appendQueryParameter("key", PreferenceManager.getInstance(context).getPingDauKey())
                .appendQueryParameter("version", PreferenceManager.getInstance(context).getVersionName())
                .appendQueryParameter("os_version", PreferenceManager.getInstance(context).getOsVersion())
                .appendQueryParameter("params", paramsPing);
        url = builder.build().toString();

        // The full URL carries the ping key, so only the host is logged
        Log.e("OsPingDau", "sendPingDau: " + host);

        // Both callbacks only log, and the result is neither stored nor acted on, so a failed ping
        // is simply missed until the next call.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("OsPingDau", "onResponse: " + response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("OsPingDau", "onErrorResponse: " + error.toString());
                    }
                });
        // Every ping goes through one Volley request queue, so its dispatcher threads start once.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // add returns at once, and the request is sent on the queue's network threads.
        requestQueue.add(request);
    }
}

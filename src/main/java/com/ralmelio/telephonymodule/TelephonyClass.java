/*
 * Returns the carrier name reported by TelephonyManager.
 */
package com.ralmelio.telephonymodule;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyClass {

    private static final TelephonyClass ourInstance = new TelephonyClass();

    public static TelephonyClass getInstance() {
        return ourInstance;
    }

    private TelephonyClass() {
    }

    public String getNetworkOperator(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = manager.getNetworkOperatorName();
        // An empty name becomes the fixed value unrecognized, so callers never receive an empty
        // string.
        return (networkOperator.isEmpty()) ? "unrecognized" : networkOperator;
    }

}

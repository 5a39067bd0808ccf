/*
 * Checks that TelephonyClass.getNetworkOperator returns the operator name set on the
 * TelephonyManager shadow, and returns the word unrecognized when that name is empty.
 */
package com.ralmelio.telephonymodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelephonyClassTest {
    @Test
    public void givesTheOperatorNameOrUnrecognizedWhenEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(manager).setNetworkOperatorName("Sweep Mobile");
        assertEquals("Sweep Mobile", TelephonyClass.getInstance().getNetworkOperator(activity));

        // An empty name, not null, is the case that has to map to unrecognized.
        shadowOf(manager).setNetworkOperatorName("");
        assertEquals("unrecognized", TelephonyClass.getInstance().getNetworkOperator(activity));
    }
}

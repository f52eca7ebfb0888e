/*
 * Stand-in for the crash reporting framework's start: it notes each kit it is given in the device
 * log and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("CrashReporting", "kit started: " + kit.getClass().getSimpleName());
        }
    }
}

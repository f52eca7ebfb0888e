/*
 * Stand-in for the crash reporting kit, which no registry here serves: the calls the app makes,
 * with reports written to the device log instead of being sent anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}

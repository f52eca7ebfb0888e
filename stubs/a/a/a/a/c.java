/*
 * Stand-in for the crash reporting framework's start, under the name the app calls: it notes
 * each kit it is given in the device log and sends nothing.
 */
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {

    public static void a(Context context, i... kits) {
        for (i kit : kits) {
            Log.i("CrashReporting", "kit started: " + kit.getClass().getSimpleName());
        }
    }
}

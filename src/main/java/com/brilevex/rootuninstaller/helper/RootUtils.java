package com.brilevex.rootuninstaller.helper;

import android.app.ActivityManager;
import android.content.Context;

import com.stericson.RootTools.RootTools;

import java.io.File;
import java.util.List;

public class RootUtils
{
    /**
     * True when busybox exists at /su/xbin/busybox or RootTools reports busybox available.
     */
    public static boolean isRooted()
    {
        return new File("/su/xbin/busybox").exists()
                || RootTools.isBusyboxAvailable();
    }

    /**
     * Stops at the first process whose package list contains pkg (exact match) and kills it
     * through RootTools. Other processes of the same package are not killed.
     */
    public static boolean killRunningPackage(Context context, String pkg)
    {
        boolean running = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes)
        {
            for (String processPkg : process.pkgList)
            {
                if (processPkg.equals(pkg))
                {
                    running = true;
                    RootTools.killProcess(process.processName);
                    break;
                }
            }

            // The inner break leaves only the package loop, so the process loop needs its own
            // break.
            if (running) break;
        }

        return running;
    }
}

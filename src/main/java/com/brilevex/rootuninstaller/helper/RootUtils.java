package com.brilevex.rootuninstaller.helper;

import android.app.ActivityManager;
import android.content.Context;

import com.root.tools.RootCommands;

import java.io.File;
import java.util.List;

public class RootUtils
{
    /**
     * True when busybox exists at /su/xbin/busybox or RootCommands reports busybox available.
     */
    public static boolean isRooted()
    {
        return new File("/su/xbin/busybox").exists()
                || RootCommands.isBusyboxAvailable();
    }

    /**
     * Stops at the first process whose package list contains pkg (exact match) and kills it
     * through RootCommands. Other processes of the same package are not killed.
     */
    public static boolean isPackageRunning(Context context, String pkg)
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
                    RootCommands.killProcess(process.processName);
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

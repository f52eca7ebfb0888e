/*
 * Queries the ActivityManager and PackageManager for running services and component states.
 * getRunningServicePackages turns the running-service list into a sorted list of distinct package
 * names.
 */
package com.brilevex.rootuninstaller.helper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceUtils
{
    public static List<RunningServiceInfo> getRunningServices(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit asks for every running service the system will report.
        return am.getRunningServices(Integer.MAX_VALUE);
    }

    public static boolean isComponentEnabled(Context context, String packageName, String className)
    {
        boolean enabled = false;

        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(packageName, className);
        // getComponentEnabledSetting throws IllegalArgumentException for an unknown package or
        // class, and this method does not catch it.
        int result = pm.getComponentEnabledSetting(cn);

        // DEFAULT (the manifest value) and ENABLED count as enabled. The states above them are the
        // disabled states. So a component disabled only in its manifest still counts as enabled.
        if (result <= PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        {
            enabled = true;
        }

        return enabled;
    }

    public static ArrayList<String> getRunningServicePackages(Context context)
    {
        ArrayList<String> packages = new ArrayList<>();

        try
        {
            List<RunningServiceInfo> serviceInfos = ServiceUtils.getRunningServices(context);

            for (RunningServiceInfo serviceInfo : serviceInfos)
            {
                String aPackage = serviceInfo.service.getPackageName();

                if(aPackage != null)
                {
                    // contains keeps each package once even when it runs several services, at the
                    // cost of a linear scan per service.
                    if (!packages.contains(aPackage))
                    {
                        packages.add(aPackage);
                    }
                }
            }

            // Sorting happens only after the loop completes. If an exception stops it earlier, the
            // packages gathered so far are returned unsorted.
            Collections.sort(packages);
        }
        catch(Exception ex)
        {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

        return packages;
    }
}

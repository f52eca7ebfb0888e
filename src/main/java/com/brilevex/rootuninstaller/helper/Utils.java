/*
 * Assorted helpers: the theme choice in default shared preferences, lookup of installed
 * applications and icons, and interstitial ads that open a chosen activity when closed. It also
 * covers a feedback email chooser and Java serialization of an AppInfo list to a private app file.
 * The methods share no state, and each takes the Context or PackageManager it needs.
 */
package com.brilevex.rootuninstaller.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Pinkamena;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.activity.ServicesListActivity;
import com.brilevex.rootuninstaller.model.AppInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils
{

	public static int getThemeSelection(Context context)
	{
        // 2 is the theme index returned before setThemeSelection has stored one.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_selection", 2);
    }

    public static void setThemeSelection(Context context, int themeSelection)
    {
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // getThemeSelection at once.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
				.putInt("theme_selection", themeSelection)
				.apply();
    }

    public static ApplicationInfo findApplicationInfo(PackageManager pm, String packageName)
    {
        List<ApplicationInfo> apps = null;
        try {
        	// Includes uninstalled-but-kept and disabled packages. If this call throws, the list
        	// is fetched again with GET_META_DATA, which leaves those flags out.
        	apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
        } catch (Exception ex) {
        	apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
       	}

        if (apps != null)
        {
            for (ApplicationInfo app : apps)
            {
            	// Matches case-insensitively and returns the first hit; null means no installed
            	// package matched.
            	if (app.packageName.equalsIgnoreCase(packageName))
                {
                    return app;
                }
            }
        }

        return null;
    }

    /**
     * target picks the activity opened after the ad closes: 0 for MainActivity, 1 for
     * ServicesListActivity, and anything else opens nothing. Returns null if setup throws, so
     * callers must check before showing.
     */
    public static InterstitialAd createInterstitialAd(final Activity activity, final int target) {
        InterstitialAd interstitialAd = null;
        try {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.interstitial_ad_unit_id));
            final InterstitialAd fInterstitialAd = interstitialAd;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloads before navigating, so a fresh ad can be ready for the next show.
                    loadInterstitialAd(fInterstitialAd);
                    launchNextActivity();
                }

                public void launchNextActivity() {
                    Intent nextActivity = null;
                    if (target == 0) {
                        nextActivity = new Intent(activity, MainActivity.class);
                    } else if (target == 1) {
                        nextActivity = new Intent(activity, ServicesListActivity.class);
                    } else if (target == 2) {
                    }
                    // No activity to open for other targets
                    if (nextActivity == null) {
                        return;
                    }
                    // Bring the target activity to the top, closing the ones above it
                    nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(nextActivity);
                }
            });
            loadInterstitialAd(fInterstitialAd);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            interstitialAd = null;
        }

        return interstitialAd;
    }

    private static void loadInterstitialAd(InterstitialAd interstitialAd) {
        // Requests only when no ad is loaded, so a ready ad is not replaced.
        if (!interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("3D81C12552B80067")
                    .addTestDevice("3FE8F5A93EB1E4E3")
                    .addTestDevice("3F0A3AF7841965E3")
                    .addTestDevice("3C96C6EBB2F02D2B")
                    .build();
            Pinkamena.DianePie();
        }
    }

	public static Drawable getApkIcon(PackageManager pm, String apkPath){
		try {
			PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
			if(info != null){
				// Points sourceDir and publicSourceDir at the archive so loadIcon reads the icon
				// from the apk file, which is not installed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					info.applicationInfo.sourceDir = apkPath;
					info.applicationInfo.publicSourceDir = apkPath;
				}
				return info.applicationInfo.loadIcon(pm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the apk cannot be parsed or icon loading throws.
		return null;
	}

    public static Drawable getAppIcon(PackageManager pm, String packageName){
        Drawable icon = null;
        try {
            // getApplicationIcon throws NameNotFoundException for an unknown package, which leaves
            // icon null.
            icon = pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    public static void sendFeedbackEmail(Context context){
        String[] TO = {"feedback@apps.example"};
        String[] CC = {""};
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; if none exists, the
        // catch shows a short toast.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Root Uninstaller (1.3.1) - Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi Support Team,\n\nI need your support!");

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void writeObjectToFile(Context context, String fileName, ArrayList<AppInfo> objectList) throws IOException
    {
        // MODE_PRIVATE replaces any existing file of that name. Every object in the list must be
        // Serializable, or writeObject throws NotSerializableException.
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        ObjectOutputStream os = new ObjectOutputStream(fos);
        os.writeObject(objectList);
        os.close();
        fos.close();
    }

    public static Object readObjectFromFile(Context context, String fileName) throws IOException, ClassNotFoundException
    {
        FileInputStream fis = context.openFileInput(fileName);
        try {
            ObjectInputStream is = new ObjectInputStream(fis);
            // The caller casts the result to the type that was written, and fis is closed in
            // finally even if reading throws.
            return is.readObject();
        } finally {
            fis.close();
        }
    }
}

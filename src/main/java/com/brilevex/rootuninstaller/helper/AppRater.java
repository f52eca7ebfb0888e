/*
 * Counts launches and the time since the first launch in the private "apprater2" preferences. Once
 * both thresholds pass, it shows a three-button rating dialog on every later call until the user
 * picks never. maybeShowRateDialog updates the counters through one Editor and hands that same
 * Editor to showRateDialog. The never button writes the stop flag through that Editor and commits
 * again. Each call adds one to the stored count, so call it once per launch.
 */
package com.brilevex.rootuninstaller.helper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.brilevex.rootuninstaller.R;

public class AppRater {
    public static void maybeShowRateDialog(final Context context) {
        try {
            final SharedPreferences sharedPreferences = context.getSharedPreferences("apprater2", Context.MODE_PRIVATE);

            // Once dontshowagain is true the method returns without touching the counters, so the
            // count stops growing.
            if(!sharedPreferences.getBoolean("dontshowagain", false)) {
                final SharedPreferences.Editor editor = sharedPreferences.edit();

                long launchCount = sharedPreferences.getLong("launch_count", 0);
                ++launchCount;

                editor.putLong("launch_count", launchCount);
                long firstLaunchDate = sharedPreferences.getLong("date_firstlaunch", 0L);

                // Zero means no first-launch time was stored yet, so this launch becomes the start
                // of the waiting period.
                if(firstLaunchDate == 0L) {
                    firstLaunchDate = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", firstLaunchDate);
                }

                // 259200000 ms is 3 days (3 × 86,400,000). Example: a fifth launch 2 days after
                // the first shows nothing, while a sixth launch on day 4 passes both tests.
                if(launchCount >= 5L && System.currentTimeMillis() >= firstLaunchDate + 259200000L) {
                    showRateDialog(context, editor);
                }

                // Commits the new count and first-launch time even when the dialog is shown,
                // because show returns before the user picks a button.
                editor.commit();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        final Button rateNowButton = (Button)dialog.findViewById(R.id.b1);
        rateNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String appPackageName = context.getPackageName();

                // Tries the market scheme first and falls back to the web page when no activity
                // can handle it.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    dialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        final Button rateLaterButton = (Button)dialog.findViewById(R.id.b2);
        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        final Button neverButton = (Button)dialog.findViewById(R.id.b3);
        neverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if(editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

/*
 * Checks when the rate prompt appears on MainActivity starts and what each of its three buttons
 * does. The apprater2 preferences are used to move the first launch date back.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.brilevex.rootuninstaller.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private SharedPreferences rater;

    @Before
    public void setUp() throws Exception {
        reset(true);
        rater = context().getSharedPreferences("apprater2", 0);
    }

    private static Dialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that has a b1 view counts as the rate prompt.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.b1) != null ? dialog : null;
    }

    @Test
    public void theRateDialogWaitsForFiveStartsAndThreeDays() {
        for (int i = 0; i < 5; i++) startMain();
        assertNull(rateDialog());
        // Five starts alone show nothing. Moving the first launch four days back lets the sixth
        // start show the prompt.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        MainActivity activity = startMain();
        Dialog dialog = rateDialog();
        dialog.findViewById(R.id.b1).performClick();
        assertEquals("market://details?id=com.brilevex.rootuninstaller", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        startMain();
        // b2 closes the prompt for now, and it returns on the next start. b3 stores dontshowagain,
        // after which no start shows it.
        rateDialog().findViewById(R.id.b2).performClick();
        assertNull(rateDialog());
        startMain();
        rateDialog().findViewById(R.id.b3).performClick();
        assertTrue(rater.getBoolean("dontshowagain", false));
        startMain();
        assertNull(rateDialog());
    }
}

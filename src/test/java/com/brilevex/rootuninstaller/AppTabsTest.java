/*
 * Checks the installed, system and search tabs of MainActivity by ticking rows by app name. It
 * covers uninstalling after warnings, either through pm or by removing a system app's folder,
 * reloading on a swipe, and the root-only dialog without root. It also covers the restart prompt
 * sent through the root shell.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.helper.Dialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTabsTest {

    private File clockFolder;

    @Before
    public void setUp() throws Exception {
        reset(true);
        // With the backup before uninstall turned off, the exact command lists asserted below hold
        // only uninstall commands.
        prefs().putBoolean("auto_backup_apk_before_uninstall", false);
        installApp("com.example.alpha", "Alpha", 2, false, 1000L, "data/app/alpha/base.apk", 10);
        installApp("com.example.beta", "Beta", 7, false, 3000L, "data/app/beta/base.apk", 30);
        // Clock's APK lies in its own folder, system/app/Clock, whose removal the system-tab tests
        // check.
        clockFolder = new File(installApp("com.android.clock", "Clock", 9, true, 500L, "system/app/Clock/Clock.apk", 5)
                .applicationInfo.sourceDir).getParentFile();
        installApp("com.android.music", "Music", 3, true, 500L, "system/app/Music/Music.apk", 5);
    }

    /**
     * Ticks the rows of the list showing these names.
     */
    private static void tick(ListView list, String... names) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.app_name)).getText().toString();
            // Rows are matched by their shown app name, so several rows sharing a name would all
            // be ticked.
            if (List.of(names).contains(name)) ((CheckBox) row.findViewById(R.id.selected_cb)).setChecked(true);
        }
        idle();
    }

    private static Button button(ListView list) {
        return (Button) ((View) list.getParent().getParent()).findViewById(R.id.remove_btn);
    }

    @Test
    public void installedTabUninstallsTheTickedAppsAfterTheWarning() throws Exception {
        MainActivity activity = startMain();
        ListView list = tabList(activity, 0);
        button(list).performClick();
        idle();
        assertEquals("Nothing selected", shadowOf(dialog()).getTitle().toString());
        dialog().dismiss();

        // The count is taken before Alpha is removed, so the reloaded tab must show one row fewer.
        int shown = list.getCount();
        tick(list, "Alpha", "Beta");
        assertEquals("Uninstall (2)", button(list).getText().toString());
        button(list).performClick();
        idle();
        AlertDialog warning = dialog();
        ((CheckBox) warning.findViewById(R.id.dont_show_cb)).setChecked(true);
        // The phone's pm removes Alpha; Beta stays, as when its uninstall is refused.
        shadowOf(context().getPackageManager()).removePackage("com.example.alpha");
        // pm runs for both ticked apps in list order, but only Alpha leaves, giving shown minus
        // one rows.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("pm uninstall com.example.alpha", "pm uninstall com.example.beta"), commands());
        list = tabList(activity, 0);
        assertEquals(shown - 1, list.getCount());

        tick(list, "Beta");
        button(list).performClick();
        idle();
        // With the warning turned off, the next uninstall skips it. It goes to a progress dialog
        // that has already closed, after one more command.
        assertTrue(dialog() instanceof ProgressDialog);
        assertFalse(dialog().isShowing());
        assertEquals(3, commands().size());
    }

    @Test
    public void aSwipeReloadsTheInstalledTab() throws Exception {
        MainActivity activity = startMain();
        int shown = tabList(activity, 0).getCount();
        installApp("com.example.gamma", "Gamma", 1, false, 1L, "data/app/gamma/base.apk", 1);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.<Object[]>getField(activity, "tabs")[0]).onRefresh();
        assertEquals(shown + 1, tabList(activity, 0).getCount());
    }

    @Test
    public void systemTabRemovesTheTickedAppsAndOffersARestart() throws Exception {
        MainActivity activity = startMain();
        uninstallClock(activity, tabList(activity, 1));
        // Removing a system app sets the shared rebootNeeded flag.
        assertTrue(MainActivity.rebootNeeded);
    }

    /**
     * Ticks Clock, uninstalls it after the system warning and sees the restart prompt.
     */
    private void uninstallClock(MainActivity activity, ListView list) {
        tick(list, "Clock");
        button(list).performClick();
        idle();
        // System apps get a distinct warning text before anything is removed.
        assertTrue(shows(dialog().getWindow().getDecorView(), activity.getString(R.string.uninstall_system_warning)));
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(clockFolder.exists());
        assertEquals("Restart phone", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void systemAndSearchTabsWithoutRootOnlyShowTheRootDialog() throws Exception {
        setRoot(false);
        MainActivity activity = startMain();
        searchView(activity).setQuery("clo", false);
        // Tab 1 lists system apps and tab 3 the search results for clo. Both only show the root
        // dialog, which has no dont-show box and whose OK removes nothing.
        for (int tab : new int[]{1, 3}) {
            ListView list = tabList(activity, tab);
            tick(list, "Clock");
            button(list).performClick();
            idle();
            assertEquals("Uninstall", shadowOf(dialog()).getTitle().toString());
            assertNull(dialog().findViewById(R.id.dont_show_cb));
            press(AlertDialog.BUTTON_POSITIVE);
            assertTrue(clockFolder.exists());
            assertTrue(commands().isEmpty());
            assertFalse(dialog().isShowing());
        }
    }

    @Test
    public void searchTabUninstallsAFoundSystemAppWithTheSystemWarning() throws Exception {
        MainActivity activity = startMain();
        searchView(activity).setQuery("clo", false);
        ListView list = tabList(activity, 3);
        // clo matches only Clock.
        assertEquals(1, list.getCount());
        uninstallClock(activity, list);
    }

    @Test
    public void theRestartPromptRebootsThroughTheRootShellAndCanBeTurnedOff() throws Exception {
        MainActivity activity = startMain();
        Dialogs.showRestartDialog(activity);
        // Declining runs no command.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(commands().isEmpty());

        Dialogs.showRestartDialog(activity);
        AlertDialog prompt = dialog();
        ((CheckBox) prompt.findViewById(R.id.dont_show_cb)).setChecked(true);
        press(AlertDialog.BUTTON_POSITIVE);
        // Accepting sends a shutdown broadcast and reboot through the root shell. The ticked box
        // stores false under reboot_after_uninstall_flag.
        assertEquals(List.of("am broadcast -a android.intent.action.ACTION_SHUTDOWN", "reboot "), commands());
        assertFalse(prefs().getBoolean("reboot_after_uninstall_flag", true));

        Dialogs.showRestartDialog(activity);
        // With that flag false, a later call shows no new dialog, so the latest dialog is still
        // the old prompt.
        assertSame(prompt, dialog());
    }
}

/*
 * Robolectric tests of the settings screen: each test starts with two apps installed through the
 * Device helpers and a fully set-up SettingActivity, changes one setting through its views or
 * dialogs, then checks the stored preference and, where the setting reaches further, the main
 * screen's list, its pager or a written backup file. Tests that look at MainActivity build it
 * first and pause and stop it, then change settings, then restart and resume it so it shows them.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.activity.SettingActivity;
import com.brilevex.rootuninstaller.fileexplorer.FileExplorerActivity;
import com.brilevex.rootuninstaller.helper.FileUtils;
import com.brilevex.rootuninstaller.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        reset(true);
        installApp("com.example.alpha", "Alpha", 2, false, 1000L, "data/app/alpha/base.apk", 10);
        // Beta gets a larger last-but-one number than alpha (3000 vs 1000), a larger last number
        // (30 vs 10) and version code 7, which the backup file name and size checks below rely on.
        installApp("com.example.beta", "Beta", 7, false, 3000L, "data/app/beta/base.apk", 30);
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and their listeners are attached.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void theBackupBoxIsSaved() {
        CheckBox backup = (CheckBox) settings.findViewById(R.id.setting_backup_cb);
        assertTrue(backup.isChecked());
        backup.performClick();
        // The default true means only a stored false can pass, so this proves the click wrote the
        // preference.
        assertFalse(prefs().getBoolean("auto_backup_apk_before_uninstall", true));
    }

    @Test
    public void theBackupFolderIsChosenWithThePickerAndOpened() {
        click(settings.getWindow().getDecorView(), R.id.setting_edit_backup_path_bt);
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FileExplorerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // This feeds the picker's reply back as if the user had chosen a folder, with the path in
        // the GetPath extra.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("GetPath", "/sdcard/Keep"));
        assertEquals("/sdcard/Keep", ((EditText) settings.findViewById(R.id.setting_edit_backup_path_et)).getText().toString());

        click(settings.getWindow().getDecorView(), R.id.setting_open_backup_path_bt);
        // The started intent wraps the real request in EXTRA_INTENT, so the checks run on the
        // inner intent.
        Intent open = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        assertEquals("file:///sdcard/Keep", open.getDataString());
        assertEquals("application/vnd.android.package-archive", open.getType());
    }

    @Test
    public void theSortAndDisplayDialogReachesTheMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping the main screen here lets restart and resume show the new sort settings.
        main.pause().stop();
        click(settings.getWindow().getDecorView(), R.id.setting_sort_bt);
        AlertDialog sort = dialog();
        sort.findViewById(R.id.dialog_sort_size_cb).performClick();
        sort.findViewById(R.id.dialog_sort_descending_cb).performClick();
        sort.findViewById(R.id.dialog_show_size_cb).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Clicking sort by size, descending and show size gives element 4 and type 2, and turns
        // show-size off.
        assertEquals(4, prefs().getInt("pref_sort_by_element", 0));
        assertEquals(2, prefs().getInt("pref_sort_by_type", 0));
        assertFalse(prefs().getBoolean("pref_show_size", true));

        main.restart().resume();
        ListView list = tabList(main.get(), 0);
        int beta = MainActivity.installedApps.indexOf(find("com.example.beta"));
        // Sorting by size in descending order puts beta (30) ahead of alpha (10).
        assertTrue(beta < MainActivity.installedApps.indexOf(find("com.example.alpha")));
        // This reads the row by its index in installedApps, so it assumes rows appear in the same
        // order as that list.
        assertEquals(View.GONE, list.getChildAt(beta).findViewById(R.id.package_size).getVisibility());
    }

    private static AppInfo find(String packageName) {
        // Returns the first app whose label equals the given string, or null when none does.
        for (AppInfo app : MainActivity.installedApps) if (app.getLabel().equals(packageName)) return app;
        return null;
    }

    @Test
    public void theFilenameFormatKeepsOneOfEachPairAndBackupsFollowIt() throws Exception {
        click(settings.getWindow().getDecorView(), R.id.setting_app_name_backup_format_bt);
        AlertDialog format = dialog();
        ((CheckBox) format.findViewById(R.id.batch_rename_app_name_cb)).setChecked(false);
        // Unchecking app name while package name is also unchecked is undone, and a toast explains
        // why.
        assertTrue(((CheckBox) format.findViewById(R.id.batch_rename_app_name_cb)).isChecked());
        assertEquals("At least one of [App Name] or [Package Name] selected!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) format.findViewById(R.id.batch_rename_package_name_cb)).setChecked(true);
        ((CheckBox) format.findViewById(R.id.batch_rename_app_name_cb)).setChecked(false);
        ((CheckBox) format.findViewById(R.id.batch_rename_version_code_cb)).setChecked(true);
        ((CheckBox) format.findViewById(R.id.batch_rename_version_name_cb)).setChecked(false);
        // With package name and version code picked, the preview shows this app's own package with
        // version 5.
        assertEquals("com.brilevex.rootuninstaller_5.apk", ((TextView) format.findViewById(R.id.batch_rename_example_tv)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("PackgeName_VersionCode.apk",
                ((TextView) settings.findViewById(R.id.setting_app_name_backup_format_tv)).getText().toString());

        File folder = new File(Environment.getExternalStorageDirectory(), "Backups");
        prefs().putString("setting_backup_folder_path", folder.getPath());
        startMain();
        assertTrue(FileUtils.backupApp(settings, find("com.example.beta"), true));
        File backup = new File(folder, "com.example.beta_7.apk");
        // Polls up to 50 times at 100 ms, about 5 seconds at most, until the copy reaches 30 *
        // 1024 = 30720 bytes.
        for (int i = 0; i < 50 && backup.length() < 30 * 1024; i++) Thread.sleep(100);
        assertEquals(30 * 1024, backup.length());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/com.example.beta_7.apk"));
    }

    @Test
    public void theDateFormatAndFirstPageSpinnersReachTheMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        ((Spinner) settings.findViewById(R.id.datetime_format_spinner)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.select_first_page_spinner)).setSelection(1);
        // Spinner selection callbacks are posted, so they must run before the preferences are
        // read.
        idle();
        assertEquals("MM/dd/yyyy", prefs().getString("setting_datetime_format", ""));
        assertEquals(1, prefs().getInt("setting_select_first_page", 0));

        main.restart().resume();
        ListView list = tabList(main.get(), 0);
        int alpha = MainActivity.installedApps.indexOf(find("com.example.alpha"));
        // Alpha's time of 1000 ms is formatted with index 2's pattern in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(1000L)),
                ((TextView) list.getChildAt(alpha).findViewById(R.id.last_modify)).getText().toString());
        assertEquals(1, ((ViewPager) startMain().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void theUpArrowLeadsBack() {
        // Up navigation must finish the settings screen.
        settings.onSupportNavigateUp();
        assertTrue(settings.isFinishing());
    }
}

/*
 * Runs the main screen on a rooted simulated phone holding three user apps and one system app, and
 * checks what it shows and does. The tests cover the tabs, the sort orders, the saved app list
 * versus a rescan, APK discovery, search, the menu, and the app detail dialog's actions. They also
 * check uninstalling with and without root, and a settings change made while the screen is
 * stopped. Root actions are verified through the shell commands the stubs logged. The app's
 * results are read from MainActivity's static lists.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.activity.ServicesListActivity;
import com.brilevex.rootuninstaller.activity.SettingActivity;
import com.brilevex.rootuninstaller.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dawson.applock.HomePage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts rooted. The three user apps have distinct versions, install times and
        // APK sizes, so each sort order gives a distinct sequence.
        reset(true);
        installApp("com.example.beta", "Beta", 7, false, 3000L, "data/app/beta/base.apk", 30);
        installApp("com.example.alpha", "alpha", 2, false, 1000L, "data/app/alpha/base.apk", 10);
        installApp("com.example.gamma", "Gamma", 4, false, 2000L, "data/app/gamma/base.apk", 20);
        installApp("com.android.clock", "Clock", 9, true, 500L, "system/app/Clock/Clock.apk", 5);
    }

    /**
     * Collects getPackageName of each AppInfo; the assertions compare these values with the labels
     * given to installApp, such as "Beta".
     */
    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<String>();
        for (AppInfo app : apps) names.add(app.getPackageName());
        return names;
    }

    /**
     * Finds an app by matching getLabel against a package name, searching user apps first, then
     * system apps. Returns null when neither list has it.
     */
    private static AppInfo installed(String packageName) {
        for (AppInfo app : MainActivity.installedApps) if (app.getLabel().equals(packageName)) return app;
        for (AppInfo app : MainActivity.systemApps) if (app.getLabel().equals(packageName)) return app;
        return null;
    }

    @Test
    public void startShowsFourTabsAndTheFirstPageSetting() {
        // Page 2 is chosen before start, so the pager should open on the APK tab.
        prefs().putInt("setting_select_first_page", 2);
        MainActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("APK", pager.getAdapter().getPageTitle(2));
        assertEquals(2, pager.getCurrentItem());
        // reset(true) left no no-root file, so the app is expected to find root.
        assertTrue(MainActivity.hasRoot);
    }

    @Test
    public void installedAndSystemAppsAreListedWithTheirSort() {
        MainActivity activity = startMain();
        // containsAll is used rather than equals because the default order is checked separately
        // below.
        assertTrue(names(MainActivity.installedApps).containsAll(List.of("alpha", "Beta", "Gamma")));
        assertEquals(Collections.singletonList("Clock"), names(MainActivity.systemApps));
        AppInfo clock = MainActivity.systemApps.get(0);
        // The next assertions tie getters to the values installApp set. versionCode 9 shows up as
        // the target SDK, versionName "1.9" as getAppName, and the sourceDir path as
        // getVersionName.
        assertEquals(1, clock.getState());
        assertEquals(9, clock.getTargetSdk());
        assertEquals("1.9", clock.getAppName());
        assertTrue(clock.getVersionName().endsWith("system/app/Clock/Clock.apk"));
        assertInOrder(names(MainActivity.installedApps), "alpha", "Beta", "Gamma");
        // Tab 0's list is expected to show one row per installed user app.
        assertEquals(MainActivity.installedApps.size(), tabList(activity, 0).getCount());
        // Each call stores a sort element and type, reloads settings and rescans. For example,
        // element 4 with type 2 is expected to give Beta, Gamma, alpha.
        assertInOrder(sortedBy(activity, 4, 2), "Beta", "Gamma", "alpha");
        assertInOrder(sortedBy(activity, 3, 1), "alpha", "Gamma", "Beta");
        assertInOrder(sortedBy(activity, 2, 2), "Gamma", "Beta", "alpha");
    }

    /**
     * reloadData(1) finishes before it returns, because reset made AsyncTasks run inline, so
     * installedApps is already re-sorted when it is read.
     */
    private static List<String> sortedBy(MainActivity activity, int element, int type) {
        prefs().putInt("pref_sort_by_element", element);
        prefs().putInt("pref_sort_by_type", type);
        MainActivity.reloadSettings(activity);
        activity.reloadData(1);
        return names(MainActivity.installedApps);
    }

    /**
     * Only relative order is checked, so other entries may sit between the expected ones. The
     * failure message prints the whole list.
     */
    private static void assertInOrder(List<String> names, String... expected) {
        for (int i = 1; i < expected.length; i++) {
            assertTrue(names + "", names.indexOf(expected[i - 1]) < names.indexOf(expected[i]));
        }
    }

    @Test
    public void theSavedCopyIsShownUntilTheReloadFlagAsksForARescan() throws Exception {
        // The first start loads the apps and keeps a copy; Delta is installed only afterwards.
        startMain();
        installApp("com.example.delta", "Delta", 1, false, 4000L, "data/app/delta/base.apk", 1);
        // Clearing appInfoLoaded makes the second start load again. Delta is still expected to be
        // missing, so that load must come from the kept copy.
        MainActivity.appInfoLoaded = false;
        MainActivity activity = startMain();
        assertNull(installed("com.example.delta"));

        // With the reload flag set, reloadData rescans, finds Delta and writes the flag back as
        // false. Reading the flag with a default of true proves that false was actually stored.
        prefs().putBoolean("reload_all_app_info_flag", true);
        activity.reloadData(1);
        assertNotNull(installed("com.example.delta"));
        assertFalse(prefs().getBoolean("reload_all_app_info_flag", true));
    }

    @Test
    public void apkFilesInExternalStorageAreListed() throws Exception {
        // APKs are placed at folder depths 1, 3 and 4 under external storage, next to a non-APK
        // file. Only One and Two are expected, so the scan is expected not to reach the fourth
        // folder level.
        apkFile("Download/one.apk", "com.example.one", "One", 5);
        apkFile("a/b/c/two.apk", "com.example.two", "Two", 8);
        apkFile("a/b/c/d/deep.apk", "com.example.deep", "Deep", 1);
        new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile();
        MainActivity activity = startMain();
        assertEquals(List.of("One", "Two"), names(MainActivity.apkInfos));
        // For a parsed APK, getLabel holds the package, getSdkVersion holds versionCode 8, and
        // getAppName holds versionName "8.0".
        AppInfo two = MainActivity.apkInfos.get(1);
        assertEquals("com.example.two", two.getLabel());
        assertEquals(8, two.getSdkVersion());
        assertEquals("8.0", two.getAppName());
        assertTrue(two.getVersionName().endsWith("a/b/c/two.apk"));
        assertEquals(2, tabList(activity, 2).getCount());
    }

    @Test
    public void typingInTheSearchBoxFillsTheSearchTab() {
        MainActivity activity = startMain();
        SearchView search = searchView(activity);
        // "CLO" is expected to find Clock, so matching ignores case. "example.g" finds Gamma
        // through its package name com.example.gamma.
        search.setQuery("CLO", false);
        assertEquals(List.of("Clock"), names(MainActivity.searchApps));
        search.setQuery("example.g", false);
        assertEquals(List.of("Gamma"), names(MainActivity.searchApps));
        // Typing a query is expected to switch the pager to the search tab at position 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, tabList(activity, 3).getCount());
    }

    @Test
    public void theMenuOpensSettingsPasscodeFeedbackAndRate() {
        MainActivity activity = startMain();
        // Idling lets the toolbar menu fill before it is read.
        idle();
        Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals(5, menu.size());
        // getNextStartedActivity hands out each started intent once, so each check sees only the
        // item just selected. Items 1 to 4 lead to settings, the passcode screen, a chooser, and a
        // dialog containing b1.
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.getItem(2));
        assertEquals(HomePage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.getItem(3));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onOptionsItemSelected(menu.getItem(4));
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.b1));
    }

    /**
     * Lays out tab 0 so its rows exist, then opens the detail for position 0 and returns the
     * dialog shown.
     */
    private AlertDialog openDetail(MainActivity activity, String packageName) {
        tabList(activity, 0);
        activity.showAppDetail(installed(packageName), 0);
        return dialog();
    }

    @Test
    public void theAppDetailShowsTheAppAndBacksItUp() throws Exception {
        File backups = new File(Environment.getExternalStorageDirectory(), "backups");
        prefs().putString("setting_backup_folder_path", backups.getPath());
        MainActivity activity = startMain();
        AlertDialog detail = openDetail(activity, "com.example.beta");
        assertEquals("Beta", ((TextView) detail.findViewById(R.id.dt_app_name)).getText().toString());
        assertEquals("1.7", ((TextView) detail.findViewById(R.id.dt_apk_version)).getText().toString());
        // The 30 KB APK is 30720 bytes, and 30720 / 1048576 ≈ 0.029 MB, which is shown to two
        // decimals as "0.03 MB".
        assertEquals("0.03 MB", ((TextView) detail.findViewById(R.id.dt_package_size)).getText().toString());

        click(detail.getWindow().getDecorView(), R.id.backup_button);
        // The backup file is named label_versionName.apk, so Beta at 1.7 gives Beta_1.7.apk.
        File backup = new File(backups, "Beta_1.7.apk");
        // The copy may still be running, so this waits up to 50 × 100 ms = 5 s for the file to
        // reach 30720 bytes before comparing sizes.
        for (int i = 0; i < 50 && backup.length() < 30 * 1024; i++) Thread.sleep(100);
        assertEquals(30 * 1024, backup.length());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup saved"));
    }

    @Test
    public void theAppDetailRootActionsGoThroughTheShell() throws Exception {
        MainActivity activity = startMain();
        AlertDialog detail = openDetail(activity, "com.example.gamma");
        // An enabled app is expected to offer Disable.
        assertEquals("Disable", ((Button) detail.findViewById(R.id.enable_disable_button)).getText().toString());
        click(detail.getWindow().getDecorView(), R.id.clear_data_button);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // A running process is registered for the package so Stop has something to end. The
        // command list below shows that stopping sends no shell command.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.gamma:remote", 42, new String[]{"com.example.gamma"});
        shadowOf((ActivityManager) activity.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        click(detail.getWindow().getDecorView(), R.id.stop_button);
        assertEquals("Stopped", ShadowToast.getTextOfLatestToast());

        click(detail.getWindow().getDecorView(), R.id.enable_disable_button);
        // Toggling the enabled state is expected to close the detail.
        assertFalse(detail.isShowing());
        assertEquals(List.of("pm clear com.example.gamma", "pm disable-user com.example.gamma"), commands());

        // Beta is disabled through the package manager, so its detail should offer Enable, and
        // clicking it should produce the third logged command.
        activity.getPackageManager().setApplicationEnabledSetting("com.example.beta",
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        detail = openDetail(activity, "com.example.beta");
        assertEquals("Enable", ((Button) detail.findViewById(R.id.enable_disable_button)).getText().toString());
        click(detail.getWindow().getDecorView(), R.id.enable_disable_button);
        assertEquals("pm enable com.example.beta", commands().get(2));
    }

    @Test
    public void rootActionsWithoutRootShowTheRootDialog() throws Exception {
        // Without root, a root action is expected to show the dialog titled "Uninstall" and to log
        // no command.
        setRoot(false);
        MainActivity activity = startMain();
        assertFalse(MainActivity.hasRoot);
        AlertDialog detail = openDetail(activity, "com.example.gamma");
        click(detail.getWindow().getDecorView(), R.id.clear_data_button);
        assertEquals("Uninstall", shadowOf(dialog()).getTitle().toString());
        assertTrue(commands().isEmpty());
    }

    @Test
    public void theAppDetailOpensServicesSearchAndStore() throws Exception {
        // alpha gets two services: SyncService, later marked running, and UploadWorker, disabled
        // through its component setting.
        PackageInfo info = shadowOf(Device.context().getPackageManager()).getInternalMutablePackageInfo("com.example.alpha");
        ServiceInfo service = new ServiceInfo();
        service.packageName = "com.example.alpha";
        service.name = "com.example.alpha.sync.SyncService";
        service.applicationInfo = info.applicationInfo;
        ServiceInfo upload = new ServiceInfo();
        upload.packageName = "com.example.alpha";
        upload.name = "com.example.alpha.UploadWorker";
        upload.applicationInfo = info.applicationInfo;
        info.services = new ServiceInfo[]{service, upload};
        Device.context().getPackageManager().setComponentEnabledSetting(new android.content.ComponentName("com.example.alpha",
                upload.name), PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName("com.example.alpha", service.name);
        MainActivity activity = startMain();
        // The running-services list is set after start, on the ActivityManager the activity itself
        // uses, and before the detail reads it.
        shadowOf((ActivityManager) activity.getSystemService(ActivityManager.class)).setServices(List.of(running));

        AlertDialog detail = openDetail(activity, "com.example.alpha");
        click(detail.getWindow().getDecorView(), R.id.services_button);
        // The Services button opens ServicesListActivity and passes data through static fields:
        // the label, and one record per service in declared order. Each record is named by the
        // part of the class after the last dot.
        assertEquals(ServicesListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alpha", MainActivity.appLabel);
        assertEquals("SyncService", MainActivity.serviceList.get(0).serviceName);
        assertTrue(MainActivity.serviceList.get(0).isRunning);
        assertTrue(MainActivity.serviceList.get(0).isEnabled);
        assertEquals("UploadWorker", MainActivity.serviceList.get(1).serviceName);
        assertFalse(MainActivity.serviceList.get(1).isEnabled);

        click(detail.getWindow().getDecorView(), R.id.google_it_2_button);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("What is alpha app Android", web.getStringExtra("query"));
        click(detail.getWindow().getDecorView(), R.id.play_store_button);
        assertEquals("market://details?id=com.example.alpha", shadowOf(activity).getNextStartedActivity().getDataString());

        // Beta declares no services, so a toast is expected instead of a new screen.
        openDetail(activity, "com.example.beta");
        click(dialog().getWindow().getDecorView(), R.id.services_button);
        assertEquals("This app has no services", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserAppIsUninstalledWithPmWhenRootedAndBackedUpFirst() throws Exception {
        File backups = new File(Environment.getExternalStorageDirectory(), "backups");
        prefs().putString("setting_backup_folder_path", backups.getPath());
        MainActivity activity = startMain();
        // With root, uninstalling runs pm uninstall, starts no system screen, and sets the reload
        // flag so the next load rescans.
        activity.uninstallApp(installed("com.example.beta"));
        assertEquals(List.of("pm uninstall com.example.beta"), commands());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(prefs().getBoolean("reload_all_app_info_flag", false));
        // The auto-backup preference is left at its default here, and a backup is still expected.
        // It may finish later, so this polls for up to 5 s.
        for (int i = 0; i < 50 && !new File(backups, "Beta_1.7.apk").exists(); i++) Thread.sleep(100);
        assertTrue(new File(backups, "Beta_1.7.apk").exists());
    }

    @Test
    public void withoutRootTheSystemUninstallScreenOpens() throws Exception {
        // Backup is turned off so the uninstall does nothing before handing over.
        prefs().putBoolean("auto_backup_apk_before_uninstall", false);
        setRoot(false);
        MainActivity activity = startMain();
        activity.uninstallApp(installed("com.example.beta"));
        // Without root, the app hands over to the platform's ACTION_DELETE screen with a package:
        // URI.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:com.example.beta", intent.getDataString());
        assertTrue(commands().isEmpty());
    }

    @Test
    public void aSystemAppIsDeletedFromTheSystemPartition() throws Exception {
        prefs().putBoolean("auto_backup_apk_before_uninstall", false);
        // Lone's APK sits loose in system/priv-app, while Clock's sits in its own folder,
        // system/app/Clock.
        File lone = new File(installApp("com.android.lone", "Lone", 1, true, 1L, "system/priv-app/Lone.apk", 1)
                .applicationInfo.sourceDir);
        MainActivity activity = startMain();
        File clock = new File(installed("com.android.clock").getVersionName());
        activity.uninstallApp(installed("com.android.clock"));
        // For Clock the whole APK folder is expected to be gone while system/app stays. For Lone
        // only the file goes and priv-app stays.
        assertFalse(clock.getParentFile().exists());
        assertTrue(clock.getParentFile().getParentFile().exists());
        activity.uninstallApp(installed("com.android.lone"));
        assertFalse(lone.exists());
        assertTrue(lone.getParentFile().exists());
        // Deleting from the system partition is expected to set rebootNeeded and to log a
        // read-write remount of /system.
        assertTrue(MainActivity.rebootNeeded);
        assertTrue(commands().contains("mount -o rw,remount /system"));
    }

    @Test
    public void aSettingsChangeReachesTheListWhenTheMainScreenIsBack() {
        // A controller is kept so the activity can be paused, stopped and restarted around the
        // settings change.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = tabList(controller.get(), 0);
        controller.pause().stop();
        // While the screen is stopped, a new date format is stored, notifySettingChanged(9) is
        // called, and sort type 2 is stored and applied with reloadSettings.
        prefs().putString("setting_datetime_format", "dd-MM-yyyy");
        MainActivity.notifySettingChanged(9);
        prefs().putInt("pref_sort_by_type", 2);
        MainActivity.reloadSettings(controller.get());
        controller.restart().resume();
        // After resume the rows are rebuilt, so the list is fetched and laid out again.
        list = tabList(controller.get(), 0);
        TextView date = (TextView) list.getChildAt(list.getCount() - 1).findViewById(R.id.last_modify);
        // The last row is expected to be alpha, with its install time 1000L shown in the new
        // format. Both sides of the comparison use the default time zone.
        assertEquals("alpha", MainActivity.installedApps.get(list.getCount() - 1).getPackageName());
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date(1000L)), date.getText().toString());
    }
}

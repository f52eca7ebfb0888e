/*
 * Runs the main screen and owns the app data its tabs show. onCreate reads root access and the
 * sort settings, which leave a full reload pending, and builds a four-page pager. onResume then
 * calls reloadData, which either reads lists saved to files or scans the package manager and
 * storage, sorts them, filters the search list and pushes the result to whichever tab fragments
 * exist. The detail dialog runs root actions on one app and, after enabling or disabling it, sets
 * the rescan flag and reloads only the affected lists. The static fields outlive any single
 * activity instance.
 */
package com.brilevex.rootuninstaller.activity;

import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.apklist.ApkListFragment;
import com.brilevex.rootuninstaller.apklist.InstalledAppsFragment;
import com.brilevex.rootuninstaller.apklist.SearchAppsFragment;
import com.brilevex.rootuninstaller.apklist.SystemAppsFragment;
import com.brilevex.rootuninstaller.config.ShellUtils;
import com.brilevex.rootuninstaller.helper.AppRater;
import com.brilevex.rootuninstaller.helper.Dialogs;
import com.brilevex.rootuninstaller.helper.FileUtils;
import com.brilevex.rootuninstaller.helper.RootUtils;
import com.brilevex.rootuninstaller.helper.ServiceUtils;
import com.brilevex.rootuninstaller.helper.StorageUtils;
import com.brilevex.rootuninstaller.helper.StoreLauncher;
import com.brilevex.rootuninstaller.helper.Utils;
import com.brilevex.rootuninstaller.model.AppInfo;
import com.brilevex.rootuninstaller.model.AppRecord;
import com.brilevex.rootuninstaller.model.PackageDescriptions;
import com.brilevex.rootuninstaller.model.PreferenceStore;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.dawson.applock.HomePage;

/**
 * The app's start: the Installed, System, APK and Search tabs under a Toolbar with the search box
 * and the menu. The lists live in the static fields below, which the tabs copy; reloadData refills
 * them and hands the fresh copies to the tabs. AppInfo fields carry the app's own meanings:
 * getPackageName() the shown name, getLabel() the package, getAppName() the version name,
 * getVersionName() the APK's path.
 */
public class MainActivity extends BaseActivity {

    /**
     * These lists are replaced, not cleared, on each reload: loadApps, loadApks and filterSearch
     * assign new or freshly read lists, so the tabs see new data only when reloadData calls their
     * reload methods.
     */
    public static ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> systemApps = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> searchApps = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> apkInfos = new ArrayList<AppInfo>();
    /**
     * Refreshed at the start of every reloadData; null until the first reload.
     */
    public static ArrayList<String> runningPackages;
    /**
     * Set by showServices together with appLabel just before it starts ServicesListActivity, and
     * left in place afterwards.
     */
    public static ArrayList<AppRecord> serviceList;
    public static String appLabel;
    /**
     * Read once in onCreate; every root-only action in the detail dialog and in uninstallApp
     * checks this value rather than asking again.
     */
    public static boolean hasRoot;
    /**
     * True once the lists hold the device's apps and files; cleared to have them loaded again.
     */
    public static boolean appInfoLoaded;
    /**
     * Set once a system app was removed.
     */
    public static boolean rebootNeeded;

    /**
     * Sort codes from the settings: element 1 app name, 2 package name, 3 install time, 4 size;
     * type 1 ascending, 2 descending.
     */
    private static int sortElement = 1;
    /**
     * Any value other than 2 sorts ascending, since the comparator negates only for 2.
     */
    private static int sortType = 1;
    /**
     * Reload code of a settings change that the lists do not show yet, 0 when there is none.
     */
    private static int pendingReload;

    /**
     * The order of these titles is the tab order: getItem, the casts in reloadData and the switch
     * to page 3 in search all rely on Installed, System, APK, Search.
     */
    private static final int[] TAB_TITLES = {R.string.tab_installed, R.string.tab_system, R.string.tab_apk, R.string.tab_search};
    /**
     * Item ids for the menu entries added in code; onOptionsItemSelected switches on them.
     */
    private static final int MENU_SETTINGS = Menu.FIRST;
    private static final int MENU_PASSCODE = Menu.FIRST + 1;
    private static final int MENU_FEEDBACK = Menu.FIRST + 2;
    private static final int MENU_RATE = Menu.FIRST + 3;

    public PreferenceStore preferences;
    public PackageManager packageManager;

    private ViewPager pager;
    /**
     * Filled by TabAdapter.instantiateItem; an entry stays null until its page is created, and
     * reloadData skips such tabs.
     */
    private final Fragment[] tabs = new Fragment[4];
    /**
     * Empty text leaves the search list empty rather than listing everything.
     */
    private String searchText = "";
    /**
     * Kept so the enable button can close the dialog and onDestroy can dismiss one still showing.
     */
    private AlertDialog detailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        preferences = PreferenceStore.getInstance(this);
        packageManager = getPackageManager();
        // Asked once per activity creation; a grant or revocation later is not seen until the
        // activity is created again.
        hasRoot = RootTools.isAccessGiven();
        // Besides the sort codes this leaves reload code 9 pending, so the first onResume reloads
        // all lists even when appInfoLoaded is still true from an earlier instance.
        reloadSettings(this);

        pager = (ViewPager) findViewById(R.id.pager);
        // With four pages, a limit of three keeps every page alive, so all tab fragments stay
        // available for reloadData.
        pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        pager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // The starting page comes from the settings; 0, the Installed tab, when unset.
        pager.setCurrentItem(preferences.getInt("setting_select_first_page", 0));

        AppRater.maybeShowRateDialog(this);
    }

    /**
     * Loads the lists when they are not loaded yet or a settings change is waiting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Worked case: a first start has pendingReload 9 from reloadSettings, so code is 9; a
        // later return after notifySettingChanged(2) reloads only the APK list; with nothing
        // pending and data loaded, nothing happens. The pending code is cleared before reloading.
        if (!appInfoLoaded || pendingReload != 0) {
            int code = pendingReload == 0 ? 9 : pendingReload;
            pendingReload = 0;
            reloadData(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed here so it does not outlive the activity's window.
        if (detailDialog != null) {
            detailDialog.dismiss();
            detailDialog = null;
        }
    }

    /**
     * Reads the sort settings again; the lists are sorted with them when the main screen is back.
     */
    public static void reloadSettings(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        sortElement = prefs.getInt("pref_sort_by_element", 1);
        sortType = prefs.getInt("pref_sort_by_type", 1);
        // Always requests a full reload, overwriting any smaller pending code.
        notifySettingChanged(9);
    }

    /**
     * The lists named by code are reloaded and redrawn when the main screen is back.
     */
    public static void notifySettingChanged(int code) {
        // Only the last code is kept: a 1 followed by a 2 leaves just 2 pending, so the installed
        // lists would not reload.
        pendingReload = code;
    }

    /**
     * Reloads the lists (1 installed, 2 APK files, 3 system, 9 all) and hands the fresh copies to
     * the tabs. The saved copies are used while "reload_all_app_info_flag" is false.
     */
    public void reloadData(int code) {
        // Running services are looked up again on every reload, whatever the code.
        runningPackages = ServiceUtils.getRunningServicePackages(this);
        // The flag is set by enable/disable and by uninstallApp and cleared by save after a
        // successful write, so only those changes force a fresh scan.
        boolean rescan = preferences.getBoolean("reload_all_app_info_flag", false);
        // Codes 1, 3 and 9 all run loadApps, which rebuilds both the installed and the system
        // list; code 2 leaves them as they are.
        if (code != 2) {
            loadApps(rescan);
        }
        // Only codes 2 and 9 reread or rescan the APK files.
        if (code == 2 || code == 9) {
            loadApks(rescan);
        }
        // Refiltered from the new lists so the Search tab never shows apps from an older load.
        filterSearch();
        appInfoLoaded = true;

        // For code 1 or 3 both app tabs redraw, since both lists were rebuilt; the search tab
        // redraws for every code.
        if (code != 2 && tabs[0] != null) ((InstalledAppsFragment) tabs[0]).reloadApps();
        if (code != 2 && tabs[1] != null) ((SystemAppsFragment) tabs[1]).reloadApps();
        if ((code == 2 || code == 9) && tabs[2] != null) ((ApkListFragment) tabs[2]).reloadList();
        if (tabs[3] != null) ((SearchAppsFragment) tabs[3]).reloadApps();
    }

    private void loadApps(boolean rescan) {
        // If either saved list is missing or unreadable both are rebuilt together, so the two
        // files always come from the same scan.
        ArrayList<AppInfo> user = rescan ? null : readSaved("installed_apps");
        ArrayList<AppInfo> system = rescan ? null : readSaved("system_apps");
        if (user == null || system == null) {
            user = new ArrayList<AppInfo>();
            system = new ArrayList<AppInfo>();
            // Each installed package is read with flags 0, which is enough for the label, version,
            // path and install time used below.
            for (PackageInfo info : packageManager.getInstalledPackages(0)) {
                ApplicationInfo appInfo = info.applicationInfo;
                AppInfo app = new AppInfo();
                app.setPackageName(appInfo.loadLabel(packageManager).toString());
                app.setLabel(info.packageName);
                app.setAppName(info.versionName);
                app.setVersionName(appInfo.sourceDir);
                app.setApkFile(new File(appInfo.sourceDir));
                app.setTargetSdk(info.versionCode);
                // Size in MB of the file at sourceDir, through FileUtils.
                app.setTotalSize(FileUtils.getPathSizeMb(appInfo.sourceDir));
                app.setInstallDate(new Date(info.firstInstallTime));
                // System apps get state 1, which uninstallApp uses to choose deletion from the
                // system partition.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    app.setState(1);
                    system.add(app);
                } else {
                    user.add(app);
                }
            }
            // save clears the rescan flag once a write succeeds, so the next reload reads these
            // files instead of scanning.
            save("installed_apps", user);
            save("system_apps", system);
        }
        // Sorted on every load, saved or scanned, so a changed sort setting takes effect without a
        // rescan.
        installedApps = sorted(user);
        systemApps = sorted(system);
    }

    private void loadApks(boolean rescan) {
        // APK files are saved apart from the app lists, so code 2 can rescan them alone.
        ArrayList<AppInfo> apks = rescan ? null : readSaved("apk_files");
        if (apks == null) {
            apks = new ArrayList<AppInfo>();
            // The primary external storage is searched first, then each mounted external volume; a
            // null volume list skips the volumes.
            ArrayList<File> files = FileUtils.findApkFiles(Environment.getExternalStorageDirectory(), 0);
            List<File> volumes = StorageUtils.getMountedExternalVolumes(this);
            if (volumes != null) {
                for (File volume : volumes) {
                    files.addAll(FileUtils.findApkFiles(volume, 0));
                }
            }
            for (File file : files) {
                String path = file.getAbsolutePath();
                PackageInfo info = packageManager.getPackageArchiveInfo(path, 0);
                // Files the package manager cannot parse as an archive are skipped.
                if (info == null) continue;
                // The label is read from the archive itself.
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                AppInfo apk = new AppInfo();
                apk.setPackageName(info.applicationInfo.loadLabel(packageManager).toString());
                apk.setLabel(info.packageName);
                apk.setAppName(info.versionName);
                apk.setSdkVersion(info.versionCode);
                apk.setVersionName(path);
                apk.setApkFile(file);
                apk.setTotalSize(FileUtils.getFileSizeMb(file));
                // The date shown and sorted for an APK is its file's last-modified time.
                apk.setInstallDate(new Date(file.lastModified()));
                apks.add(apk);
            }
            // An empty result is saved too; readSaved then returns an empty list, not null, so no
            // rescan happens until the rescan flag is set.
            save("apk_files", apks);
        }
        apkInfos = sorted(apks);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<AppInfo> readSaved(String fileName) {
        try {
            // Any failure, such as no file yet or content that is not an ArrayList, yields null
            // and makes the caller scan again.
            return (ArrayList<AppInfo>) Utils.readObjectFromFile(this, fileName);
        } catch (Exception e) {
            // Nothing saved yet
            return null;
        }
    }

    /**
     * A fresh scan that is saved clears the reload flag.
     */
    private void save(String fileName, ArrayList<AppInfo> apps) {
        try {
            Utils.writeObjectToFile(this, fileName, apps);
            // The flag is cleared only after the write returns; a failed write is logged and
            // leaves the flag as it was.
            preferences.putBoolean("reload_all_app_info_flag", false);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    private ArrayList<AppInfo> sorted(ArrayList<AppInfo> apps) {
        // Sorts the given list in place and returns that same list, using the static sort codes as
        // they are when the comparisons run.
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                int order;
                // Element 2 compares packages, 3 install dates, 4 sizes; 1 and any unknown code
                // compare shown names, ignoring case.
                if (sortElement == 2) {
                    order = a.getLabel().compareToIgnoreCase(b.getLabel());
                } else if (sortElement == 3) {
                    order = a.getInstallDate().compareTo(b.getInstallDate());
                } else if (sortElement == 4) {
                    order = Double.compare(a.getTotalSize(), b.getTotalSize());
                } else {
                    order = a.getPackageName().compareToIgnoreCase(b.getPackageName());
                }
                // Worked case: sizes 3.5 and 10.0 give Double.compare -1, so ascending puts 3.5
                // first; with type 2 the result becomes 1 and 10.0 comes first.
                return sortType == 2 ? -order : order;
            }
        });
        return apps;
    }

    /**
     * Installed and system apps whose name or package holds the search text, ignoring case.
     */
    private void filterSearch() {
        ArrayList<AppInfo> found = new ArrayList<AppInfo>();
        // Lowercasing both sides makes the match case-insensitive: text "Cam" matches a shown name
        // "Camera" or a package containing "cam".
        String text = searchText.toLowerCase();
        if (text.length() > 0) {
            // Copied so adding the system apps does not grow installedApps; installed matches come
            // before system ones.
            ArrayList<AppInfo> apps = new ArrayList<AppInfo>(installedApps);
            apps.addAll(systemApps);
            for (AppInfo app : apps) {
                if (app.getPackageName().toLowerCase().contains(text) || app.getLabel().toLowerCase().contains(text)) {
                    found.add(app);
                }
            }
        }
        searchApps = found;
    }

    private void search(String text) {
        // Both typing and submitting land here, so the search list follows every keystroke.
        searchText = text;
        filterSearch();
        if (tabs[3] != null) ((SearchAppsFragment) tabs[3]).reloadApps();
        // Clearing the text keeps the current tab; any text jumps to the Search tab.
        if (text.length() > 0) pager.setCurrentItem(3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_widget, menu);
        // The search view comes from the inflated menu; the other entries are added below in code.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }
        });
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        menu.add(Menu.NONE, MENU_PASSCODE, Menu.NONE, R.string.passcode);
        menu.add(Menu.NONE, MENU_FEEDBACK, Menu.NONE, R.string.feedback);
        menu.add(Menu.NONE, MENU_RATE, Menu.NONE, R.string.rate);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case MENU_PASSCODE:
                startActivity(new Intent(this, HomePage.class));
                return true;
            case MENU_FEEDBACK:
                Utils.sendFeedbackEmail(this);
                return true;
            case MENU_RATE:
                AppRater.showRateDialog(this, null);
                return true;
        }
        // Ids not handled here, including the search item, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Details and actions of an installed app. from is the tab it was tapped in (0 installed,
     * 1 system, 3 search), whose list reloads after a change.
     */
    public void showAppDetail(final AppInfo app, int from) {
        // Worked case: a tap in the System tab (1) gives code 3, so the reload rebuilds the app
        // lists and redraws tabs 0, 1 and 3, leaving the APK list alone; a Search tap (3) gives 9
        // and reloads everything.
        final int reloadCode = from == 0 ? 1 : from == 1 ? 3 : 9;
        // getLabel holds the package name, used for every shell, service and store action below.
        final String packageName = app.getLabel();
        View view = getLayoutInflater().inflate(R.layout.dialog_detail_app, null);

        // The icon is fetched only on first use and kept on the AppInfo, so reopening the dialog
        // skips the lookup.
        if (app.getIcon() == null) app.setIcon(Utils.getAppIcon(packageManager, packageName));
        ((ImageView) view.findViewById(R.id.dt_app_icon)).setImageDrawable(app.getIcon());
        ((TextView) view.findViewById(R.id.dt_app_name)).setText(app.getPackageName());
        ((TextView) view.findViewById(R.id.dt_package_name)).setText(packageName);
        ((TextView) view.findViewById(R.id.dt_apk_version)).setText(app.getAppName());
        ((TextView) view.findViewById(R.id.dt_package_size)).setText(app.getFormattedSize() + " MB");
        ((TextView) view.findViewById(R.id.dt_package_last_modify)).setText(
                app.formatInstallDate(preferences.getString("setting_datetime_format", "MMM d, yyyy")));
        ((TextView) view.findViewById(R.id.dt_package_path)).setText(app.getVersionName());
        // Apps without a known description get no description line at all.
        String description = PackageDescriptions.getDescription(packageName);
        TextView descriptionView = (TextView) view.findViewById(R.id.dt_description);
        if (description != null) {
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        view.findViewById(R.id.backup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.backupApp(MainActivity.this, app, true);
            }
        });

        // Read once when the dialog opens; the button text and the action it runs are fixed to
        // this state.
        final boolean enabled = ShellUtils.isAppEnabled(this, packageName);
        Button enableButton = (Button) view.findViewById(R.id.enable_disable_button);
        enableButton.setText(enabled ? R.string.disable_button : R.string.enable_button);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each root action checks hasRoot first and shows the root dialog instead of
                // running.
                if (!hasRoot) {
                    Dialogs.showRootRequiredDialog(MainActivity.this);
                    return;
                }
                boolean done = enabled ? ShellUtils.disableApp(MainActivity.this, packageName)
                        : ShellUtils.enableApp(MainActivity.this, packageName);
                Toast.makeText(MainActivity.this, done ? R.string.success_notify : R.string.fail_notify, Toast.LENGTH_LONG).show();
                // The dialog is closed before the reload because its contents describe the old
                // state.
                detailDialog.dismiss();
                // Setting the flag makes reloadData scan instead of reading the saved lists, so
                // the changed enabled state shows; the save that follows clears it again.
                preferences.putBoolean("reload_all_app_info_flag", true);
                reloadData(reloadCode);
            }
        });

        view.findViewById(R.id.clear_data_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasRoot) {
                    Dialogs.showRootRequiredDialog(MainActivity.this);
                    return;
                }
                // Clearing data changes nothing the lists show, so no reload follows.
                boolean done = ShellUtils.clearAppData(packageName);
                Toast.makeText(MainActivity.this, done ? R.string.success_notify : R.string.fail_notify, Toast.LENGTH_LONG).show();
            }
        });

        view.findViewById(R.id.stop_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasRoot) {
                    Dialogs.showRootRequiredDialog(MainActivity.this);
                    return;
                }
                // The toast tells a stopped app apart from one that was not running.
                boolean stopped = RootUtils.killRunningPackage(MainActivity.this, packageName);
                Toast.makeText(MainActivity.this, stopped ? R.string.app_stopped : R.string.app_not_running, Toast.LENGTH_LONG).show();
            }
        });

        view.findViewById(R.id.services_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServices(app);
            }
        });

        view.findViewById(R.id.google_it_2_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 searches by the shown name.
                searchOnline(app, 0);
            }
        });

        view.findViewById(R.id.play_store_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openPlayStore(MainActivity.this, packageName);
            }
        });

        // The OK button has no listener; it only closes the dialog.
        detailDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.ok_button, null)
                .create();
        detailDialog.show();
    }

    /**
     * Lists the app's services for ServicesListActivity, each with its running and enabled state.
     */
    private void showServices(AppInfo app) {
        ArrayList<AppRecord> records = new ArrayList<AppRecord>();
        try {
            // GET_DISABLED_COMPONENTS makes disabled services appear too; services is null when
            // the package declares none.
            ServiceInfo[] services = packageManager.getPackageInfo(app.getLabel(), PackageManager.GET_SERVICES | PackageManager.GET_DISABLED_COMPONENTS).services;
            if (services != null) {
                // Running services are fetched once and matched against each declared service.
                List<RunningServiceInfo> running = ServiceUtils.getRunningServices(this);
                for (ServiceInfo service : services) {
                    AppRecord record = new AppRecord();
                    record.packageName = service.packageName;
                    record.className = service.name;
                    // The short name is what follows the last dot: com.a.SyncService gives
                    // SyncService; a name with no dot gives lastIndexOf -1, so the whole name is
                    // kept.
                    record.serviceName = service.name.substring(service.name.lastIndexOf('.') + 1);
                    for (RunningServiceInfo runningService : running) {
                        // A service counts as running only when both package and class name match.
                        if (runningService.service.getPackageName().equals(service.packageName)
                                && runningService.service.getClassName().equals(service.name)) {
                            record.isRunning = true;
                        }
                    }
                    record.isEnabled = ServiceUtils.isComponentEnabled(this, service.packageName, service.name);
                    records.add(record);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package gone since the list was loaded ends here and, with no records, leads to
            // the no-services toast.
            Crashlytics.logException(e);
        }

        if (records.isEmpty()) {
            Toast.makeText(this, R.string.no_services, Toast.LENGTH_LONG).show();
            return;
        }
        // The records and the shown name go through static fields, set before the next screen
        // starts.
        serviceList = records;
        appLabel = app.getPackageName();
        startActivity(new Intent(this, ServicesListActivity.class));
    }

    /**
     * Runs off the UI thread. Backs the APK up first when the setting asks for it. A system app
     * needs root and is deleted from the system partition; a user app goes through pm with root,
     * or else through the system's uninstall screen.
     */
    public void uninstallApp(AppInfo app) {
        // The backup runs before anything is removed; the setting defaults to on.
        if (preferences.getBoolean("auto_backup_apk_before_uninstall", true)) {
            FileUtils.backupApp(this, app, false);
        }
        // Set up front so the next reload rescans whichever path the removal takes; this method
        // does not reload the lists itself.
        preferences.putBoolean("reload_all_app_info_flag", true);

        // State 1 marks a system app; without root it stays installed and only the backup and flag
        // above take effect.
        if (app.getState() == 1) {
            if (hasRoot) {
                // /system/app/Name/Name.apk goes with its folder; an APK lying straight in
                // /system/app or /system/priv-app goes alone.
                File apk = new File(app.getVersionName());
                // Worked case: /system/app/Foo/Foo.apk has folder Foo, so /system/app/Foo is
                // removed; /system/priv-app/Bar.apk has folder priv-app, so only the file is
                // removed.
                String folder = apk.getParentFile().getName();
                boolean alone = folder.equals("app") || folder.equals("priv-app");
                FileUtils.uninstallWithRoot(this, alone ? apk.getPath() : apk.getParent());
                rebootNeeded = true;
            }
        } else if (!hasRoot || !ShellUtils.uninstallApp(app.getLabel())) {
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getLabel())));
        }
    }

    /**
     * A web search about the app: type 1 asks by its package name, any other by its shown name.
     */
    public void searchOnline(AppInfo app, int type) {
        // Worked case: type 1 for a package com.example.notes gives the query "What is
        // com.example.notes app Android".
        String query = "What is " + (type == 1 ? app.getLabel() : app.getPackageName()) + " app Android";
        try {
            // A web-search activity is tried first; when none exists the query opens as a search
            // URL instead.
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, query);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // URLEncoder turns spaces into '+' and escapes the rest for the query string; an
                // encoding error or a missing browser is only logged.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/search?q=" + URLEncoder.encode(query, "utf-8"))));
            } catch (Exception e2) {
                Crashlytics.logException(e2);
            }
        }
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Four pages, one per title.
            return TAB_TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions must follow TAB_TITLES and the casts in reloadData; any position past 2
            // gives the Search tab.
            switch (position) {
                case 0:
                    return new InstalledAppsFragment();
                case 1:
                    return new SystemAppsFragment();
                case 2:
                    return new ApkListFragment();
                default:
                    return new SearchAppsFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }

        /**
         * Keeps the tab in use, a new one or one the fragment manager restored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // reloadData casts these entries by index, so the index here must match getItem's
            // order.
            tabs[position] = (Fragment) super.instantiateItem(container, position);
            return tabs[position];
        }
    }
}

/*
 * Gives the tests one place to set up and inspect the simulated phone. reset and setRoot fix its
 * starting state, installApp and apkFile put apps and APK files on it, and commands reads back
 * what the shell stubs logged. The other methods drive Robolectric: startMain builds the main
 * screen, click and press act and then idle the main looper, and searchView, shows and tabList
 * reach into views for assertions. Each test is meant to call reset first, since it clears the log
 * and the static state left over from an earlier test.
 */
package com.brilevex.rootuninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.model.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.dawson.applock.core.LockManager;

/**
 * The stand-in phone the tests run on: its apps, its APK files, root, and the commands that reach
 * stubs/device, which the build puts first on PATH.
 */
public final class Device {

    /**
     * The stubs append each command they receive to this file, one per line. Its path comes from
     * the DEVICE_LOG environment variable; if that variable is unset, new File(null) throws and
     * the class fails to load.
     */
    private static final File LOG = new File(System.getenv("DEVICE_LOG"));
    /**
     * Root is turned off by this file existing and turned on by its absence. Its path comes from
     * DEVICE_NO_ROOT.
     */
    private static final File NO_ROOT = new File(System.getenv("DEVICE_NO_ROOT"));

    private Device() {
    }

    /**
     * A phone as at a cold start of the app: no commands sent yet, root as asked, background work
     * run at once.
     */
    public static void reset(boolean root) throws IOException {
        // Deleting the log makes commands() return an empty list until a stub writes again.
        LOG.delete();
        setRoot(root);
        // AsyncTasks then run inline on the calling thread, so background work the app starts is
        // finished by the time the triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static flags and singletons outlive a single test, so they are put back to their
        // start values. With instance cleared, PreferenceStore.getInstance builds a fresh store
        // for the current application.
        MainActivity.appInfoLoaded = false;
        MainActivity.rebootNeeded = false;
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        ReflectionHelpers.setField(LockManager.getInstance(), "startedActivities", 0);
    }

    public static void setRoot(boolean root) throws IOException {
        if (root) {
            NO_ROOT.delete();
        } else {
            // The parent folder is made first because createNewFile throws IOException when it is
            // missing.
            NO_ROOT.getParentFile().mkdirs();
            NO_ROOT.createNewFile();
        }
    }

    /**
     * The commands stubs/device received, one line each.
     */
    public static List<String> commands() throws IOException {
        // A missing log means no command was sent since reset, so an empty list is returned.
        return LOG.exists() ? Files.readAllLines(LOG.toPath()) : new ArrayList<String>();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static PreferenceStore prefs() {
        return PreferenceStore.getInstance(context());
    }

    /**
     * Installs an app whose APK of sizeKb kilobytes lies at apkPath under the app's cache folder.
     */
    public static PackageInfo installApp(String packageName, String name, int versionCode, boolean system,
                                         long installTime, String apkPath, int sizeKb) throws IOException {
        // The APK is placed under the cache folder: "data/app/beta/base.apk" becomes
        // <cache>/data/app/beta/base.apk, and that full path is used as sourceDir.
        File apk = new File(context().getCacheDir(), apkPath);
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The file is filled with zero bytes up to the requested size, so sizeKb 30 gives 30 *
            // 1024 = 30720 bytes.
            out.write(new byte[sizeKb * 1024]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // The version name is derived from the code, so versionCode 7 gives "1.7".
        info.versionName = "1." + versionCode;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.sourceDir = apk.getPath();
        // Only system apps get a flag; user apps keep flags at 0.
        if (system) info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context().getPackageManager()).installPackage(info);
        // The icon colour depends on whether the app is a system app.
        shadowOf(context().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(system ? 0xFF455A64 : 0xFF2E7D32));
        return info;
    }

    /**
     * Writes a real APK file with aapt, under external storage.
     */
    public static File apkFile(String path, String packageName, String name, int versionCode) throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), path);
        apk.getParentFile().mkdirs();
        // aapt reads its manifest from a file, so a minimal one naming the package, version and
        // label is written into a new temp folder.
        File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        // The version name is the version code plus ".0", so 8 gives "8.0".
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\""
                + " android:versionName=\"" + versionCode + ".0\"><application android:label=\"" + name + "\"/></manifest>").getBytes());
        // This needs aapt on PATH and the framework resources at this path. inheritIO sends aapt's
        // output to the test console.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        // A nonzero exit means no usable APK was written, so the test stops here rather than
        // asserting against a missing file.
        if (aapt.waitFor() != 0) throw new IOException("aapt failed for " + path);
        manifest.delete();
        return apk;
    }

    public static MainActivity startMain() {
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a button of the latest dialog.
     */
    public static void press(int which) {
        // Idling afterwards lets anything the click posted to the main looper run before the
        // caller asserts.
        dialog().getButton(which).performClick();
        idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * The search box in the Toolbar of activity.
     */
    public static SearchView searchView(Activity activity) {
        // The looper is idled first so the toolbar menu is in place before the search item is
        // looked up.
        idle();
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    /**
     * Whether a text view under root shows this text.
     */
    public static boolean shows(View root, String text) {
        // A TextView has no children, so its own text decides; Buttons count too, since they
        // extend TextView. Groups are searched depth first, and the search stops at the first
        // match.
        if (root instanceof TextView) return ((TextView) root).getText().toString().equals(text);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The list of the tab at position, laid out so its rows exist.
     */
    public static ListView tabList(MainActivity activity, int position) {
        // Reads the activity's private tabs array by reflection and takes the fragment at
        // position. That fragment's view must already exist, which means the activity has been set
        // up.
        ListView list = (ListView) ((android.support.v4.app.Fragment) ReflectionHelpers.<Object[]>getField(activity, "tabs")[position])
                .getView().findViewById(R.id.listview);
        // A ListView makes no row views until it is laid out. An exact 480 by 4000 pass gives it
        // room for many rows, so getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }
}

/*
 * Drives the APK-files tab of MainActivity on a simulated device. The device has three installed
 * apps and four APK files that are the same as, newer than, older than and unknown to those apps.
 * The tests check the row labels, install and delete with and without root, the per-file detail
 * dialog, and the More dialog's selection, move, batch rename and duplicate removal. Helpers find
 * a row by its file through the shared MainActivity.apkInfos list, tick rows and reach buttons
 * through the list's grandparent view. Each click is followed by idle so that dialogs and toasts
 * are in place before the asserts.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.fileexplorer.FileExplorerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkTabTest {

    /**
     * There is one file per comparison case. installed matches version 5 of com.example.one, newer
     * is 8 against 3, older is 2 against 9, and other names a package that is not installed.
     */
    private File installed, newer, older, other;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        reset(true);
        installApp("com.example.one", "One", 5, false, 1L, "data/app/one/base.apk", 1);
        installApp("com.example.two", "Two", 3, false, 1L, "data/app/two/base.apk", 1);
        installApp("com.example.old", "Old", 9, false, 1L, "data/app/old/base.apk", 1);
        installed = apkFile("Download/a_one.apk", "com.example.one", "One", 5);
        newer = apkFile("Download/b_two.apk", "com.example.two", "Two", 8);
        older = apkFile("Download/c_old.apk", "com.example.old", "Old", 2);
        other = apkFile("Download/d_new.apk", "com.example.other", "Other", 1);
        // The sort setting is stored before startMain so the tab's first load already uses it. The
        // index-based selection checks below depend on the resulting order.
        prefs().putInt("pref_sort_by_element", 2);
        activity = startMain();
        // Tab 2 is the APK tab. The list is fetched again after reloadData in
        // deleteDuplicatesKeepsTheFirstCopy.
        list = tabList(activity, 2);
    }

    /**
     * Assumes child i shows apkInfos entry i, which holds only while the first row is at the top
     * and the wanted row is laid out. Otherwise the AssertionError reports the file as not listed.
     */
    private View row(File apk) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainActivity.apkInfos.get(i).getApkFile().equals(apk)) return list.getChildAt(i);
        }
        throw new AssertionError(apk + " is not listed");
    }

    private void tick(File... apks) {
        // Ticks each file through its row checkbox, then idles once for the whole batch.
        for (File apk : apks) ((CheckBox) row(apk).findViewById(R.id.selected_cb)).setChecked(true);
        idle();
    }

    private Button button(int id) {
        // The action buttons sit beside the list in its grandparent view, not in the list itself.
        return (Button) ((View) list.getParent().getParent()).findViewById(id);
    }

    private static List<String> files(File folder) {
        // File.list returns names in no fixed order, so they are sorted before being compared with
        // sorted expectations. The folder must exist, or list returns null.
        List<String> names = new ArrayList<String>(List.of(folder.list()));
        java.util.Collections.sort(names);
        return names;
    }

    private String status(File apk) {
        TextView view = (TextView) row(apk).findViewById(R.id.apk_version_tv);
        // A hidden label reads as an empty string, which is how a file with no installed
        // counterpart shows.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void rowsShowHowEachFileComparesWithTheInstalledApp() {
        assertEquals("[Installed]", status(installed));
        assertEquals("[Newer]", status(newer));
        assertEquals("[Older]", status(older));
        // The package of other is not installed, so its label is hidden.
        assertEquals("", status(other));
    }

    @Test
    public void installAndDeleteNeedATick() {
        button(R.id.install_btn).performClick();
        idle();
        // Without a tick the button only shows this message, and the same message guards delete.
        assertEquals("Tick at least one APK file first.", shadowOf(dialog()).getMessage().toString());
        button(R.id.delete_btn).performClick();
        idle();
        assertEquals("Tick at least one APK file first.", shadowOf(dialog()).getMessage().toString());
        tick(newer, other);
        // The button labels count the ticked rows, here two.
        assertEquals("Install (2)", button(R.id.install_btn).getText().toString());
        assertEquals("Delete (2)", button(R.id.delete_btn).getText().toString());
    }

    @Test
    public void installPutsEachTickedFileThroughPmOrElseTheInstaller() throws Exception {
        tick(newer, other);
        // other is deleted after it is ticked, so it stays listed. pm is still tried for it, in
        // list order other then two, and only other then goes to the package installer.
        other.delete();
        button(R.id.install_btn).performClick();
        idle();
        assertEquals(List.of("pm install -r " + other.getPath(), "pm install -r " + newer.getPath()), commands());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(other.getPath(), installer.getData().getPath());
        // newer was installed through pm, so no second installer screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutRootInstallOpensTheInstaller() throws Exception {
        // Without root no pm command runs, and the installer intent carries the file path instead.
        setRoot(false);
        tick(newer);
        button(R.id.install_btn).performClick();
        idle();
        assertEquals(newer.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
        assertTrue(commands().isEmpty());
    }

    @Test
    public void deleteRemovesTheTickedFilesAfterTheConfirmation() {
        tick(newer, older);
        button(R.id.delete_btn).performClick();
        idle();
        // Cancelling the confirmation leaves the files in place. Only the second, confirmed
        // attempt deletes them.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        button(R.id.delete_btn).performClick();
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertFalse(older.exists());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // Four files less the two deleted leaves two entries in apkInfos.
        assertEquals(2, MainActivity.apkInfos.size());
    }

    private AlertDialog detail(File apk) {
        // The row's index among the list's children serves as the clicked position.
        list.performItemClick(row(apk), list.indexOfChild(row(apk)), 0);
        idle();
        return dialog();
    }

    @Test
    public void theDetailShowsTheFileAndInstallsOrDeletesIt() throws Exception {
        AlertDialog detail = detail(newer);
        assertEquals("Two", ((TextView) detail.findViewById(R.id.dt_app_name)).getText().toString());
        assertEquals("com.example.two", ((TextView) detail.findViewById(R.id.dt_package_name)).getText().toString());
        // The version 8 given to apkFile shows as 8.0 in the detail.
        assertEquals("8.0", ((TextView) detail.findViewById(R.id.dt_apk_version)).getText().toString());
        assertEquals(newer.getPath(), ((TextView) detail.findViewById(R.id.dt_package_path)).getText().toString());
        // In the detail the negative button installs, so its pm command must appear.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(commands().contains("pm install -r " + newer.getPath()));

        detail(older);
        // For delete, the first positive press opens a confirmation and the file survives. The
        // second positive press deletes it.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(older.exists());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(older.exists());
    }

    @Test
    public void theDetailMovesAFileToTheChosenFolder() {
        File target = new File(Environment.getExternalStorageDirectory(), "Kept");
        target.mkdirs();
        detail(newer);
        // The neutral button asks FileExplorerActivity for a folder. The path comes back in the
        // GetPath extra, and the file keeps its name in that folder.
        press(AlertDialog.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileExplorerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("GetPath", target.getPath()));
        idle();
        assertFalse(newer.exists());
        assertTrue(new File(target, "b_two.apk").exists());
    }

    @Test
    public void theDetailRenamesAFileAndRefusesAnEmptyName() throws Exception {
        AlertDialog detail = detail(newer);
        click(detail.getWindow().getDecorView(), R.id.rename_button);
        ((EditText) dialog().findViewById(R.id.new_apk_name_ed)).setText("");
        // An empty new name is refused with a Failed toast, and the file is left as it was.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(newer.exists());

        click(detail.getWindow().getDecorView(), R.id.rename_button);
        // The rename field starts with the current file name. A bare new name gets .apk appended,
        // giving two latest.apk.
        assertEquals("b_two.apk", ((EditText) dialog().findViewById(R.id.new_apk_name_ed)).getText().toString());
        ((EditText) dialog().findViewById(R.id.new_apk_name_ed)).setText("two latest");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertTrue(new File(newer.getParentFile(), "two latest.apk").exists());
    }

    @Test
    public void theDetailOpensTheFolderTheWebSearchAndTheStore() {
        AlertDialog detail = detail(newer);
        click(detail.getWindow().getDecorView(), R.id.opent_folder_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Open folder wraps a GET_CONTENT intent in a chooser. The inner intent carries the folder
        // as a file URI and the APK MIME type.
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        assertEquals("file://" + newer.getParent(), open.getDataString());
        assertEquals("application/vnd.android.package-archive", open.getType());
        click(detail.getWindow().getDecorView(), R.id.google_it_2_button);
        // The search query embeds the package name, and the store link uses it as the id
        // parameter.
        assertEquals("What is com.example.two app Android", shadowOf(activity).getNextStartedActivity().getStringExtra("query"));
        click(detail.getWindow().getDecorView(), R.id.play_store_button);
        assertEquals("market://details?id=com.example.two", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private AlertDialog more() {
        ((View) list.getParent().getParent()).findViewById(R.id.apk_more_func_rl).performClick();
        idle();
        return dialog();
    }

    private static void check(AlertDialog dialog, int id, boolean checked) {
        ((CheckBox) dialog.findViewById(id)).setChecked(checked);
        // Each checkbox change is idled at once, so the dialog's counters and the apkInfos
        // selection are current before the next assertion.
        idle();
    }

    private static List<Boolean> selection() {
        List<Boolean> selected = new ArrayList<Boolean>();
        // Reads the selection flags in apkInfos order, which is the tab's sorted order.
        for (int i = 0; i < MainActivity.apkInfos.size(); i++) selected.add(MainActivity.apkInfos.get(i).isSelected());
        return selected;
    }

    @Test
    public void theMoreDialogSelectsFilesByCategory() {
        AlertDialog more = more();
        // Each label gives the category's count and the selected count, here one newer file with
        // none ticked.
        assertEquals("[Newer] (Total: 1, Selected:0)", ((CheckBox) more.findViewById(R.id.apk_more_select_newer)).getText().toString());
        check(more, R.id.apk_more_select_newer, true);
        check(more, R.id.apk_more_select_other, true);
        // Sorted by package: old (older), one (installed), other, two (newer).
        assertEquals(List.of(false, false, true, true), selection());
        assertEquals("[All] (Total: 4, Selected:2)", ((CheckBox) more.findViewById(R.id.apk_more_select_all)).getText().toString());
        check(more, R.id.apk_more_select_other, false);
        check(more, R.id.apk_more_select_installed, true);
        // Unticking other clears index 2 and ticking installed sets index 1, while newer at index
        // 3 stays ticked.
        assertEquals(List.of(false, true, false, true), selection());
        check(more, R.id.apk_more_select_all, true);
        // Ticking All selects every file and unticking it clears every file, whatever the category
        // boxes held.
        assertEquals(List.of(true, true, true, true), selection());
        check(more, R.id.apk_more_select_all, false);
        assertEquals(List.of(false, false, false, false), selection());
    }

    @Test
    public void theMoreDialogMovesTheSelectedFiles() {
        File target = new File(Environment.getExternalStorageDirectory(), "Kept");
        target.mkdirs();
        AlertDialog more = more();
        click(more.getWindow().getDecorView(), R.id.apk_more_move_file_bt);
        // Moving with nothing ticked stops at a toast and starts no picker.
        assertEquals("Please select at least one file!", ShadowToast.getTextOfLatestToast());
        check(more, R.id.apk_more_select_older, true);
        check(more, R.id.apk_more_select_other, true);
        click(more.getWindow().getDecorView(), R.id.apk_more_move_file_bt);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("GetPath", target.getPath()));
        idle();
        // Only the older and unknown files move, and the installed and newer ones stay in
        // Download.
        assertEquals(List.of("c_old.apk", "d_new.apk"), files(target));
        assertEquals(List.of("a_one.apk", "b_two.apk"), files(installed.getParentFile()));
    }

    @Test
    public void batchRenameKeepsOneOfEachPairAndNamesInTheDialogsOrder() {
        AlertDialog more = more();
        check(more, R.id.apk_more_select_newer, true);
        click(more.getWindow().getDecorView(), R.id.apk_more_batch_rename_bt);
        AlertDialog rename = dialog();
        check(rename, R.id.batch_rename_app_name_cb, false);
        check(rename, R.id.batch_rename_package_name_cb, false);
        // Package name cannot be unticked while app name is off, so one of these two always stays
        // ticked.
        assertTrue(((CheckBox) rename.findViewById(R.id.batch_rename_package_name_cb)).isChecked());
        check(rename, R.id.batch_rename_version_name_cb, false);
        check(rename, R.id.batch_rename_app_name_cb, true);
        // The format keeps the fixed order app name, package name, version. Unticking the
        // version-name box leaves VersionCode in it.
        assertEquals("AppName_PackgeName_VersionCode.apk", ((TextView) rename.findViewById(R.id.batch_rename_format_tv)).getText().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        // The negative button applies the rename, joining Two, com.example.two and version 8 with
        // underscores.
        assertTrue(new File(newer.getParentFile(), "Two_com.example.two_8.apk").exists());
        assertFalse(newer.exists());
    }

    @Test
    public void deleteDuplicatesKeepsTheFirstCopy() throws Exception {
        // copy repeats newer's package and version 8, so it is a duplicate. otherVersion has
        // version 7 and is not.
        File copy = apkFile("Download/e_copy.apk", "com.example.two", "Two", 8);
        File otherVersion = apkFile("Download/f_two.apk", "com.example.two", "Two", 7);
        // The reload flag is set before reloadData(2) so the tab lists the two new files, as the
        // count of five after deletion confirms.
        prefs().putBoolean("reload_all_app_info_flag", true);
        activity.reloadData(2);
        list = tabList(activity, 2);
        List<File> listed = new ArrayList<File>();
        for (int i = 0; i < MainActivity.apkInfos.size(); i++) listed.add(MainActivity.apkInfos.get(i).getApkFile());
        // Which of the identical pair survives depends on list order, so the expected survivor is
        // taken from apkInfos rather than fixed.
        File first = listed.indexOf(newer) < listed.indexOf(copy) ? newer : copy;
        AlertDialog more = more();
        check(more, R.id.apk_more_select_all, true);
        click(more.getWindow().getDecorView(), R.id.apk_more_delete_duplicate_bt);
        assertEquals("Delete duplicate file successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(first.exists());
        assertFalse((first == newer ? copy : newer).exists());
        assertTrue(otherVersion.exists());
        // Six files less the one removed duplicate leaves five.
        assertEquals(5, MainActivity.apkInfos.size());
    }
}

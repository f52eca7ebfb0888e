/*
 * Lists APK files found on storage in a swipe-refreshable list and lets the user install, delete,
 * move, rename or de-duplicate them, either one at a time from a detail dialog or in bulk on the
 * selected rows. The list is a fragment-local copy of MainActivity.apkInfos, rebuilt by
 * reloadList, while selection state lives on the AppInfo objects themselves, so bulk actions walk
 * apkList and act on each entry whose isSelected() is true. File-changing actions set the
 * "reload_all_app_info_flag" preference and then call activity.reloadData. The dialog field tracks
 * the dialog currently on screen; button handlers dismiss it through that field and onDestroy
 * closes it. Moves go through FileExplorerActivity and finish in onActivityResult, keyed by
 * request code 101 (one file, held in pendingMoveApk) or 102 (every selected file).
 */
package com.brilevex.rootuninstaller.apklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.adapter.ApkAdapter;
import com.brilevex.rootuninstaller.config.ShellUtils;
import com.brilevex.rootuninstaller.fileexplorer.FileExplorerActivity;
import com.brilevex.rootuninstaller.helper.FileUtils;
import com.brilevex.rootuninstaller.helper.StoreLauncher;
import com.brilevex.rootuninstaller.helper.Utils;
import com.brilevex.rootuninstaller.helper.WaitTask;
import com.brilevex.rootuninstaller.model.AppInfo;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements OnRefreshListener so the swipe gesture on the list calls onRefresh directly on this
 * fragment.
 */
public class ApkListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, cast once in onCreate; later code reads its preferences and packageManager
     * fields and calls its reloadData and searchOnline methods.
     */
    private MainActivity activity;
    /**
     * This fragment's own list of APK entries. It is always a new ArrayList copied from
     * MainActivity.apkInfos, but the AppInfo elements are shared references, so selection flags
     * survive each copy.
     */
    private ArrayList<AppInfo> apkList;
    /**
     * Adapter bound to apkList; reloadList swaps its data through setApps instead of creating a
     * new adapter.
     */
    private ApkAdapter adapter;
    private ListView listView;
    private Button installButton;
    private Button deleteButton;
    private RelativeLayout moreFuncLayout;
    /**
     * Pull-to-refresh container whose gesture ends up in onRefresh.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The one dialog this fragment tracks. Each show method overwrites it, and the cancel handlers
     * dismiss through ApkListFragment.this.dialog because their own dialog parameter shadows this
     * field.
     */
    private AlertDialog dialog;

    // Move file
    private AppInfo pendingMoveApk;

    // All check
    private CheckBox newerCheck, installedCheck, olderCheck, otherCheck, allCheck; // "More functions" dialog
    /**
     * These flags mirror the five category checkboxes so a reopened "More functions" dialog can
     * restore them. showMoreDialog calls resetSelectionFlags first, though, so the boxes always
     * start unchecked when that dialog opens.
     */
    private boolean allChecked = false, newerChecked = false, installedChecked = false, olderChecked = false, otherChecked = false;

    // Batch rename
    private boolean renameAppName = true,
            renamePackageName = true,
            renameVersionName = true,
            renameVersionCode = true;
    /**
     * Two labels in the batch rename dialog that updateRenameExample writes to. They are only
     * assigned in showBatchRenameDialog, so updateRenameExample must not run before that dialog
     * has been built.
     */
    private TextView formatText, exampleText;

    /******************************** onCreate_ START **********************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast fails with ClassCastException if the host is not a MainActivity; the rest of
        // the fragment relies on its fields.
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    /**
     * Builds the list from the current MainActivity.apkInfos and wires the item click, Delete,
     * Install, "More functions" and swipe-refresh handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listapp_apk, container, false);

        listView = (ListView) view.findViewById(R.id.listview);

        // Clearing the previous copy leaves MainActivity.apkInfos untouched, since apkList is
        // never that same object.
        if (apkList != null)
            apkList.clear();
        apkList = new ArrayList<AppInfo>(MainActivity.apkInfos);  // Copy data from main to this fragment.
        // The handler is passed to the adapter so a message with what 0 and an Integer count can
        // update the button labels (see handler below).
        adapter = new ApkAdapter(getActivity(), R.layout.row_detail_apk, apkList, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    if (apkList != null) {
                        // The position is the row's index in the adapter, which is backed by
                        // apkList, so the two line up as long as the adapter holds this same list.
                        AppInfo ai = apkList.get(position);  // Get at the position which is clicked.
                        // The second argument is not read by showDetailDialog.
                        if (ai != null)
                            showDetailDialog(ai, 0);
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();

                }
            }
        });

        deleteButton = (Button) view.findViewById(R.id.delete_btn);
        // Deletes every selected APK file after a confirmation dialog.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Get all selected packages
                    final ArrayList<AppInfo> selectedApps = new ArrayList<AppInfo>();
                    // selectedApps is collected before the dialog opens, so the entries deleted
                    // are the ones selected at the moment Delete was tapped.
                    for (AppInfo app : apkList) {
                        if (app.isSelected()) {
                            selectedApps.add(app);
                        }
                    }
                    // With nothing selected, a hint dialog is shown instead and nothing is
                    // deleted.
                    if (selectedApps.size() == 0) {
                        showNoSelectionDialog();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setTitle(getString(R.string.dialog_delete_title));
                        alertDialog.setMessage(getString(R.string.dialog_delete_content));
                        alertDialog.setCancelable(true);

                        alertDialog.setNegativeButton(getString(R.string.cancel_button),
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ApkListFragment.this.dialog.dismiss();
                                    }
                                });
                        // Delete from sdcard
                        alertDialog.setPositiveButton(getString(R.string.delete_button),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // A single failed delete turns the final toast into
                                            // the failure message, but the loop still tries every
                                            // remaining file.
                                            boolean isSuccess = true;
                                            for (AppInfo app : selectedApps) {
                                                // The file is rebuilt from getApkFile().getPath(),
                                                // so delete() acts on that path even if the AppInfo
                                                // has been renamed or moved meanwhile.
                                                File deleteFile = new File(app.getApkFile()
                                                        .getPath());
                                                boolean delete = deleteFile.delete();
                                                if (!delete) {
                                                    isSuccess = false;
                                                }
                                            }
                                            if (!isSuccess) {
                                                Toast toast = Toast.makeText(
                                                        activity,
                                                        getString(R.string.fail_delete_sdcard_notify),
                                                        Toast.LENGTH_LONG);
                                                toast.show();
                                            } else {
                                                Toast toast = Toast.makeText(
                                                        activity,
                                                        getString(R.string.success_notify),
                                                        Toast.LENGTH_LONG);
                                                toast.show();
                                            }

                                            // Set flag to reload all
                                            if (activity.preferences != null)
                                                activity.preferences.putBoolean("reload_all_app_info_flag", true);
                                            // Sets the reload flag and reloads the host's data, so
                                            // deleted files drop out of the source list.
                                            activity.reloadData(2);

                                            Toast.makeText(activity, "Done", Toast.LENGTH_LONG);
                                        } catch (Exception ex) {
                                            Crashlytics.logException(ex);
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                        dialog = alertDialog.create();
                        dialog.show();
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }
        });

        installButton = (Button) view.findViewById(R.id.install_btn);
        // Installs the selected APKs through ApkInstallTask; the loop only checks that at least
        // one row is selected before starting.
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The scan stops at the first selected entry; only the yes/no answer is needed
                    // here.
                    boolean noSelection = true;
                    for (AppInfo app : apkList) {
                        if (app.isSelected()) {
                            noSelection = false;
                            break;
                        }
                    }
                    if (noSelection) {
                        showNoSelectionDialog();
                    } else {
                        // Run install in AsyncTask.
                        new ApkInstallTask().execute(new Void[0]);

                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }
        });

        // More functions
        moreFuncLayout = (RelativeLayout) view.findViewById(R.id.apk_more_func_rl);
        // The "More functions" bar takes the Install button's colour when that background is a
        // ColorDrawable. With any other drawable the cast throws, the exception is caught, and the
        // bar keeps its layout colour.
        try {
            ColorDrawable buttonColor = (ColorDrawable) installButton.getBackground();
            moreFuncLayout.setBackgroundColor(buttonColor.getColor());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        moreFuncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open Dialog
                showMoreDialog();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The fragment itself is the refresh listener; see onRefresh.
        swipeRefresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Closes any tracked dialog while the fragment is being torn down, so its window isn't
        // left attached to the activity; nulling the field stops later code from reusing it.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /******************************** onCreate_ END *******************************/


    /**
     * Install selected apks in the background
     */
    private class ApkInstallTask extends WaitTask {

        /**
         * The host activity is passed to the WaitTask constructor.
         */
        public ApkInstallTask() {
            super(activity);
        }

        /**
         * Goes through apkList on each run, not a snapshot, and calls installApk for every
         * selected entry. An exception stops the loop at that entry, so later entries are not
         * installed.
         */
        @Override
        protected Void runInBackground(Void... arg0) {
            try {
                for (AppInfo app : apkList) {
                    if (app.isSelected())
                        installApk(app);
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onFinished(Void res) {
            // The success toast is shown whether or not each installApk call worked, since
            // runInBackground returns no result.
            super.onFinished(res);
            try {
                // Sets the reload flag, then reloads the host's data so newly installed apps show
                // up.
                Toast.makeText(activity, activity.getString(R.string.success_notify), Toast.LENGTH_LONG).show();

                // Set flag to reload data next time
                if (activity.preferences != null)
                    activity.preferences.putBoolean("reload_all_app_info_flag", true);

                // Reload list after installing
                activity.reloadData(9);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Adapts the raw Object-typed doInBackground to the typed runInBackground; execute() is
         * called with an empty Void array, so the cast at 291 gets a Void[].
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return runInBackground((Void[]) params);
        }

        /**
         * Forwards the result, always null here, to onFinished.
         */
        @Override
        protected void onPostExecute(Object result) {
            onFinished((Void) result);
        }
    }


    /**
     * On Refresh. Reload list while users swipe refresh the list.
     */
    @Override
    public void onRefresh() {
        // Shows the spinner, marks MainActivity's app info as not loaded, sets the reload flag and
        // asks the host to reload. It then copies whatever MainActivity.apkInfos holds at that
        // moment into the list and hides the spinner in the same call.
        swipeRefresh.setRefreshing(true);
        MainActivity.appInfoLoaded = false;

        // Set flag to reload data next time
        if (activity.preferences != null)
            activity.preferences.putBoolean("reload_all_app_info_flag", true);

        // Reload view
        activity.reloadData(2);
        // Refills apkList from MainActivity.apkInfos right after reloadData(2) returns.
        reloadList();
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Finishes a move that FileExplorerActivity started. Only RESULT_OK is handled, and the chosen
     * folder comes from the "GetPath" extra. A null data intent throws inside the try blocks and
     * ends up in the failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 102 is the bulk move started from the "More functions" dialog; it moves every
            // selected entry.
            if (requestCode == 102) { // Move file(s)

                try {
                    String folder = data.getStringExtra("GetPath");
                    int selected = 0;
                    for (AppInfo app : apkList) {
                        if (app.isSelected()) {
                            // Get file
                            File oldFile = app.getApkFile();
                            // Entries whose file no longer exists are skipped without counting as
                            // errors.
                            if (oldFile.exists()) {
                                // Get file name + move to new folder here
                                String newPath = app.getVersionName();
                                // The target keeps only the last path segment of getVersionName().
                                // For example, "/sdcard/Download/a.apk" moved to the folder
                                // "/sdcard/Apks" gives "/sdcard/Apks/a.apk".
                                File fileTo = new File(folder, new File(newPath).getName());
                                // The old path is only deleted when copyFile reports success, so a
                                // failed copy leaves the original where it was.
                                if (FileUtils.copyFile(oldFile, fileTo)) { // Move successful, delete old file
                                    FileUtils.deleteFile(newPath);
                                    selected++;
                                }
                            }
                        }
                    }

                    // Clears the category checkbox flags so the next "More functions" dialog opens
                    // with its boxes unchecked.
                    resetSelectionFlags();

                    Toast.makeText(activity, "Move file(s) to folder successful! Tap on app to show detail information!", Toast.LENGTH_LONG).show();

                    if (activity.preferences != null)
                        activity.preferences.putBoolean("reload_all_app_info_flag", true);
                    activity.reloadData(2);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    Toast.makeText(activity, "Can not move file(s)!\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                }


            } else if (requestCode == 101) { // Move single file

                if (pendingMoveApk != null) { // Move single file
                    try {
                        String folder = data.getStringExtra("GetPath");

                        // Get file name + move to new folder here
                        String newPath = pendingMoveApk.getVersionName();
                        // Builds the target name the same way as the bulk case, from the last
                        // segment of getVersionName().
                        File fileTo = new File(folder, new File(newPath).getName());
                        if (FileUtils.copyFile(pendingMoveApk.getApkFile(), fileTo)) { // Move successful, delete old file
                            FileUtils.deleteFile(newPath);
                        }

                        // Clears the category checkbox flags so the next "More functions" dialog
                        // opens with its boxes unchecked.
                        resetSelectionFlags();

                        Toast.makeText(activity, "Move file successful! Tap on app to show detail information!", Toast.LENGTH_LONG).show();

                        if (activity.preferences != null)
                            activity.preferences.putBoolean("reload_all_app_info_flag", true);
                        activity.reloadData(2);
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                        Toast.makeText(activity, "Move file unsuccessful!\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }
            }
        }
    }


    /******************************** HANDLER START **********************************/

    /**
     * Handler help update button text
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled; msg.obj must be an Integer, or the unboxing cast throws
            // ClassCastException.
            switch (msg.what) {
                case 0:
                    int currentSelect = (Integer) msg.obj;
                    updateButtonText(currentSelect);
                    break;

            }
        }
    };
    /******************************** HANDLER END **********************************/

    /**
     * Set all apps into category
     */
    private void selectCategory(int category, boolean isCheck) {
        // Category 0 is everything; 1 to 4 compare getSdkVersion() with getTargetSdk(), where -1
        // marks a package showMoreDialog found not installed. Only this category's entries are
        // changed, so unchecking "Older" leaves "Newer" selections alone. Only the checkbox
        // listeners in showMoreDialog call this method, which is what keeps the checkbox fields
        // used by updateCounts non-null.
        for (AppInfo ai : apkList) {
            if (category == 0) {
                ai.setSelected(isCheck);
            } else if (category == 1) { // Newer

                // Example: getSdkVersion() 5 and getTargetSdk() 3 is "newer". With getTargetSdk()
                // -1 the entry is excluded here and lands only in category 4.
                if (ai.getSdkVersion() > ai.getTargetSdk() && ai.getTargetSdk() != -1) {
                    ai.setSelected(isCheck);
                }
            } else if (category == 2) { // Installed
                if (ai.getSdkVersion() == ai.getTargetSdk())
                    ai.setSelected(isCheck);
            } else if (category == 3) { // Older
                if (ai.getSdkVersion() < ai.getTargetSdk())
                    ai.setSelected(isCheck);
            } else if (category == 4) { // Others
                if (ai.getTargetSdk() == -1) // Others
                    ai.setSelected(isCheck);
            }
        }
        // Recounts the dialog labels, then refreshes the list so row checkboxes show the new
        // selection. The selection survives because reloadList copies the same AppInfo objects.
        updateCounts();
        reloadList();
    }


    /**
     * Show reanme dialog.
     *
     * @param apkFile the apk file need to rename
     */
    private void showRenameDialog(final String apkFile) {
        // Asks for a new file name and renames the file in its own folder through
        // ShellUtils.moveFile.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.missing_grant_root_title));

        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.dialog_rename_apk, null);

        // Init widgets
        final EditText name = (EditText) dialogLayout.findViewById(R.id.new_apk_name_ed);

        // Set default text
        String oldName = "";
        String parent = "";
        // Splits the path at the last slash. "/sdcard/x/app.apk" gives parent "/sdcard/x" and name
        // "app.apk". With no slash, or only a leading one as in "/app.apk", idx is -1 or 0 and
        // both parts stay empty.
        int idx = apkFile.lastIndexOf('/');
        if (idx > 0) {
            oldName = apkFile.substring(idx + 1);
            parent = apkFile.substring(0, idx);
        }
        name.setText(oldName);

        builder.setView(dialogLayout);
        builder.setCancelable(true);

        // Copies into final locals so the anonymous click listener can capture them.
        final String finalParent = parent;
        final String finalOldName = oldName;
        builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkListFragment.this.dialog.dismiss();
                try {
                    String newName = name.getText().toString();
                    if (newName != null && newName.length() > 0) {
                        // Add .apk if needed
                        String ext = "";
                        // ".apk" is only appended when the name holds no ".apk" anywhere, ignoring
                        // case: "myapp" becomes "myapp.apk", while "Old.APK.bak" is kept as is.
                        if (!newName.toLowerCase().contains(".apk"))
                            ext = ".apk";
                        newName = newName + ext;

                        // Rename here
                        ShellUtils.moveFile(finalParent, finalOldName, newName);

                        Toast.makeText(activity, getString(R.string.success_notify),
                                Toast.LENGTH_LONG).show();

                        // Set flag to reload all
                        if (activity.preferences != null)
                            activity.preferences.putBoolean("reload_all_app_info_flag", true);

                        // Reload list
                        activity.reloadData(2);

                    } else {
                        // An empty name does not rename anything; it only shows the failure toast.
                        Toast.makeText(activity, getString(R.string.fail_notify),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(activity, getString(R.string.fail_notify),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkListFragment.this.dialog.dismiss();
            }
        });
        // Stored in the field so both buttons can dismiss it.
        dialog = builder.create();
        dialog.show();
    }


    /**
     * Open APK file
     *
     * @param ai info about the apk file
     */
    private void openApkFile(AppInfo ai) {
        try {
            // Hands the file to the system package installer: an ACTION_VIEW intent with a file
            // Uri and the APK MIME type. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(new File(ai.getApkFile().getPath())), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception ex) {
            // Any failure to start the installer is logged and otherwise ignored, so the caller
            // gets no result.
            Crashlytics.logException(ex);
            ex.printStackTrace();

        }
    }

    /**
     * Show dialog when no selection apps.
     */
    private void showNoSelectionDialog() {
        // Replaces whatever dialog the field held; the OK button dismisses it through the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.select_package_to_uninstall_title));
        builder.setMessage(getString(R.string.select_package_to_uninstall_content_2));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkListFragment.this.dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Puts each entry into exactly one bucket and writes totals and selected counts onto the five
     * checkboxes. Checking -1 first, then equality, leaves every other entry strictly newer or
     * older, so the four selected counts add up to the number selected. It needs the checkbox
     * fields that showMoreDialog assigns.
     */
    private void updateCounts() {

        int newer = 0, newerSelected = 0;

        int installed = 0, installedSelected = 0;
        int older = 0, olderSelected = 0;
        int other = 0, otherSelected = 0;
        for (AppInfo ai : apkList) {
            // -1 means showMoreDialog found no installed package for this entry.
            if (ai.getTargetSdk() == -1) { // Other
                other++;
                if (ai.isSelected())
                    otherSelected++;
            } else if (ai.getTargetSdk() == ai.getSdkVersion()) { // Equal
                installed++;
                if (ai.isSelected())
                    installedSelected++;
            } else if (ai.getTargetSdk() < ai.getSdkVersion() && ai.getTargetSdk() != -1) {
                newer++;
                if (ai.isSelected())
                    newerSelected++;
            } else if (ai.getTargetSdk() > ai.getSdkVersion()) {
                older++;
                if (ai.isSelected())
                    olderSelected++;
            }
        }

        newerCheck.setText("[Newer] (Total: " + newer + ", Selected:" + newerSelected + ")");

        installedCheck.setText("[Installed] (Total: " + installed + ", Selected:" + installedSelected + ")");

        olderCheck.setText("[Older] (Total: " + older + ", Selected:" + olderSelected + ")");

        otherCheck.setText("[Other] (Total: " + other + ", Selected:" + otherSelected + ")");

        // The "All" selected figure is the sum of the four buckets, not a separate count over
        // apkList.
        allCheck.setText("[All] (Total: " + apkList.size() + ", Selected:" + (newerSelected + installedSelected + olderSelected + otherSelected) + ")");
    }

    /**
     * Dialog for selecting file function
     */
    private void showMoreDialog() {

        // Builds the "More functions" dialog: category checkboxes that select rows in bulk,
        // followed by Move, Batch Rename and Delete Duplicate actions on the selection. The whole
        // build sits in one try, so an exception partway through leaves no dialog shown.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            LayoutInflater inflater = activity.getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.dialog_apk_more_func, null);


            builder.setView(dialogLayout);
            builder.setCancelable(true);

            // The checkbox flags are cleared on every open, so all boxes start unchecked even if
            // rows are still selected from before.
            resetSelectionFlags();


            // getTargetSdk() 0 marks an entry not looked up yet. It becomes the installed
            // package's versionCode, or -1 when the lookup throws. Entries already resolved keep
            // their value, so later installs show up only after the list is rebuilt with fresh
            // AppInfo objects.
            for (AppInfo ai : apkList) {
                if (ai.getTargetSdk() == 0) {
                    PackageInfo pi = null;
                    try {
                        // getLabel() is the name passed to PackageManager here, as in the Play Store
                        // lookup. A package that is not installed throws, which leaves
                        // pi null.
                        pi = activity.packageManager.getPackageInfo(ai.getLabel(), 0); // Get installed
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (pi == null) {
                        ai.setTargetSdk(-1);
                    } else {
                        ai.setTargetSdk(pi.versionCode);
                    }
                }
            }

            // Newer
            newerCheck = (CheckBox) dialogLayout.findViewById(R.id.apk_more_select_newer);
            // setChecked runs before the listener is attached, so restoring the state does not
            // trigger selectCategory.
            newerCheck.setChecked(newerChecked);
            // Records the box state and selects or deselects the "newer" entries.
            newerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    newerChecked = isChecked;
                    selectCategory(1, isChecked);
                }
            });

            // Installed
            installedCheck = (CheckBox) dialogLayout.findViewById(R.id.apk_more_select_installed);
            installedCheck.setChecked(installedChecked);
            installedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    installedChecked = isChecked;
                    selectCategory(2, isChecked);
                }
            });


            // Older
            olderCheck = (CheckBox) dialogLayout.findViewById(R.id.apk_more_select_older);
            olderCheck.setChecked(olderChecked);
            olderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    olderChecked = isChecked;
                    selectCategory(3, isChecked);
                }
            });

            // Other
            otherCheck = (CheckBox) dialogLayout.findViewById(R.id.apk_more_select_other);
            otherCheck.setChecked(otherChecked);
            otherCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    otherChecked = isChecked;
                    selectCategory(4, isChecked);
                }
            });

            // ALl
            allCheck = (CheckBox) dialogLayout.findViewById(R.id.apk_more_select_all);
            // setChecked runs before the listener is attached, so restoring the state does not
            // trigger selectCategory.
            allCheck.setChecked(allChecked);
            allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    allChecked = isChecked;
                    // The four sub-flags are set before the sub-boxes are toggled, and each
                    // setChecked that changes a box fires its own listener. Checking All can
                    // therefore run selectCategory up to four times for the parts and then once
                    // with category 0 over everything.
                    newerChecked = installedChecked = olderChecked = otherChecked = isChecked;

                    // Check all
                    newerCheck.setChecked(isChecked);
                    installedCheck.setChecked(isChecked);
                    olderCheck.setChecked(isChecked);
                    otherCheck.setChecked(isChecked);

                    selectCategory(0, isChecked);
                }
            });

            // Fills in the labels once now that all five checkbox fields point at this dialog's
            // views.
            updateCounts();

            // Get widgets
            Button moveFile = (Button) dialogLayout.findViewById(R.id.apk_more_move_file_bt);
            // Moves the selection to a folder picked in FileExplorerActivity; the result comes
            // back in onActivityResult with request code 102.
            moveFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasSelection()) {
                        // Open file explorer here
                        dialog.dismiss();
                        Intent i = new Intent(activity,
                                FileExplorerActivity.class);
                        startActivityForResult(i, 102);
                    }
                }
            });
            Button batchRename = (Button) dialogLayout.findViewById(R.id.apk_more_batch_rename_bt);
            // Closes this dialog and opens the batch rename dialog, which then takes over the
            // dialog field.
            batchRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasSelection()) {
                        // Open rename dialog
                        dialog.dismiss();
                        showBatchRenameDialog();
                    }
                }
            });

            Button delDup = (Button) dialogLayout.findViewById(R.id.apk_more_delete_duplicate_bt);
            // Among selected entries, any later entry with the same getLabel() (ignoring case) and
            // the same getSdkVersion() as an earlier one has the file at its getVersionName() path
            // deleted and is deselected.
            delDup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasSelection()) {
                        dialog.dismiss();
                        int deleted = 0;
                        // Check duplicate file while it has same apk name and the same version ==> Remove it.
                        for (int i = 0; i < apkList.size() - 1; i++) {
                            AppInfo ai1 = apkList.get(i);
                            if (!ai1.isSelected())
                                continue;
                            for (int j = i + 1; j < apkList.size(); j++) {
                                AppInfo ai2 = apkList.get(j);
                                if (!ai2.isSelected())
                                    continue;
                                if (ai1.getLabel().equalsIgnoreCase(ai2.getLabel()) && ai1.getSdkVersion() == ai2.getSdkVersion()) {
                                    // Duplicate
                                    FileUtils.deleteFile(ai2.getVersionName());
                                    deleted++;

                                    // Unselect the deleted duplicate
                                    ai2.setSelected(false);
                                }
                            }
                        }

                        // Set flag to reload all
                        if (activity.preferences != null)
                            activity.preferences.putBoolean("reload_all_app_info_flag", true);

                        activity.reloadData(2);
                        // The count only reflects deleteFile calls made, not whether each delete
                        // worked, since its return value is not checked.
                        if (deleted > 0)
                            Toast.makeText(activity, "Delete duplicate file successful!", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(activity, "Delete duplicate file unsuccessful!", Toast.LENGTH_LONG).show();
                    }
                }
            });


            // Cancel closes the dialog through the field; the selection made with the checkboxes
            // stays on the AppInfo objects.
            builder.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkListFragment.this.dialog.dismiss();
                }
            });

            dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Returns true on the first selected entry; with none selected, it also shows a toast before
     * returning false.
     */
    private boolean hasSelection() {
        boolean selection = false;
        for (AppInfo ai : apkList) {
            if (ai.isSelected()) {
                selection = true;
                break;
            }
        }
        if (!selection) {
            Toast.makeText(activity, "Please select at least one file!", Toast.LENGTH_LONG).show();

        }
        return selection;
    }

    /**
     * Reset all flags for selection
     */
    private void resetSelectionFlags() {
        // Only the "More functions" checkbox flags are cleared; the AppInfo selection flags are
        // not touched.
        allChecked = false;
        newerChecked = false;
        installedChecked = false;
        olderChecked = false;
        otherChecked = false;
    }

    /**
     * Reset apk listview and reload
     */
    public void reloadList() {
        // Does nothing until onCreateView has created the adapter. The new list is a shallow copy,
        // so selection flags on the AppInfo objects carry over.
        if (adapter != null) {
            if (apkList != null)
                apkList.clear();
            apkList = new ArrayList<AppInfo>(MainActivity.apkInfos);
            adapter.setApps(apkList);
        }
    }

    /**
     * Update button text with number of files selected
     */
    public void updateButtonText(int currentSelect) {
        // For example, 3 gives "Delete (3)" and "Install (3)", while 0 or less leaves the plain
        // labels. getString needs the fragment attached; any failure is caught and the labels stay
        // unchanged.
        try {
            String delete = getString(R.string.delete_button);
            String install = getString(R.string.install_button);
            if (currentSelect > 0) {
                install += " (" + currentSelect + ")";
                delete += " (" + currentSelect + ")";
            }
            // The null checks cover calls that arrive before onCreateView has found the buttons.
            if (deleteButton != null)
                deleteButton.setText(delete);
            if (installButton != null)
                installButton.setText(install);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Install selected apk using silent or open
     */
    public void installApk(AppInfo ai) {
        // With root access granted, installs silently through ShellUtils.installApp and only falls
        // back to the system installer if that returns false. Without root it opens the system
        // installer directly.
        if (RootTools.isAccessGiven()) { // Install silently.
            if (!ShellUtils.installApp(ai.getApkFile().getPath()))
                openApkFile(ai);
        } else // No access root
            openApkFile(ai);
    }

    /**
     * Show apk dialog info
     */
    public void showDetailDialog(final AppInfo ai, int size) {
        // Shows the details of one APK with Google, Play Store, Rename and Open Folder buttons,
        // plus Install, Delete and Move as dialog buttons. Icon, size and date are filled in
        // lazily and cached on the AppInfo. If any step in the try throws, the rest of the setup
        // is skipped but the dialog is still created and shown below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_detail_apk, null);

        try {
            // Load icon if needed
            Drawable icon = ai.getIcon();
            // The icon is read from the file at getVersionName() only the first time; the result,
            // even null, is stored back on the AppInfo.
            if (icon == null) { // Load icon from app
                icon = Utils.getApkIcon(activity.packageManager, ai.getVersionName());
                ai.setIcon(icon); // Store to AppInfo later.
            }
            if (icon != null) {
                // Below Jelly Bean (API 16), setBackground does not exist, so the older
                // setBackgroundDrawable is used there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    ((ImageView) dialogLayout.findViewById(R.id.dt_app_icon))
                            .setBackgroundDrawable(icon);
                else
                    ((ImageView) dialogLayout.findViewById(R.id.dt_app_icon))
                            .setBackground(icon);
            }

            ((TextView) dialogLayout.findViewById(R.id.dt_app_name))
                    .setText("" + ai.getPackageName());
            ((TextView) dialogLayout.findViewById(R.id.dt_package_name))
                    .setText("" + ai.getLabel());
            // A size of 0 triggers a read of the file size in MB, which is then cached on the
            // entry.
            if (ai.getTotalSize() == 0) {
                double sizeInMb = FileUtils.getFileSizeMb(ai.getApkFile());
                ai.setTotalSize(sizeInMb);
            }
            ((TextView) dialogLayout.findViewById(R.id.dt_package_size))
                    .setText((ai.getFormattedSize()) + " " + "MB");
            ((TextView) dialogLayout.findViewById(R.id.dt_apk_version))
                    .setText("" + ai.getAppName());
            // Without a stored date, the file's last-modified time is used and kept on the entry.
            if (ai.getInstallDate() == null) {
                // Use the file's last modified date
                Date date = new Date(ai.getApkFile().lastModified());
                ai.setInstallDate(date);
            }
            ((TextView) dialogLayout.findViewById(R.id.dt_package_last_modify))
                    .setText("" + ai.formatInstallDate(activity.preferences.getString("setting_datetime_format", "MMM d, yyyy")));
            ((TextView) dialogLayout.findViewById(R.id.dt_package_path))
                    .setText("" + ai.getVersionName());


            // Google it
            Button tmp = (Button) dialogLayout.findViewById(R.id.google_it_2_button);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activity.searchOnline(ai, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // See PlayStore
            tmp = (Button) dialogLayout.findViewById(R.id.play_store_button);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The Play Store lookup is keyed by getLabel(), the same value passed to
                        // getPackageInfo in showMoreDialog.
                        StoreLauncher.openPlayStore(ApkListFragment.this.activity, ai.getLabel());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Rename
            final Button reName = (Button) dialogLayout.findViewById(R.id.rename_button);
            reName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Renaming is only offered when the path string from getVersionName() is
                        // not empty.
                        if (ai.getVersionName().length() > 0) {
                            ApkListFragment.this.showRenameDialog(ai.getVersionName());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Open folder
            final Button openFolderButton = (Button) dialogLayout.findViewById(R.id.opent_folder_button);
            openFolderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // Open that file using quick opener
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        // Targets the folder that holds the APK with ACTION_GET_CONTENT and lets
                        // the user pick a handling app from a chooser.
                        i.setDataAndType(Uri.fromFile(new File(ai.getApkFile().getPath()).getParentFile()), "application/vnd.android.package-archive");
                        ApkListFragment.this.startActivity(Intent.createChooser(i, "Open folder"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            builder.setView(dialogLayout);
            builder.setTitle("Detail");
            builder.setCancelable(true);

            // Install apk
            builder.setNegativeButton(getString(R.string.install_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Installs and then reloads the host's data right away, without
                                // waiting for any installer the call may have opened.
                                installApk(ai);

                                if (activity.preferences != null)
                                    activity.preferences.putBoolean("reload_all_app_info_flag", true);

                                activity.reloadData(1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

            // Delete file
            builder.setPositiveButton(getString(R.string.delete_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Opens a second confirmation, which replaces this dialog in the dialog
                        // field.
                        deleteApk(ai);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Move file
            builder.setNeutralButton(getString(R.string.move_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Keeps the entry until FileExplorerActivity returns;
                                // onActivityResult reads it for request code 101.
                                pendingMoveApk = ai;
                                Intent i = new Intent(activity,
                                        FileExplorerActivity.class);
                                startActivityForResult(i, 101);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Any dialog already on screen is closed first, so only one dialog is tracked at a time.
        if (dialog != null)
            dialog.dismiss();
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks for confirmation, then deletes the single file at getApkFile().getPath() and reloads. A
     * failed delete shows the sdcard failure toast, but the reload flag is set and reloadData runs
     * in both cases.
     */
    public void deleteApk(final AppInfo ai) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(getString(R.string.dialog_delete_title));
        alertDialog.setMessage(getString(R.string.dialog_delete_content));
        alertDialog.setCancelable(true);
        alertDialog.setNegativeButton(getString(R.string.cancel_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkListFragment.this.dialog.dismiss();
                    }
                });

        // Delete
        alertDialog.setPositiveButton(getString(R.string.delete_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Real path
                            String p = ai.getApkFile().getPath();
                            File deleteFile = new File(p);
                            boolean delete = deleteFile.delete();
                            if (!delete) {
                                Toast toast = Toast.makeText(activity,
                                        getString(R.string.fail_delete_sdcard_notify),
                                        Toast.LENGTH_LONG);
                                toast.show();
                            } else {
                                Toast toast = Toast.makeText(activity,
                                        getString(R.string.success_notify),
                                        Toast.LENGTH_LONG);
                                toast.show();
                            }

                            // Set flag to reload all
                            if (activity.preferences != null)
                                activity.preferences.putBoolean("reload_all_app_info_flag", true);
                            activity.reloadData(2);
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                        }
                    }
                });
        // Stored in the field so the cancel handler can dismiss it.
        dialog = alertDialog.create();
        dialog.show();
    }


    /**
     * Show dialog for selecting rename function
     */
    public void showBatchRenameDialog() {
        // Lets the user pick which parts make up the new file names, then renames every selected
        // entry. The four choice flags are fields, so choices carry over to the next time the
        // dialog opens.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_apk_more_func_batch_rename, null);


            builder.setView(dialogLayout);
            builder.setCancelable(true);

            builder.setTitle("Rename");

            // Both labels must be assigned before updateRenameExample runs at 1195 and inside the
            // listeners.
            formatText = (TextView) dialogLayout.findViewById(R.id.batch_rename_format_tv);
            exampleText = (TextView) dialogLayout.findViewById(R.id.batch_rename_example_tv);

            final CheckBox appNameBox = (CheckBox) dialogLayout.findViewById(R.id.batch_rename_app_name_cb);
            appNameBox.setChecked(renameAppName);
            appNameBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps at least one of App Name and Package Name checked. Unchecking the last
                    // one sets its flag back and re-checks the box, which calls this listener
                    // again with true. That call takes the else branch and refreshes the example.
                    if (!isChecked && !renamePackageName) {
                        renameAppName = !isChecked;
                        appNameBox.setChecked(!isChecked);
                        Toast.makeText(activity, "At least one of [App Name] or [Package Name] selected!", Toast.LENGTH_LONG).show();
                    } else {
                        renameAppName = isChecked;
                        updateRenameExample();
                    }
                }
            });

            final CheckBox packageNameBox = (CheckBox) dialogLayout.findViewById(R.id.batch_rename_package_name_cb);
            packageNameBox.setChecked(renamePackageName);
            packageNameBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same rule as the App Name box, seen from the other side: when App Name is
                    // already off, Package Name cannot be turned off.
                    if (!isChecked && !renameAppName) {
                        renamePackageName = !isChecked;
                        packageNameBox.setChecked(!isChecked);
                        Toast.makeText(activity, "At least one of [App Name] or [Package Name] selected!", Toast.LENGTH_LONG).show();
                    } else {
                        renamePackageName = isChecked;
                        updateRenameExample();
                    }
                }
            });

            final CheckBox versionNameBox = (CheckBox) dialogLayout.findViewById(R.id.batch_rename_version_name_cb);
            versionNameBox.setChecked(renameVersionName);
            versionNameBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps at least one of Version Name and Version Code checked, using the same
                    // re-check path as the name boxes.
                    if (!isChecked && !renameVersionCode) {
                        renameVersionName = !isChecked;
                        versionNameBox.setChecked(!isChecked);
                        Toast.makeText(activity, "At least one of [Version Name] or [Version Code] selected!", Toast.LENGTH_LONG).show();
                    } else {
                        renameVersionName = isChecked;
                        updateRenameExample();
                    }
                }
            });


            final CheckBox versionCodeBox = (CheckBox) dialogLayout.findViewById(R.id.batch_rename_version_code_cb);
            versionCodeBox.setChecked(renameVersionCode);
            versionCodeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked && !renameVersionName) {
                        renameVersionCode = !isChecked;
                        versionCodeBox.setChecked(!isChecked);
                        Toast.makeText(activity, "At least one of [Version Name] or [Version Code] selected!", Toast.LENGTH_LONG).show();
                    } else {
                        renameVersionCode = isChecked;
                        updateRenameExample();
                    }
                }
            });

            // Cancel button
            builder.setPositiveButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkListFragment.this.dialog.dismiss();
                }
            });

            // Batch Rename button
            builder.setNegativeButton(getString(R.string.batch_rename_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkListFragment.this.dialog.dismiss();

                    // Do rename here
                    int renamed = 0;
                    // Parts are joined in a fixed order: getPackageName(), getLabel(),
                    // getAppName(), then getSdkVersion(), each followed by "_". For example "Foo",
                    // "com.x.foo", "1.2" and 7 give "Foo_com.x.foo_1.2_7" before the extension is
                    // added.
                    for (AppInfo ai : apkList) {
                        if (ai.isSelected()) {
                            String newName = "";
                            if (renameAppName) {
                                newName += ai.getPackageName() + "_";
                            }
                            if (renamePackageName) {
                                newName += ai.getLabel() + "_";
                            }
                            if (renameVersionName) {
                                newName += ai.getAppName() + "_";
                            }
                            if (renameVersionCode) {
                                newName += ai.getSdkVersion() + "_";
                            }

                            // The trailing "_" is swapped for ".apk". Because of the checkbox
                            // rules, at least two parts are always set, so the name is never empty
                            // here.
                            if (newName.length() > 0) {
                                newName = newName.substring(0, newName.length() - 1) + ".apk";
                            }
                            // Only renames that FileUtils.renameFile reports as successful are
                            // counted in the toast.
                            if (FileUtils.renameFile(ai.getVersionName(), newName))
                                renamed++;
                        }

                    }

                    // Reset flags
                    resetSelectionFlags();

                    Toast.makeText(activity, "Batch Rename successful: " + renamed + " apps!\nTap on app to show detail information!", Toast.LENGTH_LONG).show();

                    if (activity.preferences != null)
                        activity.preferences.putBoolean("reload_all_app_info_flag", true);
                    activity.reloadData(2);
                }
            });

            updateRenameExample();

            dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the format line and a sample name from the four flags, in the same order and with
     * the same "_" and ".apk" handling as the rename loop, so the preview matches the real names.
     */
    private void updateRenameExample() {
        String name = "";
        String example = "";
        if (renameAppName) {
            name += "AppName_";
            example += "RootUninstaller_";
        }
        if (renamePackageName) {
            name += "PackgeName_";
            example += "com.brilevex.rootuninstaller_";
        }
        if (renameVersionName) {
            name += "VersionName_";
            example += "1.0.4_";
        }
        if (renameVersionCode) {
            name += "VersionCode_";
            example += "5_";
        }
        // With all four flags off both strings would stay empty, which is why the trim only runs
        // when something was added. The checkbox rules keep at least two flags on in practice.
        if (name.length() > 0) {
            name = name.substring(0, name.length() - 1) + ".apk";
            example = example.substring(0, example.length() - 1) + ".apk";
        }
        formatText.setText("" + name);
        exampleText.setText("" + example);
    }
}

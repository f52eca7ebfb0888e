/*
 * Builds the settings screen of an app uninstaller and stores each choice in a shared
 * PreferenceStore under string keys that other screens read. Simple options such as auto backup,
 * date format and first page are saved as soon as they change, while the sort/display and
 * filename-format options go through dialogs that edit fields in this activity and only write them
 * when OK is pressed. The dialogs keep their checkbox and radio state in sync by setting fields in
 * listeners and then pushing every field back to the widgets. After saving, it tells MainActivity
 * through its static methods that settings changed, and onCreate must set up the preference store
 * before any view setup reads from it.
 */
package com.brilevex.rootuninstaller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Pinkamena;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.config.MyApplication;
import com.brilevex.rootuninstaller.model.PreferenceStore;
import com.brilevex.rootuninstaller.helper.BannerAdListener;
import com.brilevex.rootuninstaller.helper.Utils;
import com.brilevex.rootuninstaller.fileexplorer.FileExplorerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One activity that owns both settings dialogs; the dialog field holds whichever one was opened
 * last, so each OK or Cancel handler dismisses that shared reference.
 */
public class SettingActivity extends BaseActivity {

    private CheckBox backupCheckBox;
    private Button sortButton;
    private Button displayButton;
    private Button backupFormatButton;
    private Button editBackupPathButton;
    private Button openBackupPathButton;
    private EditText backupPathEditText;
    private CheckBox showPackageNameCheckBox;
    private CheckBox showSizeCheckBox;
    private CheckBox showStatusCheckBox;
    private CheckBox showInstallTimeCheckBox;
    private RadioButton sortByAppNameRadio;
    private RadioButton sortByPackageNameRadio;
    private RadioButton sortBySizeRadio;
    private RadioButton sortByInstallTimeRadio;
    private RadioButton ascendingRadio;
    private RadioButton descendingRadio;
    private TextView backupFormatTextView;
    private Spinner dateTimeFormatSpinner;
    private Spinner firstPageSpinner;
    /**
     * Working copy of the backup-filename parts. loadFilenameSettings fills it, the format
     * dialog's checkboxes change it, updateBatchRenameExample renders it, and saveFilenameSettings
     * writes it out only on OK.
     */
    private boolean includeAppName;
    private boolean includePackageName;
    private boolean includeVersionName;
    private boolean includeVersionCode;
    private TextView formatTextView;
    private TextView exampleTextView;
    /**
     * Set by both showSortDialog and showFilenameFormatDialog. It is read by their OK and Cancel
     * handlers and by onDestroy.
     */
    private AlertDialog dialog;
    /**
     * Assigned in onCreate before setupViews runs. Every listener and helper here reads or writes
     * through it, so it must not be used earlier.
     */
    private PreferenceStore preferences;
    MyApplication app;
    public InterstitialAd interstitialAd;
    /**
     * Sort codes used by the radios: element 1 is app name, 2 package name, 3 install time and 4
     * size. Type 1 is ascending and 2 descending. The value 0 is only the value before the dialog
     * loads the preferences.
     */
    private int sortByElement = 0;
    private int sortByType = 0;

    /**
     * Unsaved copies of the four column-visibility options. The sort dialog loads them from
     * preferences and only writes them back when OK is pressed.
     */
    private boolean showPackageName = true;
    private boolean showSize = true;
    private boolean showStatus = true;
    private boolean showInstallTime = true;

    /**
     * Builds the combined sort and display dialog. It loads the stored sort codes and visibility
     * flags, wires listeners that change the fields and then call the matching update method, and
     * saves everything only from the OK button. Closing with back or a touch outside keeps the
     * stored preferences as they were. The field values stay changed in memory until the next open
     * reloads them.
     */
    private void showSortDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_sort_selection, null);

            dialogBuilder.setTitle("Settings");
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);

            sortByAppNameRadio = ((RadioButton) dialogView.findViewById(R.id.dialog_sort_app_name_cb));
            sortByPackageNameRadio = ((RadioButton) dialogView.findViewById(R.id.dialog_sort_package_name_cb));
            sortBySizeRadio = ((RadioButton) dialogView.findViewById(R.id.dialog_sort_size_cb));
            sortByInstallTimeRadio = ((RadioButton) dialogView.findViewById(R.id.dialog_sort_install_time_cb));
            ascendingRadio = ((RadioButton) dialogView.findViewById(R.id.dialog_sort_ascending_cb));
            descendingRadio = ((RadioButton) dialogView.findViewById(R.id.dialog_sort_descending_cb));

            // Load sort settings
            sortByElement = preferences.getInt("pref_sort_by_element", 1);
            sortByType = preferences.getInt("pref_sort_by_type", 1);
            // Runs before the listeners are attached, so setting the stored state here does not
            // fire any of them. With the defaults (1, 1) it checks app name and ascending.
            updateSortRadios();

            // Register sort rbs listener
            sortByAppNameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked radio acts, so the setChecked(false) calls that
                    // updateSortRadios makes on the other radios cause no further changes. Calling
                    // setChecked(true) on a radio that is already checked does not fire its
                    // listener again, so the chain ends.
                    if (isChecked == true) {
                        sortByElement = 1;
                        updateSortRadios();
                    }
                }
            });

            sortByPackageNameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked == true) {
                        sortByElement = 2;
                        updateSortRadios();
                    }
                }
            });

            sortBySizeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked == true) {
                        // Size is code 4 and install time is code 3, which is not their order in
                        // the dialog. updateSortRadios must use the same mapping.
                        sortByElement = 4;
                        updateSortRadios();
                    }
                }
            });

            sortByInstallTimeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked == true) {
                        sortByElement = 3;
                        updateSortRadios();
                    }
                }
            });

            ascendingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked == true) {
                        sortByType = 1;
                        updateSortRadios();
                    }
                }
            });

            descendingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked == true) {
                        sortByType = 2;
                        updateSortRadios();
                    }
                }
            });

            // Checkboxes
            showPackageNameCheckBox = ((CheckBox) dialogView.findViewById(R.id.dialog_show_package_name_cb));
            showSizeCheckBox = ((CheckBox) dialogView.findViewById(R.id.dialog_show_size_cb));
            showStatusCheckBox = ((CheckBox) dialogView.findViewById(R.id.dialog_show_status_cb));
            showInstallTimeCheckBox = ((CheckBox) dialogView.findViewById(R.id.dialog_show_install_time_cb));

            // Every column is shown by default when no value has been stored yet.
            showPackageName = preferences.getBoolean("pref_show_package_name", true);
            showSize = preferences.getBoolean("pref_show_size", true);
            showStatus = preferences.getBoolean("pref_show_status", true);
            showInstallTime = preferences.getBoolean("pref_show_install_time", true);

            updateShowCheckBoxes();

            showPackageNameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Calls updateShowCheckBoxes, which sets the same box to the value it already
                    // has. That call does not re-fire this listener, so the loop stops after one
                    // pass.
                    showPackageName = isChecked;
                    updateShowCheckBoxes();
                }
            });

            showSizeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    showSize = isChecked;
                    updateShowCheckBoxes();
                }
            });

            showStatusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    showStatus = isChecked;
                    updateShowCheckBoxes();
                }
            });

            showInstallTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    showInstallTime = isChecked;
                    updateShowCheckBoxes();
                }
            });

            // Set dialog buttons
            dialogBuilder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                    try {
                        // Save settings
                        SettingActivity.this.dialog.dismiss();

                        // The four visibility flags and the two sort codes are written together
                        // here, and this is the only place in the dialog that saves them.
                        preferences.putBoolean("pref_show_package_name", showPackageName);
                        preferences.putBoolean("pref_show_size", showSize);
                        preferences.putBoolean("pref_show_status", showStatus);
                        preferences.putBoolean("pref_show_install_time", showInstallTime);

                        preferences.putInt("pref_sort_by_element", sortByElement);
                        preferences.putInt("pref_sort_by_type", sortByType);
                        // Called after all the puts so that MainActivity reads the new values.
                        MainActivity.reloadSettings(SettingActivity.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks exactly the element radio that matches sortByElement and the direction radio that
     * matches sortByType, and unchecks the rest. It uses the same codes as the listeners (size 4,
     * install time 3). A code outside 1 to 4 or 1 to 2 leaves every radio in that group unchecked.
     */
    private void updateSortRadios() {
        if (sortByElement == 1) {
            sortByAppNameRadio.setChecked(true);
        }
        else {
            sortByAppNameRadio.setChecked(false);
        }

        if (sortByElement == 2) {
            sortByPackageNameRadio.setChecked(true);
        }
        else {
            sortByPackageNameRadio.setChecked(false);
        }

        if (sortByElement == 4) {
            sortBySizeRadio.setChecked(true);
        }
        else {
            sortBySizeRadio.setChecked(false);
        }

        if (sortByElement == 3) {
            sortByInstallTimeRadio.setChecked(true);
        }
        else {
            sortByInstallTimeRadio.setChecked(false);
        }

        if (sortByType == 1) {
            ascendingRadio.setChecked(true);
        }
        else {
            ascendingRadio.setChecked(false);
        }

        if (sortByType == 2) {
            descendingRadio.setChecked(true);
        }
        else {
            descendingRadio.setChecked(false);
        }
    }

    /**
     * Copies the four visibility fields onto their checkboxes. It needs the checkboxes that
     * showSortDialog finds first, or the calls fail on null widgets.
     */
    private void updateShowCheckBoxes() {
        if (showPackageName) {
            showPackageNameCheckBox.setChecked(true);
        }
        else {
            showPackageNameCheckBox.setChecked(false);
        }

        if (showSize) {
            showSizeCheckBox.setChecked(true);
        }
        else {
            showSizeCheckBox.setChecked(false);
        }

        if (showStatus) {
            showStatusCheckBox.setChecked(true);
        }
        else {
            showStatusCheckBox.setChecked(false);
        }

        if (showInstallTime) {
            showInstallTimeCheckBox.setChecked(true);
        }
        else {
            showInstallTimeCheckBox.setChecked(false);
        }
    }

    /**
     * Joins the selected parts in the fixed order app name, package name, version name, version
     * code, each ending in an underscore, then swaps the final underscore for ".apk". With the
     * defaults (app name and version name) the format is "AppName_VersionName.apk" and the example
     * is "RootUninstaller_1.0.4.apk". It writes into formatTextView and exampleTextView, so it
     * only works while the filename dialog's views are set.
     */
    private void updateBatchRenameExample() {
        String format = "";
        String example = "";

        if (includeAppName) {
            format += "AppName_";
            example += "RootUninstaller_";
        }

        if (includePackageName) {
            format += "PackgeName_";
            example += "com.brilevex.rootuninstaller_";
        }

        if (includeVersionName) {
            format += "VersionName_";
            example += "1.0.4_";
        }

        if (includeVersionCode) {
            format += "VersionCode_";
            example += "5_";
        }

        // When nothing is selected both strings stay empty, and this skip keeps substring from
        // getting an index of -1.
        if (format.length() > 0) {
            // Remove last underscore and add .apk
            format = format.substring(0, format.length() - 1) + ".apk";

            // Remove last underscore and add .apk
            example = example.substring(0, example.length() - 1) + ".apk";
        }

        formatTextView.setText(format);
        exampleTextView.setText(example);
    }

    /**
     * Builds the same pattern as updateBatchRenameExample but without the sample text. It first
     * reloads from preferences, so unsaved changes from the dialog are thrown away and the label
     * shows what is stored. The defaults give "AppName_VersionName.apk".
     */
    private String getFilenameFormat() {
        loadFilenameSettings();

        String format = "";

        if (includeAppName) {
            format += "AppName_";
        }

        if (includePackageName) {
            format += "PackgeName_";
        }

        if (includeVersionName) {
            format += "VersionName_";
        }

        if (includeVersionCode) {
            format += "VersionCode_";
        }

        if (format.length() > 0) {
            // Remove last underscore and add .apk
            format = format.substring(0, format.length() - 1) + ".apk";
        }

        return format;
    }

    /**
     * By default app name and version name are included and package name and version code are not,
     * which gives one of each pair the dialog requires.
     */
    private void loadFilenameSettings() {
        includeAppName = preferences.getBoolean("setting_backup_filename_has_appname", true);
        includePackageName = preferences.getBoolean("setting_backup_filename_has_packagename", false);
        includeVersionName = preferences.getBoolean("setting_backup_filename_has_versionname", true);
        includeVersionCode = preferences.getBoolean("setting_backup_filename_has_versioncode", false);
    }

    /**
     * Writes all four parts, whether or not they changed, under the same keys loadFilenameSettings
     * reads.
     */
    private void saveFilenameSettings() {
        preferences.putBoolean("setting_backup_filename_has_appname", includeAppName);
        preferences.putBoolean("setting_backup_filename_has_packagename", includePackageName);
        preferences.putBoolean("setting_backup_filename_has_versionname", includeVersionName);
        preferences.putBoolean("setting_backup_filename_has_versioncode", includeVersionCode);
    }

    /**
     * Finds each main-screen widget, shows its stored value and attaches a listener. It reads
     * preferences throughout, so onCreate calls it only after the preference store is assigned.
     */
    void setupViews() {
        backupCheckBox = (CheckBox) findViewById(R.id.setting_backup_cb);
        backupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    preferences.putBoolean("auto_backup_apk_before_uninstall", isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The listener is attached first, so if the stored value differs from the layout's initial
        // state, this call fires it and writes the same value back. With nothing stored, auto
        // backup starts out on.
        backupCheckBox.setChecked(preferences.getBoolean("auto_backup_apk_before_uninstall", true));

        editBackupPathButton = (Button) findViewById(R.id.setting_edit_backup_path_bt);
        editBackupPathButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(SettingActivity.this, FileExplorerActivity.class);
                    // Request code 2000 is the code onActivityResult checks before it reads the
                    // chosen path.
                    startActivityForResult(intent, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        openBackupPathButton = (Button) findViewById(R.id.setting_open_backup_path_bt);
        openBackupPathButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Open backup folder
                    String backupFolder = preferences.getString("setting_backup_folder_path",
                            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Root_Uninstaller_Backup");

                    // Asks any app that can handle GET_CONTENT for APK files to start at the
                    // backup folder's file URI. It goes through a chooser so the user can pick
                    // which app.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(Uri.fromFile(new File(backupFolder)), "application/vnd.android.package-archive");
                    startActivity(Intent.createChooser(intent, "Open folder"));

                } catch (Exception e) {
                    // Any failure, such as no app handling the intent, is sent to Crashlytics as
                    // well as printed, so the button just does nothing.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });

        backupPathEditText = (EditText) findViewById(R.id.setting_edit_backup_path_et);
        // Shows the stored path. The fallback here is the bare folder name, not the full
        // external-storage path the open button uses.
        backupPathEditText.setText(preferences.getString("setting_backup_folder_path", "Root_Uninstaller_Backup"));

        sortButton = (Button) findViewById(R.id.setting_sort_bt);
        sortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        // Opens the same combined dialog as the sort button.
        displayButton = (Button) findViewById(R.id.setting_dislay_bt);
        displayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        backupFormatTextView = (TextView) findViewById(R.id.setting_app_name_backup_format_tv);
        // Shows the stored format, for example "AppName_VersionName.apk" with the defaults. The OK
        // handler of the filename dialog refreshes it.
        backupFormatTextView.setText(getFilenameFormat());

        backupFormatButton = (Button) findViewById(R.id.setting_app_name_backup_format_bt);
        backupFormatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFilenameFormatDialog();
            }
        });

        // Both spinners read their own preferences and save on selection, separate from the
        // dialogs.
        setupDateTimeSpinner();
        setupFirstPageSpinner();
    }

    /**
     * Shows three fixed date patterns and maps each position to its pattern string: 0 is "MMM d,
     * yyyy", 1 is "dd-MM-yyyy" and 2 is "MM/dd/yyyy". The label text in the list is for display
     * only.
     */
    public void setupDateTimeSpinner() {
        dateTimeFormatSpinner = (Spinner) findViewById(R.id.datetime_format_spinner);

        List<String> list = new ArrayList<String>();
        list.add("[MMM d, yyyy] (Ex: Mar 17, 2017)");
        list.add("[dd-MM-yyyy] (Ex: 17-03-2017)");
        list.add("[MM/dd/yyyy] (Ex: 03/17/2017)");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dateTimeFormatSpinner.setAdapter(dataAdapter);

        // Any stored value other than the two matched here, including the default, selects
        // position 0.
        String prefFormat = preferences.getString("setting_datetime_format", "MMM d, yyyy");
        if (prefFormat.equals("dd-MM-yyyy")) {
            dateTimeFormatSpinner.setSelection(1);
        }
        else if (prefFormat.equals("MM/dd/yyyy")) {
            dateTimeFormatSpinner.setSelection(2);
        }
        else {
            dateTimeFormatSpinner.setSelection(0);
        }

        // Attached after setSelection, so the selection made above is not handled by this call
        // itself.
        dateTimeFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 1) {
                        preferences.putString("setting_datetime_format", "dd-MM-yyyy");
                    }
                    else if (position == 2) {
                        preferences.putString("setting_datetime_format", "MM/dd/yyyy");
                    }
                    else {
                        preferences.putString("setting_datetime_format", "MMM d, yyyy");
                    }

                    // Sent after the new format is stored, so MainActivity can pick up the change.
                    MainActivity.notifySettingChanged(9);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing
            }
        });
    }

    /**
     * Opens a dialog to choose which parts make up backup filenames. It edits the include fields
     * and shows a live example, and saves only on OK, which also refreshes the format label.
     * Cancel just closes it, and the label is unchanged because getFilenameFormat reloads from
     * preferences.
     */
    public void showFilenameFormatDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_apk_more_func_batch_rename, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setTitle("Filename format");

            // Loaded before the checkboxes are set so each box starts from the stored value.
            loadFilenameSettings();

            // Must be assigned before updateBatchRenameExample runs, which it does from both the
            // listeners and the initial call further down.
            formatTextView = (TextView) dialogView.findViewById(R.id.batch_rename_format_tv);
            exampleTextView = (TextView) dialogView.findViewById(R.id.batch_rename_example_tv);
            final CheckBox appNameCheckBox = (CheckBox) dialogView.findViewById(R.id.batch_rename_app_name_cb);
            appNameCheckBox.setChecked(includeAppName);
            appNameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Requires app name or package name to stay selected. If app name is unchecked
                    // while package name is off, the field stays true and the box is checked
                    // again. That re-check fires this listener with isChecked true, so the else
                    // branch runs and refreshes the example.
                    if (!isChecked && !includePackageName) {
                        // Both unchecked
                        includeAppName = !isChecked;
                        appNameCheckBox.setChecked(!isChecked);
                        // Toast
                        Toast.makeText(SettingActivity.this, "At least one of [App Name] or [Package Name] selected!", Toast.LENGTH_LONG).show();
                    }
                    else {
                        includeAppName = isChecked;
                        updateBatchRenameExample();
                    }
                }
            });

            final CheckBox packageNameCheckBox = (CheckBox) dialogView.findViewById(R.id.batch_rename_package_name_cb);
            // Uses the same rule as app name, seen from the other side: unchecking package name
            // while app name is off puts the box back and shows the toast.
            packageNameCheckBox.setChecked(includePackageName);
            packageNameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked && !includeAppName) {
                        // Both unchecked
                        includePackageName = !isChecked;
                        packageNameCheckBox.setChecked(!isChecked);
                        // Toast
                        Toast.makeText(SettingActivity.this, "At least one of [App Name] or [Package Name] selected!", Toast.LENGTH_LONG).show();
                    }
                    else {
                        includePackageName = isChecked;
                        updateBatchRenameExample();
                    }
                }
            });

            final CheckBox versionNameCheckBox = (CheckBox) dialogView.findViewById(R.id.batch_rename_version_name_cb);
            versionNameCheckBox.setChecked(includeVersionName);
            versionNameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same rule for the version pair: at least one of version name or version code
                    // must stay selected, so the format always has an identity part and a version
                    // part.
                    if (!isChecked && !includeVersionCode) {
                        // Both unchecked
                        includeVersionName = !isChecked;
                        versionNameCheckBox.setChecked(!isChecked);
                        // Toast
                        Toast.makeText(SettingActivity.this, "At least one of [Version Name] or [Version Code] selected!", Toast.LENGTH_LONG).show();
                    }
                    else {
                        includeVersionName = isChecked;
                        updateBatchRenameExample();
                    }
                }
            });

            final CheckBox versionCodeCheckBox = (CheckBox) dialogView.findViewById(R.id.batch_rename_version_code_cb);
            versionCodeCheckBox.setChecked(includeVersionCode);
            versionCodeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked && !includeVersionName) {
                        // Both unchecked
                        includeVersionCode = !isChecked;
                        versionCodeCheckBox.setChecked(!isChecked);
                        // Toast
                        Toast.makeText(SettingActivity.this, "At least one of [Version Name] or [Version Code] selected!", Toast.LENGTH_LONG).show();
                    }
                    else {
                        includeVersionCode = isChecked;
                        updateBatchRenameExample();
                    }
                }
            });

            dialogBuilder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Save selection
                    SettingActivity.this.dialog.dismiss();
                    // Writes the edited fields first, so getFilenameFormat's reload returns the
                    // new format for the label.
                    saveFilenameSettings();
                    backupFormatTextView.setText(getFilenameFormat());
                }
            });
            // Closes without saving. The include fields keep the unsaved values only until the
            // next loadFilenameSettings.
            dialogBuilder.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    SettingActivity.this.dialog.dismiss();
                }
            });

            // Fills in the format and example text for the starting selection before the dialog is
            // shown.
            updateBatchRenameExample();

            dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the spinner position as the stored value, from 0 for Installed Tab to 2 for APK Tab. A
     * stored value of 0, the default, selects the first entry.
     */
    public void setupFirstPageSpinner() {
        firstPageSpinner = (Spinner) findViewById(R.id.select_first_page_spinner);

        List<String> list = new ArrayList<String>();
        list.add("Installed Tab");
        list.add("System Tab");
        list.add("APK Tab");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        firstPageSpinner.setAdapter(dataAdapter);

        int selectedFirstPage = preferences.getInt("setting_select_first_page", 0);
        firstPageSpinner.setSelection(selectedFirstPage);

        firstPageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Stores the position itself, so reordering the list would change what the
                    // stored number means.
                    preferences.putInt("setting_select_first_page", position);
                    MainActivity.notifySettingChanged(9);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing
            }
        });
    }

    /**
     * Handles only the folder pick started with request code 2000 and accepted by the user. Any
     * other result, including a cancel, leaves the path unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            // Reads the chosen folder from the "GetPath" extra, stores it, then shows the stored
            // value in the text field.
            String path = data.getStringExtra("GetPath");
            preferences.putString("setting_backup_folder_path", path);
            backupPathEditText.setText(preferences.getString("setting_backup_folder_path", "Root_Uninstaller_Backup"));
        }
    }

    /**
     * When app.isEnabled() is false and an interstitial has loaded, it calls Pinkamena.DianePie()
     * instead of the normal back handling. In every other case the activity closes as usual.
     */
    @Override
    public void onBackPressed() {

        if (!app.isEnabled()) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                Pinkamena.DianePie();
            }
            else {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }

    }

    /**
     * Inflates the layout, attaches a banner listener if the layout has an ad view, creates the
     * interstitial used by onBackPressed, and sets up the toolbar with an up button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        app = (MyApplication)getApplication();

        View adView = findViewById(R.id.adView);
        if (adView != null) {
            ((AdView)adView).setAdListener(new BannerAdListener(SettingActivity.this, (AdView)adView));
        }

        // Interstitial ad
        interstitialAd = Utils.createInterstitialAd(SettingActivity.this, 0);

        // Must come before setupViews, because each view setup reads from preferences.
        preferences = PreferenceStore.getInstance(SettingActivity.this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle("SETTINGS");

        setupViews();
    }

    /**
     * Dismisses whichever settings dialog is still open, so it is not left attached to the
     * activity's window after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        super.onDestroy();
    }
}

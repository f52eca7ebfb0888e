/*
 * Lets the user browse folders, starting at external storage, and hands a chosen folder and file
 * name back to the calling activity as its result. showDirectory lists a directory's visible
 * subfolders as FileItem rows, installs a new FileListAdapter and sets a click listener. A click
 * on a folder row calls showDirectory again, so currentDir follows the folder last shown. Both
 * onSelectFolder and returnFile put currentDir under "GetPath" and a file name under
 * "GetFileName", set RESULT_OK and finish.
 */
package com.brilevex.rootuninstaller.fileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.activity.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileExplorerActivity extends BaseActivity {

    private TextView selectFolderView;
    private ListView listView;
    private FileListAdapter adapter;
    private File currentDir;
    /**
     * Formats modification times as an abbreviated month, the day and a four-digit year in the
     * default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");

    /**
     * Pairs the folder being shown with the clicked row's name, then closes the screen.
     */
    private void returnFile(FileItem fileItem) {
        Intent intent = new Intent();
        intent.putExtra("GetPath", currentDir.toString());
        intent.putExtra("GetFileName", fileItem.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showDirectory(File fileOrDirectory) {
        // List the directory's entries
        File[] files = fileOrDirectory.listFiles();

        // An unreadable directory leaves the current list and currentDir as they are
        if (files != null) {
            currentDir = fileOrDirectory;
            setTitle("Current Dir: " + fileOrDirectory.getName());

            List<FileItem> directories = new ArrayList();
            List<FileItem> iconified_text_views = new ArrayList();

            // Only visible, readable directories are listed; the first failure stops the scan
            for (File file : files) {
                try {
                    // The date is computed for every entry, including hidden entries and files
                    // that are skipped below.
                    String date_modify = sdf.format(new java.sql.Date(file.lastModified()));

                    if (!file.isHidden() && file.isDirectory()) {
                        File[] fbuf = file.listFiles();
                        if (fbuf != null) {
                            int buf = fbuf.length;
                            String num_item = String.valueOf(buf);
                            // Builds the row summary from the child count. For example, 1 gives "1
                            // item", while 0 gives "0 items" and 5 gives "5 items".
                            if (buf == 1) num_item = num_item + " item";
                            else num_item = num_item + " items";

                            FileItem file_item = new FileItem(file.getName(), num_item, date_modify, file.getAbsolutePath(), "directory_icon");
                            directories.add(file_item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Sorts by FileItem.compareTo, which ignores case, so "alpha" comes before "Beta".
            Collections.sort(directories);
            Collections.sort(iconified_text_views);

            directories.addAll(iconified_text_views);

            // The ".." row is inserted at index 0 after sorting so it stays first. It is left out
            // when the folder's name is "sdcard" in any letter case.
            if (!fileOrDirectory.getName().equalsIgnoreCase("sdcard"))
                directories.add(0, new FileItem("..", "Parent Directory", "", fileOrDirectory.getParent(), "directory_up"));

            // Each call builds a fresh adapter and listener. The listener reads the adapter field,
            // so it sees the list shown last.
            adapter = new FileListAdapter(this, R.layout.row_filexplorer, directories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        FileItem fileItem = adapter.getItemAt(position);
                        // Rows with either folder icon are navigated into. Any other icon name
                        // returns the row as the chosen file.
                        if (fileItem.getIconName().equalsIgnoreCase("directory_icon") || fileItem.getIconName().equalsIgnoreCase("directory_up")) {
                            // showDirectory moves currentDir only when the folder can be listed,
                            // so onSelectFolder and returnFile report the folder being shown.
                            showDirectory(new File(fileItem.getPath()));
                        } else {
                            returnFile(fileItem);
                        }
                    } catch (Exception e) {
                        // A failed click is printed, and the screen and currentDir stay unchanged.
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileexplorer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        listView = (ListView) findViewById(R.id.file_folder_lv);
        selectFolderView = (TextView) findViewById(R.id.select_folder_tv);

        // currentDir is set before listing, so even if the storage root can't be listed,
        // onSelectFolder still returns this path.
        currentDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        showDirectory(currentDir);
    }

    public void onSelectFolder(View view) {
        Intent intent = new Intent();
        // Return the current folder with the default export file name
        intent.putExtra("GetPath", currentDir.toString());
        // The file name comes from the default_export_file string resource, not from a row.
        intent.putExtra("GetFileName", getResources().getString(R.string.default_export_file));
        setResult(RESULT_OK, intent);
        finish();
    }
}

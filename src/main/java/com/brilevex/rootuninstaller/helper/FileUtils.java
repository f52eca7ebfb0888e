/*
 * File helpers for the uninstaller: sizes in megabytes, a depth-limited search for .apk files,
 * removing a folder under /system through a root shell, and backing up an app's apk. backupApp
 * builds a file name from backup preferences and hands the copy to copyFileWithShell, which only
 * starts a cp process. Most methods catch their exceptions and return a default (0, false or a
 * partial list). copyFile instead propagates IOException.
 */
package com.brilevex.rootuninstaller.helper;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.brilevex.rootuninstaller.R;
import com.brilevex.rootuninstaller.model.AppInfo;
import com.brilevex.rootuninstaller.model.PreferenceStore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtils
{
    /**
     * Recursion limit for findApkFiles. With a start depth of 0, folders at depths 0 to 3 are
     * listed and a call at depth 4 returns an empty list.
     */
    public static int maxDepth = 4;
    public static double getFileSizeMb(File file)
    {
        double fileSizeMb = 0;

        try
        {
            // Divides bytes by 1024 twice, so 3,145,728 bytes gives 3.0. File.length returns 0 for
            // a missing file, so a missing file reads as 0 MB.
            fileSizeMb = (double)file.length()/1024/1024;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return fileSizeMb;
    }

    public static double getPathSizeMb(String path)
    {
        double fileSizeMb = 0;

        try
        {
            fileSizeMb = (double)(new File(path)).length()/1024/1024;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return fileSizeMb;
    }

    public static ArrayList<File> findApkFiles(File file, int depth)
    {
        ArrayList<File> arrayList = new ArrayList<File>();

        if(depth != maxDepth)
        {
            try
            {
                if(file != null)
                {
                    // listFiles returns null for an unreadable folder; the loop then throws, the
                    // catch prints it, and only the entries already collected are returned.
                    File[] files = file.listFiles();

                    for (File child : files)
                    {
                        if (child.isDirectory())
                        {
                            arrayList.addAll(findApkFiles(child, depth + 1));
                        }
                        else
                        {
                            if (child.getName().length() > 0)
                            {
                                String fileName = child.getName();

                                // The suffix match is case-sensitive, so a file ending in .APK is
                                // not collected.
                                if (fileName.endsWith(".apk"))
                                {
                                    arrayList.add(child);
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return arrayList;
    }

    public static void uninstallWithRoot(Context context, String uninstallFolderPath)
	{
		try
		{
            File folder = new File(uninstallFolderPath);

            // The existence check runs with the app's own permissions before root is requested. If
            // the folder is not visible, nothing is run and no toast appears.
            if(folder.exists())
            {
                String parentDirectory = new File(uninstallFolderPath).getParent();

                Process process = Runtime.getRuntime().exec("su");

                DataOutputStream os = new DataOutputStream(process.getOutputStream());

                // writing the commands to the root shell's input stream
                os.writeBytes("mount -o rw,remount /system; \n");
                // The parent and the folder are made writable before rm -r, and /system is
                // remounted read-only afterwards. Each command ends with ';' and a newline so the
                // shell runs them one after another.
                os.writeBytes("chmod 777 " + parentDirectory + "; \n");
                os.writeBytes("chmod 777 " + uninstallFolderPath + "; \n");
                os.writeBytes("rm -r " + uninstallFolderPath + "; \n");
                os.writeBytes("mount -o ro,remount /system; \n");
                os.flush();
                os.close();
                // Blocks until su exits. The toast is shown afterwards whatever the exit status,
                // and Toast.makeText needs a thread with a Looper.
                process.waitFor();

                Toast.makeText(context, "Uninstalled", Toast.LENGTH_LONG).show();
            }
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

    /**
     * Copy the application apk to the external storage (SdCard)
     * @param appInfo
     */
    public static boolean backupApp(Context context, AppInfo appInfo, boolean showToast)
    {
        boolean success = false;

        try
        {
            PreferenceStore prefs = PreferenceStore.getInstance(context);

            String fromPath = appInfo.getVersionName();
            String toPath = prefs.getString("setting_backup_folder_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Root_Uninstaller_Backup");
            boolean hasAppName = prefs.getBoolean("setting_backup_filename_has_appname", true);
            boolean hasPackageName = prefs.getBoolean("setting_backup_filename_has_packagename", false);
            boolean hasVersionName = prefs.getBoolean("setting_backup_filename_has_versionname", true);
            boolean hasVersionCode = prefs.getBoolean("setting_backup_filename_has_versioncode", false);

            String toFileName = "";

            // Each enabled flag appends one AppInfo value and an underscore: with two parts a and
            // b the name is a_b_, which the trim below turns into a_b.apk. With no flag set the
            // name stays empty and the target is the folder path plus a slash.
            if(hasAppName)
            {
                toFileName += appInfo.getPackageName() + "_";
            }

            if(hasPackageName)
            {
                toFileName += appInfo.getLabel() + "_";
            }

            if(hasVersionName)
            {
                toFileName += appInfo.getAppName() + "_";
            }

            if(hasVersionCode)
            {
                toFileName += appInfo.getTargetSdk() + "_";
            }

            if(toFileName.length() > 0)
            {
                toFileName = toFileName.substring(0, toFileName.length() - 1) + ".apk";
            }

            // success reflects only that cp was started, so the success toast can appear before
            // the copy has finished.
            success = copyFileWithShell(fromPath, toPath + "/" + toFileName);

            if(success)
            {
                if (showToast)
                {
                    Toast toast = Toast.makeText(context, context.getString(R.string.extractor_success) +
                            ": " + toPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "SDCard") + "/" + toFileName, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(!success)
        {
            if (showToast)
            {
                Toast toast = Toast.makeText(context, context.getString(R.string.extractor_unsucces), Toast.LENGTH_LONG);
                toast.show();
            }
        }
        return success;
    }

    // copy file from one path to another.
    public static boolean copyFile(File fromFile, File toFile) throws IOException
    {
        boolean success = false;
        FileInputStream in = new FileInputStream(fromFile);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(toFile);
            int length;
            byte[] buffer = new byte[1024];
            // Copies 1024 bytes at a time until read returns -1 at end of stream.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            if (out != null) out.close();
        }
        // Success means only that the target exists after the copy. If opening the source throws,
        // the exception leaves before the try and nothing needs closing.
        if(toFile.exists()){
            success = true;
        }
        return success;
    }

    /**
     * copy the source file to the destiny with the "cp" command.
     * @param source
     * @param destiny
     * @return true if the command could be started and false on error
     */
    public static boolean copyFileWithShell(String source, String destiny)
    {
        boolean success = true;

        // Creates missing parent folders with the app's own permissions before cp runs.
        File folder = new File(new File(destiny).getParent());
        if(!folder.exists()) folder.mkdirs();

        try
        {
            // Passing an argument array runs cp without a shell, so a path with spaces stays one
            // argument.
            String[] commands = {"cp", source, destiny};
            Runtime.getRuntime().exec(commands);
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public static boolean  deleteFile(String file)
    {
        boolean success = false;

        try
        {
            File vFile = new File(file);
            success = vFile.delete();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }

    public static boolean renameFile(String file, String newName)
    {
        boolean success = false;

        try
        {
            File vFile = new File(file);
            // newName is a bare file name placed in the same folder; renameTo returns false when
            // the rename fails.
            success = vFile.renameTo(new File(vFile.getParent(), newName));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }
}

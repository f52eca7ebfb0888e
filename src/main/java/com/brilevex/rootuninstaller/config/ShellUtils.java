/*
 * Static helpers that manage installed packages and files by running shell commands through
 * RootShell. Each pm wrapper single-quotes its argument and runs it through runRootCommand, which
 * submits a Command to the root shell and blocks in waitForShell while an anonymous subclass
 * collects output lines. The wrapper then judges success by a substring of the first line.
 * Failures are logged to Crashlytics and become false or null rather than being thrown.
 */
package com.brilevex.rootuninstaller.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.stericson.RootShell.RootShell;
import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;
import com.stericson.RootTools.RootTools;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ShellUtils {

    /**
     * Succeeds only when the first output line contains Success. A null result means the shell
     * could not be used, and an empty list makes get(0) throw, which the catch below turns into
     * false.
     */
    public static boolean clearAppData(final String packageName) {
        try {
            ArrayList<String> result = runRootCommand("pm clear " + quoteShellArg(packageName));
            if (result != null && result.get(0).contains("Success")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the disabled and disabled-by-user states count as disabled. Any other value, including
     * the default state, counts as enabled.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // The package must be installed: PackageManager throws IllegalArgumentException for an
        // unknown name, and this method does not catch it.
        int state = pm.getApplicationEnabledSetting(packageName);
        return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
    }

    public static boolean installApp(final String fileName) {
        try {
            // The -r flag replaces an existing install of the same package; fileName is the APK
            // path, and success is read from the first line as in clearAppData.
            ArrayList<String> result = runRootCommand("pm install -r " + quoteShellArg(fileName));
            if (result != null && result.get(0).contains("Success")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
    }

    public static boolean disableApp(Context context, final String packageName) {
        try {
            ArrayList<String> result;
            // From Ice Cream Sandwich on, disable-user is tried first; older releases go straight
            // to pm disable.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                result = runRootCommand("pm disable-user " + quoteShellArg(packageName));
            } else {
                result = runRootCommand("pm disable " + quoteShellArg(packageName));
            }
            if (result != null) {
                // Falls back to plain pm disable whenever the first line of the first attempt
                // lacks disabled; the outcome is then judged on this second result alone, which
                // can itself be null, hence the repeated check below.
                if (!result.get(0).contains("disabled")) {
                    result = runRootCommand("pm disable " + quoteShellArg(packageName));
                }
            }
            if (result != null) {
                if (result.get(0).contains("disabled")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
    }

    public static boolean uninstallApp(final String packageName) {
        try {
            ArrayList<String> result = runRootCommand("pm uninstall " + quoteShellArg(packageName));
            if (result != null && result.get(0).contains("Success")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }

    }

    public static boolean enableApp(Context context, final String packageName) {
        try {
            ArrayList<String> result = runRootCommand("pm enable " + quoteShellArg(packageName));

            // Success here is the word enabled in the first line, unlike the Success test used by
            // install, uninstall and clear.
            if (result != null && result.get(0).contains("enabled")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }

    }

    // Blocks until the command has finished; logs a stack trace whenever it is neither executing nor finished.
    private static void waitForShell(Shell shell, Command action) {
        while (!action.isFinished()) {
            // Waits on the command's own monitor with a two-second cap, so a completion notice
            // missed between checks only delays the loop; the inner recheck keeps it from waiting
            // after the command already finished.
            synchronized (action) {
                try {
                    if (!action.isFinished()) {
                        action.wait(2000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed and waiting resumes; there is no overall
                    // deadline, so the method returns only once the command reports finished.
                    e.printStackTrace();
                }
            }

            // The shell flags only choose among branches that each print the current stack; none
            // of them ends the wait.
            if (!action.isExecuting() && !action.isFinished()) {
                if (shell.isExecuting || shell.isReading) {
                    if (!shell.isExecuting || shell.isReading) {
                        Exception e = new Exception();
                        e.setStackTrace(Thread.currentThread().getStackTrace());
                        e.printStackTrace();
                    } else {
                        Exception e = new Exception();
                        e.setStackTrace(Thread.currentThread().getStackTrace());
                        e.printStackTrace();
                    }
                } else {
                    Exception e = new Exception();
                    e.setStackTrace(Thread.currentThread().getStackTrace());
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns the command's output lines in the order they were reported, an empty list when
     * nothing was printed, or null when getting the shell or adding the command throws.
     */
    public static ArrayList<String> runRootCommand(String command) {
        final ArrayList<String> output = new ArrayList<String>();
        Command commandCapture = new Command(3, false, command) {
            @Override
            public void commandOutput(int id, String line) {
                output.add(line);
                super.commandOutput(id, line);
            }
        };
        try {
            RootShell.getShell(true).add(commandCapture);
            waitForShell(RootShell.getShell(true), commandCapture);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
        return output;
    }

    /**
     * Renames path/fileName to path/newname in the same directory: path /system/app, fileName
     * a.apk and newname b.apk run mv '/system/app/a.apk' '/system/app/b.apk'. Errors are logged
     * and not reported to the caller.
     */
    public static void moveFile(String path, String fileName, String newname) {
        File from = new File(path + "/" + fileName);
        File to = new File(path + "/" + newname);
        // An empty new name ends the call before any remount or shell command.
        if (newname.length() < 1)
            return;
        try {
            // Remounts only when /system looks read-only; the remount argument is
            // backslash-escaped while the mv arguments are single-quoted.
            if (!isSystemWritable())
                RootTools.remount(escapeShellArg(path), "rw");
            // runCommand uses the non-root shell and discards output, so the rename's outcome is
            // not checked.
            runCommand("mv " + quoteShellArg(from.getAbsolutePath()) + " " + quoteShellArg(to.getAbsolutePath()));
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads /proc/mounts and decides from the first line mentioning both /dev/block and /system:
     * true only if that line contains rw anywhere. A missing file, a read error or no such line
     * gives false.
     */
    private static boolean isSystemWritable() {
        File rw = new File("/proc/mounts");
        final StringBuilder output = new StringBuilder();
        if (rw.exists()) {
            try {
                InputStream inputStream = new FileInputStream(rw.toString());
                DataInputStream in = new DataInputStream(inputStream);
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(in));
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    output.append(strLine + "\n");
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            String[] lines = output.toString().split("\n");
            for (String string : lines) {
                if (string.contains("/dev/block") && string.contains("/system")) {
                    // A plain substring test: for a line whose options are ro,relatime no rw
                    // appears, so the result is false.
                    if (string.contains("rw")) {
                        return true;
                    } else if (string.contains("ro")) {
                        return false;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }
        return false;
    }


    // Backslash-escapes characters the shell would otherwise interpret.
    private static String escapeShellArg(String arg) {
        // Each matched character is prefixed with a backslash through the captured group, so a
        // b(c) becomes a\ b\(c\).
        return arg.replaceAll("(\\(|\\)|\\[|\\]|\\s|'|\"|`|\\{|\\}|&|\\\\|\\?)",
                "\\\\$1");
    }

    // Wraps an argument in single quotes so the shell passes it through literally.
    private static String quoteShellArg(String arg) {
        // Each embedded quote closes the quoted string, adds an escaped quote and reopens it, so
        // it's becomes 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Same as runRootCommand, but the root shell is looked up with the given open timeout for both
     * submitting and waiting. Returns null on failure.
     */
    public static ArrayList<String> runShellLines(String command, int timeout) {
        final ArrayList<String> output = new ArrayList<String>();
        Command commandCapture = new Command(3, false, command) {
            @Override
            public void commandOutput(int id, String line) {
                output.add(line);
                super.commandOutput(id, line);
            }
        };
        try {
            RootShell.getShell(true, timeout).add(commandCapture);
            waitForShell(RootShell.getShell(true, timeout), commandCapture);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
        return output;
    }

    /**
     * Runs command in the non-root shell with id 0, discards its output and blocks until it
     * finishes; any failure is only logged.
     */
    private static void runCommand(String command) {
        Command commandCapture = new Command(0, command);

        try {
            RootShell.getShell(false).add(commandCapture);
            waitForShell(RootShell.getShell(false), commandCapture);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the public APK path of an installed package, or null when the lookup fails for any
     * reason, including an unknown package name, since the exception is swallowed.
     */
    public static String getApkPath(Context context, String packageName) {
        String apkPath = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            apkPath = info.applicationInfo.publicSourceDir;
        } catch (Exception e) {
        }
        return apkPath;
    }

}

/*
 * Stand-in for the root tools library: it asks the root shell who it is, looks for busybox on the
 * PATH, kills processes by name and remounts file systems through the root shell.
 */
package com.stericson.RootTools;

import com.stericson.RootShell.RootShell;
import com.stericson.RootShell.execution.Command;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RootTools {

    public static boolean isAccessGiven() {
        final List<String> lines = new ArrayList<>();
        RootShell.getShell(true).add(new Command(0, "id") {
            @Override
            public void commandOutput(int id, String line) {
                lines.add(line);
            }
        });
        for (String line : lines) {
            if (line.contains("uid=0")) return true;
        }
        return false;
    }

    public static boolean isBusyboxAvailable() {
        for (String dir : System.getenv("PATH").split(":")) {
            if (new File(dir, "busybox").canExecute()) return true;
        }
        return false;
    }

    /**
     * Kills every process whose name (its first command-line word) is exactly processName.
     * Returns whether one was found.
     */
    public static boolean killProcess(String processName) {
        boolean found = false;
        File[] entries = new File("/proc").listFiles();
        if (entries == null) return false;
        for (File entry : entries) {
            if (!entry.getName().matches("\\d+")) continue;
            try {
                String cmdline = new String(Files.readAllBytes(new File(entry, "cmdline").toPath()));
                int end = cmdline.indexOf('\0');
                if ((end < 0 ? cmdline : cmdline.substring(0, end)).equals(processName)) {
                    found = true;
                    RootShell.getShell(true).add(new Command(0, "kill -9 " + entry.getName()));
                }
            } catch (Exception e) {
                // The process ended while it was being read.
            }
        }
        return found;
    }

    /**
     * Remounts the file system that holds path, found in /proc/mounts. mode is "rw" or "ro".
     * Returns false when no mounted file system holds the path.
     */
    public static boolean remount(String path, String mode) {
        String mountPoint = null;
        try (BufferedReader mounts = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = mounts.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length > 1 && path.startsWith(fields[1])
                        && (mountPoint == null || fields[1].length() > mountPoint.length())) {
                    mountPoint = fields[1];
                }
            }
        } catch (IOException e) {
            return false;
        }
        if (mountPoint == null) return false;
        RootShell.getShell(true).add(new Command(0, "mount -o " + mode + ",remount " + mountPoint));
        return true;
    }
}

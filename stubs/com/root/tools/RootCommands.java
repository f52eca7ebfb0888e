/*
 * Stand-in for the root tools library: looks for busybox on the PATH, and kills processes by name
 * through the root shell.
 */
package com.root.tools;

import java.io.File;
import java.nio.file.Files;

public class RootCommands {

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
                    com.b.a.a_2.a(true).a(new com.b.a.b.a_2(0, "kill -9 " + entry.getName()));
                }
            } catch (Exception e) {
                // The process ended while it was being read.
            }
        }
        return found;
    }
}

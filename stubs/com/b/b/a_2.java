/*
 * Stand-in for the root-shell library's remount, under the name the app calls: it remounts the
 * file system that holds a path, found in /proc/mounts, through the root shell.
 */
package com.b.b;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class a_2 {

    /**
     * mode is "rw" or "ro". Returns false when no mounted file system holds the path.
     */
    public static boolean a(String path, String mode) {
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
        com.b.a.a_2.a(true).a(new com.b.a.b.a_2(0, "mount -o " + mode + ",remount " + mountPoint));
        return true;
    }
}

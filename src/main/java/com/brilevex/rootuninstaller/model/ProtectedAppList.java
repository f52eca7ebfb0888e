/*
 * Holds a fixed set of package names and reports whether a given name is in it, by exact string
 * match.
 */
package com.brilevex.rootuninstaller.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ProtectedAppList {
    static String[] packages = {
            "com.samsung.aasaservice",
            "com.sec.android.emergency",
            "com.sec.android.app.sbrowser",
            "com.sec.android.AutoPreconfig",
            "com.android.dreams.basic",
            "com.sec.factory.camera",
            "com.sec.android.emergencylauncher",
    };

    /**
     * Copied from packages when the class loads, so later changes to that array do not affect
     * lookups.
     */
    public static final Set<String> packageSet = new HashSet<>(Arrays.asList(packages));

    public static boolean isListed(String pack) {
        return packageSet.contains(pack);
    }
}

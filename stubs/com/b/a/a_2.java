/*
 * Stand-in for the root-shell library's shell lookup, under the name the app calls: one root shell
 * and one plain shell, each made on first use.
 */
package com.b.a;

import com.b.a.b.b;

public class a_2 {

    private static b rootShell;
    private static b plainShell;

    public static synchronized b a(boolean root) {
        if (root) {
            if (rootShell == null) rootShell = new b(true);
            return rootShell;
        }
        if (plainShell == null) plainShell = new b(false);
        return plainShell;
    }

    /**
     * A shell process starts at once here, so there is nothing for the open timeout to wait for.
     */
    public static b a(boolean root, int timeout) {
        return a(root);
    }
}

/*
 * Stand-in for the root-shell library's shell lookup: one root shell and one plain shell, each
 * made on first use.
 */
package com.stericson.RootShell;

import com.stericson.RootShell.execution.Shell;

public class RootShell {

    private static Shell rootShell;
    private static Shell plainShell;

    public static synchronized Shell getShell(boolean root) {
        if (root) {
            if (rootShell == null) rootShell = new Shell(true);
            return rootShell;
        }
        if (plainShell == null) plainShell = new Shell(false);
        return plainShell;
    }

    /**
     * A shell process starts at once here, so there is nothing for the open timeout to wait for.
     */
    public static Shell getShell(boolean root, int timeout) {
        return getShell(root);
    }
}

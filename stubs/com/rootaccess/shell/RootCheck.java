/*
 * Stand-in for the root check library: it asks the root shell who it is.
 */
package com.rootaccess.shell;

import java.util.ArrayList;
import java.util.List;

public class RootCheck {

    public static boolean hasRoot() {
        final List<String> lines = new ArrayList<>();
        com.b.a.a_2.a(true).a(new com.b.a.b.a_2(0, "id") {
            @Override
            public void a(int id, String line) {
                lines.add(line);
            }
        });
        for (String line : lines) {
            if (line.contains("uid=0")) return true;
        }
        return false;
    }
}

/*
 * Stand-in for the root-shell library's shell, under the name the app calls: each command runs in
 * a real shell process (su for a root shell, sh otherwise), and its output lines, standard error
 * included, go back to the command in order.
 */
package com.b.a.b;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class b {

    /**
     * True while a command runs in this shell.
     */
    public volatile boolean b_3;
    /**
     * True while the shell reads a command's output.
     */
    public volatile boolean c;
    private final boolean root;

    public b(boolean root) {
        this.root = root;
    }

    /**
     * Runs the command and returns once it has finished.
     */
    public a_2 a(a_2 command) {
        command.started();
        b_3 = true;
        try {
            Process process = new ProcessBuilder(root ? "su" : "sh").redirectErrorStream(true).start();
            try (Writer input = new OutputStreamWriter(process.getOutputStream())) {
                for (String line : command.commands) {
                    input.write(line + "\n");
                }
            }
            c = true;
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = output.readLine()) != null) {
                command.a(command.id, line);
            }
            process.waitFor();
        } catch (Exception e) {
            Log.w("Shell", "command failed", e);
        } finally {
            c = false;
            b_3 = false;
            command.done();
        }
        return command;
    }
}

/*
 * Stand-in for the root-shell library's shell: each command runs in
 * a real shell process (su for a root shell, sh otherwise), and its output lines, standard error
 * included, go back to the command in order.
 */
package com.stericson.RootShell.execution;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class Shell {

    /**
     * True while a command runs in this shell.
     */
    public volatile boolean isExecuting;
    /**
     * True while the shell reads a command's output.
     */
    public volatile boolean isReading;
    private final boolean root;

    public Shell(boolean root) {
        this.root = root;
    }

    /**
     * Runs the command and returns once it has finished.
     */
    public Command add(Command command) {
        command.started();
        isExecuting = true;
        try {
            Process process = new ProcessBuilder(root ? "su" : "sh").redirectErrorStream(true).start();
            try (Writer input = new OutputStreamWriter(process.getOutputStream())) {
                for (String line : command.commands) {
                    input.write(line + "\n");
                }
            }
            isReading = true;
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = output.readLine()) != null) {
                command.commandOutput(command.id, line);
            }
            process.waitFor();
        } catch (Exception e) {
            Log.w("Shell", "command failed", e);
        } finally {
            isReading = false;
            isExecuting = false;
            command.done();
        }
        return command;
    }
}

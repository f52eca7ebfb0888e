/*
 * Stand-in for the root-shell library's command: the shell lines to run, a callback for each
 * output line, and whether it is executing or finished.
 */
package com.stericson.RootShell.execution;

public class Command {

    final int id;
    final String[] commands;
    private volatile boolean executing;
    private volatile boolean finished;

    /**
     * handlerEnabled asks for output through the main thread's handler; here each line comes on
     * the thread that runs the command.
     */
    public Command(int id, boolean handlerEnabled, String... commands) {
        this(id, commands);
    }

    public Command(int id, String... commands) {
        this.id = id;
        this.commands = commands;
    }

    /**
     * Receives each output line, in order.
     */
    public void commandOutput(int id, String line) {
    }

    public boolean isExecuting() {
        return executing;
    }

    public boolean isFinished() {
        return finished;
    }

    void started() {
        executing = true;
    }

    synchronized void done() {
        executing = false;
        finished = true;
        notifyAll();
    }
}

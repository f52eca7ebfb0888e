/*
 * Stand-in for the root-shell library's command, under the name the app calls: the shell lines to
 * run, a callback for each output line, and whether it is executing or finished.
 */
package com.b.a.b;

public class a_2 {

    final int id;
    final String[] commands;
    private volatile boolean executing;
    private volatile boolean finished;

    /**
     * handlerEnabled asks for output through the main thread's handler; here each line comes on
     * the thread that runs the command.
     */
    public a_2(int id, boolean handlerEnabled, String... commands) {
        this(id, commands);
    }

    public a_2(int id, String... commands) {
        this.id = id;
        this.commands = commands;
    }

    /**
     * Receives each output line, in order.
     */
    public void a(int id, String line) {
    }

    /**
     * True while the command runs.
     */
    public boolean d() {
        return executing;
    }

    /**
     * True once the command has finished.
     */
    public boolean e() {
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

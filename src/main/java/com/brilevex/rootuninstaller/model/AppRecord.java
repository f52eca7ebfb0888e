package com.brilevex.rootuninstaller.model;

/**
 * Model class representing one service of an app: its class name, package, running and enabled
 * state, and its short name.
 */
public class AppRecord{
    public String className;
    public String packageName;
    public boolean isRunning;
    public boolean isEnabled;
    public String serviceName;
}

package com.brilevex.rootuninstaller.model;

/**
 * Model class representing an app info record
 */
public class AppRecord{
    public String label;
    public String packageName;
    public boolean isSystem;
    public boolean isEnabled;
    public String sourceDir;
}

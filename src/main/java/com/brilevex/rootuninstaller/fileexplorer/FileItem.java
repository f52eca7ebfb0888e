/*
 * Holds the name, summary, date, path and icon name of one explorer row. Rows are ordered by name,
 * ignoring case, so Collections.sort can arrange them.
 */
package com.brilevex.rootuninstaller.fileexplorer;

public class FileItem implements Comparable {

    private String name;
    private String path;
    private String date;
    private String summary;
    private String iconName;

    public FileItem(String name, String description, String date, String path, String icon) {
        this.name = name;
        this.summary = description;
        this.date = date;
        this.path = path;
        this.iconName = icon;
    }

    /**
     * Compares the lowercased names. It throws IllegalArgumentException when this name is null,
     * and a null name on the other item fails on its toLowerCase call.
     */
    public int compareByName(FileItem other) {
        if (this.name != null) {
            return this.name.toLowerCase().compareTo(other.getName().toLowerCase());
        } else {
            throw new IllegalArgumentException();
        }
    }

    public String getSummary() {
        return summary;
    }

    public String getDate() {
        return date;
    }

    public String getIconName() {
        return iconName;
    }

    @Override
    public int compareTo(Object obj) {
        // The cast means comparing with anything other than a FileItem throws ClassCastException.
        return compareByName((FileItem) obj);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

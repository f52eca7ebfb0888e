/*
 * Serializable record describing one installed app: identity, version, SDK levels, sizes, APK
 * file, install date, a selection flag and an int state, filled through setters and read back
 * through getters. Two methods derive display text from stored fields: formatInstallDate and
 * getFormattedSize.
 */
package com.brilevex.rootuninstaller.model;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppInfo implements Serializable {

    private String packageName;
    private String label;
    private String category;
    private String appName;
    private String versionName;
    /**
     * Transient because Drawable is not serializable; after an AppInfo is deserialized the icon is
     * null until setIcon is called again.
     */
    private transient Drawable icon;
    private int versionCode;
    private double dataSize;
    private double codeSize;
    private double totalSize;
    private boolean selected;
    /**
     * File is serializable, so the APK path survives serialization along with the other
     * non-transient fields.
     */
    private File apkFile;
    private int state;
    private int uid;
    private Date installDate;
    private int sdkVersion;
    private int targetSdk;

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setDataSize(double data) {
        this.dataSize = data;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }

    public void setAppName(String appName) {
        this.appName = appName;

    }

    public void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Builds a new SimpleDateFormat on every call with the default locale; format must be a valid
     * pattern and installDate must be set. For example yyyy-MM-dd gives a four-digit year, then
     * two-digit month and day.
     */
    public String formatInstallDate(String format) {
        return new SimpleDateFormat(format).format(installDate);
    }

    public void setCodeSize(double code) {
        this.codeSize = code;
    }

    public void setTargetSdk(int targetSdkVersion) {
        this.targetSdk = targetSdkVersion;

    }

    public int getTargetSdk() {
        return targetSdk;
    }

    public void setTotalSize(double total) {
        this.totalSize = total;

    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getUid() {
        return uid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public File getApkFile() {
        return apkFile;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Date getInstallDate() {
        return installDate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getState() {
        return state;
    }

    public double getDataSize() {
        return dataSize;
    }

    public double getCodeSize() {
        return codeSize;
    }

    public String getFormattedSize() {

        // Two decimals in the default locale, so 1536.5 becomes 1536.50, or 1536,50 where a comma
        // is the decimal separator; no unit is appended.
        String formatted = "";
        try {
            formatted = String.format("%.2f", totalSize);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is 0 with no decimals, not 0.00.
            formatted = "0";
        }
        return formatted;
    }

    public double getTotalSize() {
        return totalSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getCategory() {
        return category;
    }

    public Drawable getIcon() {
        return icon;
    }

}

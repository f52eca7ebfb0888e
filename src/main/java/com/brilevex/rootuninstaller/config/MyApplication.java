/*
 * Application subclass created once per process: onCreate sets up Crashlytics crash reporting
 * through Fabric, then turns on the app lock through the LockManager singleton, and the class also
 * holds an in-memory enabled flag.
 */
package com.brilevex.rootuninstaller.config;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import me.dawson.applock.core.LockManager;

public class MyApplication extends Application {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        LockManager.getInstance().enableAppLock(this);
    }
}

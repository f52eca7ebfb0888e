package com.brilevex.rootuninstaller.config;

import a.a.a.a.c;
import a.a.a.a.i;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import me.dawson.applock.core.LockManager;

public class MyApplication extends Application {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Crashlytics is passed as the only kit, and that call comes before any other setup runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        i[] kits = new i[1];
        kits[0] = new Crashlytics();
        c.a(this, kits);
        LockManager.getInstance().enableAppLock(this);
    }
}

/*
 * Wraps the app's default SharedPreferences in a lazily created singleton. Each put method commits
 * its own edit and returns the shared instance, so writes can be chained. Each get method reads
 * one key, returning the caller's default when the key is absent.
 */
package com.brilevex.rootuninstaller.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private static PreferenceStore instance;
    private SharedPreferences prefs;

    private PreferenceStore(Context ctx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static PreferenceStore getInstance(Context ctx) {
        // Only the Context from the first call is used; later Context arguments are ignored once
        // the instance exists.
        if (instance == null)
            instance = new PreferenceStore(ctx);
        return instance;
    }

    public PreferenceStore putInt(String key, int value) {
        // commit blocks until the edit is saved, so one put in a chain finishes before the next
        // starts.
        prefs.edit().putInt(key, value).commit();
        return instance;
    }

    public PreferenceStore putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
        return instance;
    }

    public PreferenceStore putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}

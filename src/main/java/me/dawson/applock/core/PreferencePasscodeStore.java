/*
 * Keeps the passcode in step between the inherited passcodes collection and one key of the default
 * shared preferences. The constructor loads a saved passcode, addPasscode replaces it, clear drops
 * it from both places, and verifyPasscode checks memory only.
 */
package me.dawson.applock.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the one passcode in the app's preferences, so it survives a restart. Failed checks are
 * counted in attempts until the right passcode is entered.
 */
public class PreferencePasscodeStore extends PasscodeStore {

    private static final String KEY = "app_lock_passcode";
    private final SharedPreferences prefs;

    public PreferencePasscodeStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String saved = prefs.getString(KEY, null);
        if (saved != null) passcodes.add(saved);
    }

    @Override
    public void clear() {
        passcodes.clear();
        attempts = 0;
        prefs.edit().remove(KEY).commit();
    }

    @Override
    public boolean addPasscode(String passcode) {
        // A null or empty entry is refused before the old passcode is cleared, so the stored one
        // stays.
        if (passcode == null || passcode.isEmpty()) return false;
        passcodes.clear();
        passcodes.add(passcode);
        return prefs.edit().putString(KEY, passcode).commit();
    }

    @Override
    public boolean isEnabled() {
        return !passcodes.isEmpty();
    }

    @Override
    public boolean verifyPasscode(String passcode) {
        // A match resets the failure count to zero and each miss adds one. For example, two wrong
        // entries and then the right one take attempts through 1, 2 and 0.
        if (passcodes.contains(passcode)) {
            attempts = 0;
            return true;
        }
        attempts++;
        return false;
    }
}

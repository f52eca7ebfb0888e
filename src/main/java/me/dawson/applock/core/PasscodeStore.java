/*
 * An abstract passcode store. Subclasses define enabling, adding, checking and clearing, and they
 * share a set of passcodes and an attempt counter.
 */
package me.dawson.applock.core;

import java.util.HashSet;

public abstract class PasscodeStore {

    protected HashSet<String> passcodes = new HashSet<String>();
    protected int attempts = 0;

    public abstract void clear();

    public abstract boolean addPasscode(String passcode);

    public abstract boolean isEnabled();

    public abstract boolean verifyPasscode(String passcode);
}

package com.brilevex.rootuninstaller.activity;

import me.dawson.applock.core.LockAwareActivity;

/**
 * Every screen of the app extends this, so the app lock sees each one. The up arrow of a screen
 * leads back like the Back key.
 */
public class BaseActivity extends LockAwareActivity {

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

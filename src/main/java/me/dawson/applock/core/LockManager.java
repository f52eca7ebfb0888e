package me.dawson.applock.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * Holds the app's passcode store and locks the app: while a passcode is enabled, a screen that
 * starts when none of the app's screens was started asks for the passcode first.
 */
public class LockManager implements LockListener {

    private static LockManager instance;
    private PasscodeStore passcodeStore;
    private int startedActivities = 0;
    /**
     * Set while a screen is rebuilt for a configuration change, which is no return to the app.
     */
    private boolean changingConfigurations;

    public static synchronized LockManager getInstance() {
        if (instance == null) instance = new LockManager();
        return instance;
    }

    public void enableAppLock(Application application) {
        passcodeStore = new PreferencePasscodeStore(application);
        LockAwareActivity.setListener(this);
    }

    public PasscodeStore getPasscodeStore() {
        return passcodeStore;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The unlock screen counts as one of the app's screens but never locks by itself; the
        // passcode screens that Back cancels lock like any other.
        if (startedActivities++ == 0 && !changingConfigurations && passcodeStore.isEnabled()
                && !(activity instanceof AppLockActivity
                && activity.getIntent().getIntExtra("type", AppLockActivity.UNLOCK) == AppLockActivity.UNLOCK)) {
            Intent intent = new Intent(activity, AppLockActivity.class);
            intent.putExtra("type", AppLockActivity.UNLOCK);
            activity.startActivity(intent);
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {
    }
}

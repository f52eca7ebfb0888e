/*
 * Declares seven callbacks, one per activity lifecycle step, each given the activity concerned; an
 * implementer must supply all of them.
 */
package me.dawson.applock.core;

import android.app.Activity;

/**
 * Told of each lifecycle step of every LockAwareActivity.
 */
public interface LockListener {

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivitySaveInstanceState(Activity activity);
}

/*
 * A base activity that reports each lifecycle callback to one static LockListener. In every
 * callback, super runs first and the listener is told only after that, and only if one is set.
 */
package me.dawson.applock.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LockAwareActivity extends AppCompatActivity {


    // Notified of every lifecycle event of these activities when set
    private static LockListener listener;

    /**
     * The field is static, so the listener covers every instance, including ones already running.
     * Passing null stops the notifications.
     */
    public static void setListener(LockListener listener){
        LockAwareActivity.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(listener != null) {
            listener.onActivityCreated(LockAwareActivity.this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(listener != null) {
            listener.onActivityStarted(LockAwareActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(listener != null) {
            listener.onActivityResumed(LockAwareActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(listener != null) {
            listener.onActivityPaused(LockAwareActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(listener != null) {
            listener.onActivityStopped(LockAwareActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(listener != null) {
            listener.onActivityDestroyed(LockAwareActivity.this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(listener != null) {
            // Only the activity is passed on; the saved-state bundle is not.
            listener.onActivitySaveInstanceState(LockAwareActivity.this);
        }
    }
}

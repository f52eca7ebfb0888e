/*
 * Checks the passcode lock end to end. HomePage turns the passcode on, off or changes it through
 * AppLockActivity screens started for a result. LockManager's start counter puts an unlock screen
 * in front when the app comes back, but not after rotation, not on the unlock screen itself and
 * not after Back. Passcode screens are built by hand from the intent their caller queued, given
 * text and OK clicks, and their result code is handed back to HomePage.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevex.rootuninstaller.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import me.dawson.applock.HomePage;
import me.dawson.applock.core.AppLockActivity;
import me.dawson.applock.core.LockManager;
import me.dawson.applock.core.PreferencePasscodeStore;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Before
    public void setUp() throws Exception {
        reset(true);
    }

    /**
     * Opens the passcode screen that activity asked for.
     */
    private static AppLockActivity lockScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume so the screen's views can be filled and clicked.
        return Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
    }

    private static String enter(AppLockActivity lock, String passcode) {
        ((EditText) lock.findViewById(R.id.lock_passcode_et)).setText(passcode);
        click(lock.getWindow().getDecorView(), R.id.lock_ok_bt);
        // Returns the prompt shown after the OK click, which is how each step's outcome is read.
        return ((TextView) lock.findViewById(R.id.lock_message_tv)).getText().toString();
    }

    /**
     * Hands the lock screen's result back to HomePage.
     */
    private static void finish(HomePage home, AppLockActivity lock) {
        assertTrue(lock.isFinishing());
        // The request is taken from the queue here. open only peeked at it, so it is still queued.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, shadowOf(lock).getResultCode(), null);
    }

    /**
     * Presses a HomePage button and opens the passcode screen it asks for.
     */
    private static AppLockActivity open(HomePage home, int button) {
        home.findViewById(button).performClick();
        // peek leaves the request queued so that finish can take it and deliver the result.
        return Robolectric.buildActivity(AppLockActivity.class,
                shadowOf(home).peekNextStartedActivityForResult().intent).setup().get();
    }

    private static HomePage homePage() {
        return Robolectric.buildActivity(HomePage.class).setup().get();
    }

    @Test
    public void enablingAsksTwiceAndRefusesADifferingOrEmptyEntry() {
        HomePage home = homePage();
        Button onOff = (Button) home.findViewById(R.id.password_on_off_bt);
        assertEquals("Turn passcode on", onOff.getText().toString());
        assertFalse(home.findViewById(R.id.password_change_bt).isEnabled());

        AppLockActivity lock = open(home, R.id.password_on_off_bt);
        // The first entry is kept and asked for again, and a different second entry starts over.
        // An empty entry raises a toast instead.
        assertEquals("Enter the new passcode again", enter(lock, "1234"));
        assertEquals("The two entries differ. Enter a new passcode", enter(lock, "9999"));
        enter(lock, "");
        assertEquals("Enter a passcode first", ShadowToast.getTextOfLatestToast());
        enter(lock, "4321");
        enter(lock, "4321");
        // A matching pair sets RESULT_OK, which finish forwards so that HomePage saves the
        // passcode.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        finish(home, lock);

        assertEquals("Passcode saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Turn passcode off", onOff.getText().toString());
        assertTrue(home.findViewById(R.id.password_change_bt).isEnabled());
        // A new store reads the passcode back from the preferences, which shows it was written
        // there.
        assertTrue(new PreferencePasscodeStore(context()).verifyPasscode("4321"));
    }

    @Test
    public void disablingNeedsTheRightPasscode() {
        LockManager.getInstance().getPasscodeStore().addPasscode("1111");
        HomePage home = homePage();
        AppLockActivity lock = open(home, R.id.password_on_off_bt);
        assertEquals("Wrong passcode. Try again", enter(lock, "2222"));
        // A wrong passcode keeps the screen open for another try.
        assertFalse(lock.isFinishing());
        enter(lock, "1111");
        finish(home, lock);
        assertFalse(LockManager.getInstance().getPasscodeStore().isEnabled());
        assertEquals("Turn passcode on", ((Button) home.findViewById(R.id.password_on_off_bt)).getText().toString());
    }

    @Test
    public void changingAsksForTheCurrentPasscodeThenTheNewOneTwice() {
        LockManager.getInstance().getPasscodeStore().addPasscode("1111");
        HomePage home = homePage();
        AppLockActivity lock = open(home, R.id.password_change_bt);
        assertEquals("Enter your current passcode", ((TextView) lock.findViewById(R.id.lock_message_tv)).getText().toString());
        assertEquals("Enter a new passcode", enter(lock, "1111"));
        enter(lock, "5555");
        enter(lock, "5555");
        finish(home, lock);
        // The old passcode no longer verifies, since addPasscode replaces it.
        assertFalse(LockManager.getInstance().getPasscodeStore().verifyPasscode("1111"));
        assertTrue(LockManager.getInstance().getPasscodeStore().verifyPasscode("5555"));
    }

    @Test
    public void theAppAsksForThePasscodeWhenItComesBack() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // Stopping drops LockManager's started count to zero. The passcode is added only now, so
        // the first start did not lock.
        main.pause().stop();
        LockManager.getInstance().getPasscodeStore().addPasscode("1111");
        // Restart is a start with the count at zero and a passcode set, so an unlock screen is
        // started.
        main.restart().resume();

        AppLockActivity lock = lockScreen(main.get());
        assertEquals("Wrong passcode. Try again", enter(lock, "0000"));
        assertFalse(lock.isFinishing());
        enter(lock, "1111");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void comingBackOnTheChangeScreenAsksForThePasscode() {
        ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class).setup();
        LockManager.getInstance().getPasscodeStore().addPasscode("1111");
        home.get().findViewById(R.id.password_change_bt).performClick();
        ActivityController<AppLockActivity> change = Robolectric.buildActivity(AppLockActivity.class,
                shadowOf(home.get()).getNextStartedActivityForResult().intent).setup();
        home.pause().stop();
        change.pause().stop();
        // Both screens are stopped, so restarting the change screen starts from a count of zero. A
        // change-type passcode screen is not exempt, and the lock it asks for has type UNLOCK.
        change.restart();

        AppLockActivity lock = lockScreen(change.get());
        assertEquals(AppLockActivity.UNLOCK, lock.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void turningTheScreenDoesNotLock() {
        LockManager.getInstance().getPasscodeStore().addPasscode("1111");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(shadowOf(main.get()).getNextStartedActivity());
        // Recreation stops the screen while isChangingConfigurations is true, so the next start is
        // not taken as a return and no lock is queued.
        main.recreate();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void theUnlockScreenDoesNotLockByItself() {
        LockManager.getInstance().getPasscodeStore().addPasscode("1111");
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class,
                new Intent().putExtra("type", AppLockActivity.UNLOCK)).setup().get();
        // An unlock-type screen starting at a count of zero is exempt, so it starts no second
        // lock.
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void backOnTheLockLeavesTheApp() {
        LockManager.getInstance().getPasscodeStore().addPasscode("1111");
        MainActivity main = startMain();
        AppLockActivity lock = lockScreen(main);
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        // Back only finishes the lock screen, and the passcode stays enabled.
        assertTrue(LockManager.getInstance().getPasscodeStore().isEnabled());
    }
}

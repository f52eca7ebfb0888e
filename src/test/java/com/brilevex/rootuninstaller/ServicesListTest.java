/*
 * Checks the services screen for one app, which is fed through MainActivity's static fields as the
 * main screen fills them. Each test starts with two enabled services of com.example.alpha:
 * SyncService, which is running, and PushService, which is not. The tests toggle a single switch
 * or the all switch, open the detail, or search. They then compare the shell commands the stubs
 * logged and what the screen shows.
 */
package com.brilevex.rootuninstaller;

import static com.brilevex.rootuninstaller.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brilevex.rootuninstaller.activity.MainActivity;
import com.brilevex.rootuninstaller.activity.ServicesListActivity;
import com.brilevex.rootuninstaller.model.AppRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesListTest {

    /**
     * Both fields are rebuilt in setUp before every test.
     */
    private ServicesListActivity screen;
    private ListView list;

    /**
     * Builds an enabled service record of com.example.alpha. The class name gets the package
     * prefix, so SyncService becomes com.example.alpha.SyncService.
     */
    private static AppRecord service(String className, boolean running) {
        AppRecord record = new AppRecord();
        record.packageName = "com.example.alpha";
        record.className = "com.example.alpha." + className;
        record.serviceName = className;
        record.isRunning = running;
        record.isEnabled = true;
        return record;
    }

    @Before
    public void setUp() throws Exception {
        reset(true);
        // The static fields are set before the activity is built, since it reads them when it
        // starts. hasRoot is set directly because no main screen runs in these tests.
        MainActivity.hasRoot = true;
        MainActivity.appLabel = "Alpha";
        MainActivity.serviceList = new ArrayList<AppRecord>(List.of(service("SyncService", true), service("PushService", false)));
        // visible() attaches the window, so the list lays out its rows and getChildAt returns
        // them.
        screen = Robolectric.buildActivity(ServicesListActivity.class).setup().visible().get();
        list = (ListView) screen.findViewById(R.id.services_listview);
    }

    @Test
    public void eachServiceHasASwitchThatGoesBackWhenTheStateDidNotChange() throws Exception {
        assertEquals("Alpha Services", screen.getTitle().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("SyncService", ((TextView) list.getChildAt(0).findViewById(R.id.service_name_tv)).getText().toString());
        Switch toggle = (Switch) list.getChildAt(0).findViewById(R.id.enable_disable_sw);
        assertTrue(toggle.isChecked());
        // Turning the switch off sends pm disable-user for package/class. Because the state did
        // not change, the switch is expected to stay on and a toast to say so.
        toggle.performClick();
        assertEquals(List.of("pm disable-user com.example.alpha/com.example.alpha.SyncService"), commands());
        assertTrue(toggle.isChecked());
        assertEquals("The state did not change: ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailDisablesSearchesAndCopies() throws Exception {
        // Row 1 is PushService, which is not running and is enabled.
        list.performItemClick(list.getChildAt(1), 1, 0);
        AlertDialog detail = dialog();
        assertEquals("No", ((TextView) detail.findViewById(R.id.dt_service_running)).getText().toString());
        assertEquals("enabled", ((TextView) detail.findViewById(R.id.dt_service_state)).getText().toString());

        // Tapping the class name is expected to copy the full class name to the clipboard.
        detail.findViewById(R.id.dt_class_name).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("com.example.alpha.PushService", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The positive button disables this service. The negative button starts a web search for
        // "What is <service> service Android".
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("pm disable-user com.example.alpha/com.example.alpha.PushService"), commands());

        list.performItemClick(list.getChildAt(1), 1, 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("What is PushService service Android", web.getStringExtra("query"));
    }

    @Test
    public void theAllSwitchStartsOnOnlyWhenEveryServiceIsEnabledAndTogglesThemAll() throws Exception {
        Switch all = (Switch) screen.findViewById(R.id.service_all_sw);
        // The all switch starts on because both services are enabled. Turning it off is expected
        // to disable each service in list order.
        assertTrue(all.isChecked());
        all.performClick();
        // Idling lets the work the click posted run before the log is read.
        idle();
        assertEquals(List.of("pm disable-user com.example.alpha/com.example.alpha.SyncService",
                "pm disable-user com.example.alpha/com.example.alpha.PushService"), commands());

        // With PushService marked disabled, a freshly built screen is expected to start with the
        // all switch off.
        MainActivity.serviceList.get(1).isEnabled = false;
        screen = Robolectric.buildActivity(ServicesListActivity.class).setup().get();
        assertFalse(((Switch) screen.findViewById(R.id.service_all_sw)).isChecked());
    }

    @Test
    public void withoutRootTheAllSwitchShowsTheRootDialog() throws Exception {
        // Root is cleared after the screen is built, so only the switch's action sees the change.
        MainActivity.hasRoot = false;
        ((Switch) screen.findViewById(R.id.service_all_sw)).performClick();
        idle();
        assertEquals("Uninstall", shadowOf(dialog()).getTitle().toString());
        assertTrue(commands().isEmpty());
    }

    @Test
    public void searchFiltersByClassOrPackageName() {
        SearchView search = searchView(screen);
        // "pushq" matches nothing. "push" matches PushService even though the query is lower case,
        // and an empty query shows both services again.
        search.setQuery("pushq", false);
        assertEquals(0, list.getAdapter().getCount());
        search.setQuery("push", false);
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());
    }
}

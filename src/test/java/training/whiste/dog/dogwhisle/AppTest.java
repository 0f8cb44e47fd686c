/*
 * Base for the app's Robolectric tests. reset gives each test a fresh application and Firebase
 * state, and start launches MainActivity, optionally feeding it remote config lines through a
 * temporary file. Tests then drive the app with tab and button clicks, idling the main looper
 * after each one so posted work and dialogs have run before anything is asserted. The remaining
 * helpers read what happened: the shown fragment, the latest dialog and the dialog count, the next
 * started activity, counted log lines and the app's preferences.
 */
package training.whiste.dog.dogwhisle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Starts the app as the launcher does, with helpers shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The bottom navigation tabs, in the order select cycles through them.
     */
    protected static final int[] TABS = {R.id.navigation_home, R.id.navigation_dashboard,
            R.id.navigation_notifications, R.id.navigation_clicker};

    protected Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the Firebase instances and the config file property keeps a previous test's
        // setup from leaking into this one.
        FirebaseApp.clearInstancesForTest();
        System.clearProperty("remoteconfig.file");
    }

    /** Starts MainActivity; the lines ("key=value") are the Remote Config server's, none: the fetch fails. */
    protected MainActivity start(String... remote) throws Exception {
        // With no lines the property stays cleared, so the fetch has nothing to read and fails.
        if (remote.length > 0) {
            File file = File.createTempFile("remote", ".properties");
            Files.write(file.toPath(), Arrays.asList(remote));
            System.setProperty("remoteconfig.file", file.getPath());
        }
        // setup drives the activity through create, start and resume before idling.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Tab selections number from..to; the start is selection 1. */
    protected static void select(Activity activity, int from, int to) {
        for (int selection = from; selection <= to; selection++) {
            // Selection n clicks TABS[(n - 1) % 4]: 1 is home, 2 dashboard, 5 home again and 14
            // dashboard.
            click(activity, TABS[(selection - 1) % TABS.length]);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the latest dialog. */
    protected static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent with a component yields its class name. An implicit one, such as a store or
        // browser link, yields its data URI. Nothing started yields null.
        return intent == null ? null : intent.getComponent() != null
                ? intent.getComponent().getClassName() : intent.getDataString();
    }

    protected static int logged(String tag, String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the prefix is matched, so any parameters logged after it do not affect the
            // count.
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(MainActivity.spKey, Activity.MODE_PRIVATE);
    }

    /** No store app: market links find no activity, web links open a browser. */
    protected void noStoreApp() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        // The browser only needs to exist and accept https views. With checkActivities on,
        // startActivity throws ActivityNotFoundException for an intent no registered activity
        // resolves, such as a market link.
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
    }
}

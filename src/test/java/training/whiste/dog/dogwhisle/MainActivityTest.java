/*
 * Checks MainActivity through the AppTest helpers: start-up with crash reporting, the consent
 * dialog and the whistle tab; remote config defaults against a fetched file; back and volume keys;
 * and the rate, promo and interstitial rules. The rate, promo and interstitial rules depend on how
 * many tab selections have been made. Most tests count selections as select numbers them and
 * record which ones brought a dialog or an ad request, so the expected lists are selection
 * numbers. The last pair checks emulator detection directly and through the event logged for such
 * a device.
 */
package training.whiste.dog.dogwhisle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import training.whiste.dog.dogwhisle.activities.Rate;
import training.whiste.dog.dogwhisle.fragments.InstructionsFragment;
import training.whiste.dog.dogwhisle.fragments.WhistleFragment;

public class MainActivityTest extends AppTest {

    /**
     * The store link and its web fallback for this package, as Rate builds them from the package
     * name.
     */
    static final String STORE = "market://details?id=training.whiste.dog.dogwhisle";
    static final String WEB = "https://play.google.com/store/apps/details?id=training.whiste.dog.dogwhisle";

    @Test
    public void startReportsCrashesAsksConsentOnceAndShowsTheWhistle() throws Exception {
        MainActivity activity = start();
        assertEquals(1, logged("Fabric", "started Crashlytics"));
        assertTrue(shown(activity) instanceof WhistleFragment);
        assertTrue(dialog().isShowing());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("https://privacy-policy.example/"));
        // The consent dialog is declined, yet a second start shows no new dialog, so the question
        // is not repeated after a refusal.
        answer(DialogInterface.BUTTON_NEGATIVE);
        int asked = dialogs();
        start();
        assertEquals(asked, dialogs());
    }

    @Test
    public void remoteConfigStartsWithDefaultsAndActivatesAFetch() throws Exception {
        start();
        // With no config file the fetch fails and the defaults hold: ads are on, from AdMob.
        assertEquals(1, logged("FirebaseAnalytics", "fetch_failed"));
        assertTrue(MainActivity.firebaseShowAds);
        assertEquals("admob", MainActivity.adSource);
        start("show_ads=false", "ads_source=fb");
        assertEquals(1, logged("FirebaseAnalytics", "fetch_successful"));
        assertFalse(MainActivity.firebaseShowAds);
        assertEquals("fb", MainActivity.adSource);
    }

    @Test
    public void backAsksBeforeQuittingAndOpensRateWhileNotRated() throws Exception {
        MainActivity activity = start();
        // Back is consumed and only asks. Declining keeps the activity; confirming finishes it and
        // opens Rate while the show flag is unset.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertEquals("Do you want quit?", shadowOf(dialog()).getMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Rate.class.getName(), started(activity));

        // Once show is false, confirming the quit finishes without starting anything.
        prefs().edit().putBoolean("show", false).commit();
        activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(null, started(activity));
    }

    @Test
    public void volumeKeysMoveTheMusicStream() throws Exception {
        MainActivity activity = start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Each volume key moves the music stream by one step: 5 goes up to 6, then down twice to
        // 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rateDialogStoresTheRatingAndOpensTheStore() throws Exception {
        MainActivity activity = start("show_ads=false");
        // With ads off, selections 2 to 4 end on the clicker tab, where the rate dialog appears.
        select(activity, 2, 4);
        assertEquals("Do you like Dog Whistle?", shadowOf(dialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("show", true));
        assertEquals(STORE, started(activity));
        int shown = dialogs();
        // Selections 5 to 14 include the 14th, which would otherwise bring the dialog again;
        // rating has stopped it.
        select(activity, 5, 14);
        assertEquals(shown, dialogs());

        // Without a store app, the same answer falls back to the web page.
        noStoreApp();
        prefs().edit().putBoolean("show", true).commit();
        activity = start("show_ads=false");
        select(activity, 2, 4);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(WEB, started(activity));
    }

    /** The tab selections, up to the 14th, that brought a dialog. */
    private List<Integer> rateDialogs(MainActivity activity) {
        List<Integer> selections = new ArrayList<>();
        for (int selection = 2; selection <= 14; selection++) {
            // A selection counts as having brought the dialog when the shown-dialog count rises.
            // The dialog is then declined, so later selections start with it closed.
            int before = dialogs();
            select(activity, selection, selection);
            if (dialogs() > before) {
                selections.add(selection);
                answer(DialogInterface.BUTTON_NEGATIVE);
                assertFalse(dialog().isShowing());
            }
        }
        return selections;
    }

    @Test
    public void rateDialogComesOnThe4thAnd14thSelectionWhileAdsAreOffAndNotRated() throws Exception {
        // The dialog needs ads off and show not false; with ads on, or after rating, no selection
        // brings it.
        assertEquals(Arrays.asList(4, 14), rateDialogs(start("show_ads=false")));
        assertEquals(Arrays.asList(), rateDialogs(start("show_ads=true")));
        prefs().edit().putBoolean("show", false).commit();
        assertEquals(Arrays.asList(), rateDialogs(start("show_ads=false")));
    }

    @Test
    public void promoShowsAfterTheFetchAndInsteadOfTheOtherTabs() throws Exception {
        int before = dialogs();
        MainActivity activity = start("promo_text=Try it", "promo_url=com.example.promo");
        // Start shows two dialogs, the last of them the promo.
        assertEquals(before + 2, dialogs());
        assertEquals("New app!", shadowOf(dialog()).getTitle());
        for (int selection = 2; selection <= 5; selection++) {
            select(activity, selection, selection);
            // Selections 2, 3 and 4 each add a promo dialog (before + 3, 4, 5) instead of opening
            // their tab. Selection 5, the home tab, adds none, so the count stays at before + 5.
            assertEquals(before + 2 + Math.min(selection - 1, 3), dialogs());
        }
        assertTrue(shown(activity) instanceof WhistleFragment);
        select(activity, 6, 6);
        // Selection 6 is the dashboard again; the promo still replaces it, and accepting opens the
        // promoted package in the store.
        assertTrue(shown(activity) instanceof WhistleFragment);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.promo", started(activity));
    }

    @Test
    public void promoNeedsTextUrlAndAPackageNotInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Each config lacks the text, lacks the link, or names the package installed above. None
        // of them brings the promo, so selection 2 opens the dashboard's instructions.
        for (String[] remote : new String[][]{{"promo_url=com.example.promo"}, {"promo_text=Try it"},
                {"promo_text=Try it", "promo_url=com.example.installed"}}) {
            MainActivity activity = start(remote);
            int before = dialogs();
            select(activity, 2, 2);
            assertEquals(before, dialogs());
            assertTrue(shown(activity) instanceof InstructionsFragment);
        }
    }

    /** The tab selections, up to the 9th, at which an ad of the tag was requested. */
    private List<Integer> adRequests(MainActivity activity, String tag) {
        List<Integer> selections = new ArrayList<>();
        for (int selection = 2; selection <= 9; selection++) {
            // A request shows up as a new loadAd line under the network's log tag.
            int before = logged(tag, "loadAd");
            select(activity, selection, selection);
            if (logged(tag, "loadAd") > before) {
                selections.add(selection);
            }
        }
        return selections;
    }

    @Test
    public void interstitialComesOnThe3rdAnd9thSelectionWhenAdsAreOnFromTheChosenNetwork() throws Exception {
        // Selections 3 and 9, the notifications and home tabs, request an interstitial, and both
        // are shown. The fb source moves the same schedule to the FacebookAds tag.
        assertEquals(Arrays.asList(3, 9), adRequests(start(), "AdMob"));
        assertEquals(2, logged("AdMob", "show"));
        assertEquals(Arrays.asList(3, 9), adRequests(start("ads_source=fb"), "FacebookAds"));
        assertEquals(2, logged("FacebookAds", "show"));
        // Ads off, or an emulator fingerprint, stop the interstitials.
        assertEquals(Arrays.asList(), adRequests(start("show_ads=false"), "AdMob"));
        ShadowBuild.setFingerprint("generic/sdk_phone");
        assertEquals(Arrays.asList(), adRequests(start(), "AdMob"));
    }

    @Test
    public void failedLoadFallsBackToTheOtherNetworkOnce() throws Exception {
        // With no active network the loads fail. Whichever network is chosen, selections 2 to 3
        // make exactly one load from each network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (String source : new String[]{"fb", "admob"}) {
            // reset is called here because the loop starts the app twice in one test. The log is
            // cleared so each round counts only its own loads.
            reset();
            select(start("ads_source=" + source), 2, 3);
            assertEquals(1, logged("FacebookAds", "loadAd"));
            assertEquals(1, logged("AdMob", "loadAd"));
            ShadowLog.clear();
        }
    }

    @Test
    public void botIsLoggedOnResume() throws Exception {
        // An emulator build makes the first analytics event a probably_bot one, carrying the
        // fingerprint, model and manufacturer.
        ShadowBuild.setFingerprint("generic/sdk_phone");
        ShadowBuild.setModel("sdk_phone");
        start();
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(event.startsWith("probably_bot"));
        assertTrue(event.contains("fingerprint=generic/sdk_phone"));
        assertTrue(event.contains("model=sdk_phone"));
        assertTrue(event.contains("manufacturer="));
    }

    @Test
    public void isRealPhoneRejectsEmulatorsAndTheTestLab() {
        // Robolectric's default build values and an unset test-lab setting count as a real phone.
        assertTrue(Utils.isRealPhone(app));
        Runnable[] emulators = {() -> ShadowBuild.setFingerprint("generic/x86"),
                () -> ShadowBuild.setFingerprint("google/emulator/x86"),
                () -> ShadowBuild.setFingerprint("unknown/x86"),
                () -> ShadowBuild.setModel("google_sdk"),
                () -> ShadowBuild.setModel("Emulator"),
                () -> ShadowBuild.setModel("Android SDK built for x86"),
                () -> ShadowBuild.setManufacturer("Genymotion"),
                () -> ShadowBuild.setProduct("sdk"),
                () -> ShadowBuild.setProduct("google_sdk"),
                () -> Settings.System.putString(app.getContentResolver(), "firebase.test.lab", "true")};
        for (Runnable emulator : emulators) {
            // Each case starts from the default build and a test-lab value of false, so only the
            // one changed value can fail the check.
            ShadowBuild.reset();
            Settings.System.putString(app.getContentResolver(), "firebase.test.lab", "false");
            emulator.run();
            assertFalse(Utils.isRealPhone(app));
        }
    }
}

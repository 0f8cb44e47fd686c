/*
 * Hosts the main screen, where a bottom bar swaps four fragments into one container while remote
 * config decides whether interstitials run, which ad network is tried first and whether a promo
 * dialog appears. onCreate sets up crash reporting, consent, analytics and remote config, fires
 * one interstitial and wires the tab listener. onResume refreshes isRealPhone, which gates the
 * Admob path. A shared tab counter interleaves the rate dialog (ads off) and interstitials (ads
 * on). The "show" flag in the spKey preferences ties the rate dialog, the back-key prompt and the
 * Rate activity together.
 */
package training.whiste.dog.dogwhisle;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.socks.library.KLog;

import io.fabric.sdk.android.Fabric;

import training.whiste.dog.dogwhisle.activities.Rate;
import training.whiste.dog.dogwhisle.fragments.ClickerFragment;
import training.whiste.dog.dogwhisle.fragments.InstructionsFragment;
import training.whiste.dog.dogwhisle.fragments.SoundboardFragment;
import training.whiste.dog.dogwhisle.fragments.WhistleFragment;

/**
 * Receives the consent library's callbacks because onCreate passes this activity to
 * checkIfNeedsToBeShown.
 */
public class MainActivity extends AppCompatActivity
        implements GDPR.IGDPRCallback {

    /**
     * Matched with contains("fb") or contains("admob"), not equality, to choose the first ad
     * network; holds "admob" until loadFirebase overwrites it from "ads_source".
     */
    public static String adSource = "admob";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume up and volume down are consumed here; every other key falls through to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

                // Ask the final question
                dialogBuilder.setMessage("Do you want quit?");

                // Set the positive button with yes name
                // OnClickListener method is use of
                // DialogInterface interface.

                dialogBuilder
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Reads the persisted flag again instead of the field, and
                                // defaults to true when "show" was never written, so the Rate
                                // screen appears until the rate dialog's Rate button stores false.
                                sharedPreferences = getSharedPreferences(spKey, MODE_PRIVATE);
                                boolean shouldShowRateDialog = sharedPreferences.getBoolean("show", true);
                                if (shouldShowRateDialog) {
                                    Intent myIntent = new Intent(getBaseContext(), Rate.class);
                                    startActivity(myIntent);
                                }
                                // The activity finishes whether or not the Rate activity was
                                // started.
                                finish();
                            }
                        }) ;
                // set the No button
                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


                // Create the alert dialog using alert dialog builder
                AlertDialog alertDialog = dialogBuilder.create();

                // Finally, display the dialog when user press back button
                alertDialog.show();
                // Returning true consumes the back press, so the activity stays open unless the
                // user picks Yes.
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Targets the music stream with the system volume UI, so the keys change playback
                // volume even while nothing is playing.
                this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                //do nothing
                break;
        }
        // Unhandled keys return false so the framework still processes them.
        return false;
    }

    private String TAG = "main";
    private AudioManager audio;

    private FirebaseAnalytics mFirebaseAnalytics;

    //new admob
    private InterstitialAd admobInterstitialAd;
    /**
     * Static, written from "show_ads" both at startup and after a successful fetch; it picks
     * whether tab switches lead to interstitials or the rate dialog.
     */
    public static boolean firebaseShowAds = false;

    //firebase vars
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Both promo fields must be non-empty before showPromoDialog will act.
     */
    private String firebasePromoText;
    private String firebasePromoURL;

    SharedPreferences sharedPreferences;
    public static String spKey = "MySharedData";

    //ad vars
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Counts every tab selection and is never reset, so the modulo checks in the tab listener
     * repeat on a fixed cycle.
     */
    int adCounter = 0;
    /**
     * In-memory copy of the "show" preference, kept in step when Rate is clicked so the dialog
     * stops without rereading preferences.
     */
    private boolean shouldShowRateDialog = true;

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the Admob gate follows the latest Utils.isRealPhone result.
        isRealPhone = Utils.isRealPhone(MainActivity.this);
        if (!isRealPhone){
            Bundle bundle = new Bundle();
            bundle.putString("model", Build.MODEL);
            bundle.putString("manufacturer", Build.MANUFACTURER);

            bundle.putString("fingerprint", Build.FINGERPRINT);
            mFirebaseAnalytics.logEvent("probably_bot", bundle);
            // Logs a second event whose name is the raw fingerprint itself.
            mFirebaseAnalytics.logEvent(Build.FINGERPRINT, null);
        }


    }

    /**
     * Starts false, so showAdmobInterstitial loads nothing until onResume has set it to true.
     */
    public boolean isRealPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);

        // The consent check needs mSetup stored in the field because onConsentNeedsToBeRequested
        // later reuses it to show the dialog.
        GDPR.getInstance().init(this);
        mSetup = new GDPRSetup(GDPRDefinitions.ADMOB)
                .withPrivacyPolicy("https://privacy-policy.example/");
        GDPR.getInstance().checkIfNeedsToBeShown( this, mSetup);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Must run before showInterstitial so adSource and firebaseShowAds are already read, from
        // defaults or previously activated values.
        loadFirebase();
        // Called before onResume, so on a fresh start isRealPhone is still false and only the fb
        // path can load anything.
        showInterstitial();

        sharedPreferences = getSharedPreferences(spKey, MODE_PRIVATE);
        shouldShowRateDialog = sharedPreferences.getBoolean("show", true);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        audio = (AudioManager) getSystemService(AUDIO_SERVICE);

        BottomBar bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                Log.e(TAG, "onTabSelected: " + firebaseShowAds);
                adCounter += 1;
                // Fires on selections 4, 14, 24 and so on, and only when ads are off and the user
                // has not rated yet.
                if (adCounter % 10 == 4 && !firebaseShowAds && shouldShowRateDialog) {
                    showRateDialog();
                }

                // Fires on selections 3, 9, 15 and so on while ads are on.
                if (adCounter % 6 == 3 && firebaseShowAds) {
                    showInterstitial();
                }

                if (tabId == R.id.navigation_home) {
                    WhistleFragment fragment = new WhistleFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer,
                                    fragment)
                            .commit();
                }
                // Because of &&, showPromoDialog runs only for this tab; when it shows the promo
                // the fragment is not swapped and the old one stays.
                if (tabId == R.id.navigation_dashboard
                        && !showPromoDialog()) {
                    InstructionsFragment fragment = new InstructionsFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer,
                                    fragment)
                            .commit();
                }

                if (tabId == R.id.navigation_notifications
                        && !showPromoDialog()) {
                    SoundboardFragment fragment = new SoundboardFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer,
                                    fragment)
                            .commit();
                }

                if (tabId == R.id.navigation_clicker
                        && !showPromoDialog()) {
                    ClickerFragment fragment = new ClickerFragment();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.contentContainer,
                                    fragment)
                            .commit();
                }
            }
        });

    }

    /**
     * Returns false only when the package manager throws NameNotFoundException for the given name.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void loadFirebase() {

        FirebaseApp.initializeApp(this);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Create Remote Config settings with developer mode disabled.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        // Apply Remote Config settings
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The fetch is asynchronous, so the reads below return defaults or the last activated
        // values, and the fresh values arrive in the fetch callback.
        fetchRemoteConfig();

        firebaseShowAds = mFirebaseRemoteConfig.getBoolean("show_ads");
        firebasePromoText = mFirebaseRemoteConfig.getString("promo_text");
        firebasePromoURL = mFirebaseRemoteConfig.getString("promo_url");
        adSource = mFirebaseRemoteConfig.getString("ads_source");
        KLog.e("firebaseShowAds " + firebaseShowAds);

    }

    private void showRateDialog() {
        final String rateDialogEvent = "show_rate_dialog";
        mFirebaseAnalytics.logEvent(rateDialogEvent, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        // Theme_Material exists only from Lollipop on, so older devices fall back to the default
        // dialog theme.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            alertBuilder = new AlertDialog.Builder(this);
        }
        alertBuilder.setTitle("Do you like Dog Whistle?")
                .setMessage("If you like app, please rate or comment it on Google Play. Make developer happy :)")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("show", false);
                        // commit writes synchronously, so the flag is stored before the store page
                        // opens and this activity may be paused.
                        editor.commit();

                        shouldShowRateDialog = false;
                        mFirebaseAnalytics.logEvent(rateDialogEvent + "_clicked", null);
                        String appName = getApplicationContext().getPackageName();
                        try {
                            Intent appStoreIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                            "market://details?id="
                                                    + appName));
                            // When no app handles market: URIs, ActivityNotFoundException switches
                            // to the web store page for the same package.
                            startActivity(appStoreIntent);
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                            "https://play.google.com/store/apps/details?id="
                                                    + appName)));
                        }

                    }

                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        }).show();
    }

    private boolean showPromoDialog() {

        PackageManager pm = getPackageManager();

        // Shows the promo only when both texts are non-empty and promo_url, treated as a package
        // name, is not installed on the device.
        if (firebasePromoText != null && !firebasePromoText.isEmpty() && firebasePromoURL != null && !firebasePromoURL.isEmpty()
                && !isPackageInstalled(firebasePromoURL, pm)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                alertBuilder = new AlertDialog.Builder(this);
            }
            alertBuilder.setTitle("New app!")
                    .setMessage(firebasePromoText)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // promo_url is used as a package id in both the market and web links,
                            // not as a full URL.
                            String appName = firebasePromoURL;
                            try {
                                Intent appStoreIntent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                                "market://details?id="
                                                        + appName));
                                startActivity(appStoreIntent);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(
                                                "https://play.google.com/store/apps/details?id="
                                                        + appName)));
                            }
                        }

                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
            // Returning true tells the tab listener to skip swapping in the fragment.
            return true;
        }
        return false;
    }

    private void fetchRemoteConfig() {

        // 60 * 60 * 24 = 86400 seconds; developer mode is disabled in loadFirebase, so this value
        // is the one normally passed to fetch.
        long cacheExpiration = 60 * 60 * 24; // 24 hours in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // The listener is bound to this activity, so the Tasks API drops it once the activity
        // stops.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            KLog.e();

                            mFirebaseAnalytics.logEvent("fetch_successful", null);

                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();

                            // Read only after activateFetched, since fetched values are not
                            // returned until activated.
                            firebaseShowAds = mFirebaseRemoteConfig.getBoolean("show_ads");
                            firebasePromoText = mFirebaseRemoteConfig.getString("promo_text");
                            firebasePromoURL = mFirebaseRemoteConfig.getString("promo_url");
                            adSource = mFirebaseRemoteConfig.getString("ads_source");
                            // Offers the promo as soon as new config arrives, not only on tab
                            // switches.
                            showPromoDialog();
                        }
                        else {
                            KLog.e("Fetch Failed");
                            mFirebaseAnalytics.logEvent("fetch_failed", null);
                        }
                    }
                });
    }

    private void showInterstitial() {
        KLog.e(adSource);
        // Any ads_source containing "fb" starts with the fb network; every other value, including
        // an empty one, starts with Admob.
        if (adSource.contains("fb")) {
            showFbintersitial();
        } else {
            showAdmobInterstitial();
        }
    }

    private void showFbintersitial() {
        String PLACEMENT_ID = "YOUR_PLACEMENT_ID";
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, PLACEMENT_ID);
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                KLog.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                KLog.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                KLog.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Falls back to Admob only when fb was the first choice; for adSource "fb", an fb
                // error tries Admob, and an Admob failure then stops because "fb" lacks "admob".
                if (adSource.contains("fb")) {
                    showAdmobInterstitial();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                KLog.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                KLog.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                KLog.d(TAG, "Interstitial ad impression logged!");
            }
        });
        // Loading is asynchronous; display happens in onAdLoaded and fallback in onError.
        fbInterstitialAd.loadAd();
    }

    private GDPRSetup mSetup;

    private void showAdmobInterstitial() {
        // When isRealPhone is false no request is made and no failure callback fires, so no
        // fallback to fb follows.
        if(isRealPhone) {
            admobInterstitialAd = new InterstitialAd(this);
            admobInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    admobInterstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                    super.onAdFailedToLoad(i);
                    // Mirrors the fb fallback: for adSource "admob", a failed Admob load tries fb
                    // once, and an fb error then stops because "admob" lacks "fb".
                    if (adSource.contains("admob")) {
                        showFbintersitial();
                    }
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            admobInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onConsentNeedsToBeRequested(GDPRPreperationData data) {
        // Reuses the setup from onCreate and the location the library resolved to show its consent
        // dialog.
        GDPR.getInstance().showDialog(this, mSetup, data.getLocation());
    }

    /**
     * Consent changes trigger nothing here; ad requests are built the same way whatever the state.
     */
    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentState, boolean wasConsentChanged) {
        // do nothing here...
    }
}
